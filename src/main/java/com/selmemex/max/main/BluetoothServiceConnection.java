/*
 * Binds the settings fragment to the local Bluetooth service. On connect it stores the service on
 * the fragment and sets the Bluetooth switch to match whether the service reports STATE_CONNECTED.
 * On an unexpected disconnect it clears the reference, so code that reads bleService has to check
 * it for null.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.service.LocalBinder;

class BluetoothServiceConnection implements ServiceConnection {
	private final SettingsFragment fragment;

	BluetoothServiceConnection(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the binder to be the service's LocalBinder, which is what a binding to
		// a service in the same process returns.
		fragment.bleService = ((LocalBinder) service).getService();
		Log.i(SettingsFragment.TAG,
				"connect state :" + fragment.bleService.getConnectionState());
		if (fragment.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			fragment.bluetoothSwitch.setChecked(true);
		} else {
			fragment.bluetoothSwitch.setChecked(false);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i(fragment.getTag(), "*****onServiceDisconnected");
		fragment.bleService = null;
	}
}
