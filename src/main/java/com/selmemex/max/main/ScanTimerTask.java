/*
 * When the scan timer fires, stops scanning on the timer thread and passes the devices found so
 * far to autoConnect.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
	private final MainActivity activity;

	ScanTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bleService.setScanning(false);

		MainActivity.autoConnect(activity, activity.uiHandler,
				activity.foundDevices, activity.bleService);
	}
}
