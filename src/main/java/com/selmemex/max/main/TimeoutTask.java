/*
 * Timer task that posts message 22 to the activity's UI handler from the timer thread.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	private final MainActivity activity;

	TimeoutTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(22);
	}
}
