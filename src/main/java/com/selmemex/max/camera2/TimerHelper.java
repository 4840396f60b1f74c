/*
 * Cancels a timer and purges its queue, doing nothing for null.
 */
package com.selmemex.max.camera2;

import java.util.Timer;

public class TimerHelper {
	public static void cancelTimer(Timer timer){
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
	}
}
