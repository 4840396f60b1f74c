/*
 * Stores the bound BLE service on the main activity. If the service is not already connected, it
 * calls reconnect(false) straight away. On an unexpected disconnect it clears the reference, which
 * null checks such as the one in KeepAliveTask then skip.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.service.LocalBinder;

class MainServiceConnection implements ServiceConnection {
	private final MainActivity activity;

	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.bleService = ((LocalBinder) service).getService();

		if (activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			Log.i(MainActivity.logTag, "connected to device");
		} else {
			Log.i(MainActivity.logTag, "disconnected to device");
			activity.reconnect(false);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.bleService = null;
	}

}
