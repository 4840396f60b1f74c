/*
 * Timer task that posts message 21 to the activity's UI handler from the timer thread.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class StatusUpdateTask extends TimerTask {
	private final MainActivity activity;

	StatusUpdateTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(21);
	}
}
