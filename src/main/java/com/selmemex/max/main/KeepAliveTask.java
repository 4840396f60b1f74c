/*
 * Timer task that asks the BLE service for the remote RSSI, skipping the request when the service
 * is absent or not connected.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask {
	private final MainActivity activity;

	KeepAliveTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bleService != null
				&& activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			activity.bleService.requestRssi();
		}
	}
}
