/*
 * Drives the settings fragment's connect-and-sync flow from broadcasts sent by the BLE service.
 * Connect, failure and disconnect events keep the Bluetooth switch and dialogs in step.
 * Device-found events either collect scan results or, when an address is already bound, connect to
 * that address. After the descriptor write it saves the address, sends the sync time, sends a
 * request if no device ID is bound, and starts syncing. Activity count and data replies that
 * follow are handled only while SettingsFragment's static syncing flag is set. The static
 * switchClicked flag marks a connection the user started with the switch.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.splash.BluetoothActivity;

class BluetoothSyncReceiver extends BroadcastReceiver {
	private final SettingsFragment fragment;

	BluetoothSyncReceiver(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action
				.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED")) {
			// profileId is refreshed on every connect. If the switch is off and the user toggled
			// it, the new link is torn down; otherwise the switch is turned on to match.
			fragment.profileId = BluetoothActivity.getWatchType(fragment.getActivity());
			if (!fragment.bluetoothSwitch.isChecked()) {
				if (SettingsFragment.switchClicked) {
					if (fragment.bleService != null) {
						fragment.bleService.setScanning(false);
						fragment.bleService.disconnect();
					}
				} else {
					fragment.bluetoothSwitch.setChecked(true);
				}
			}
		} else if (action
				.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			// A failed connect ends any sync that is running and turns the switch off.
			DialogHelper.dismissDialog(fragment.scanDialog);
			fragment.bluetoothSwitch.setChecked(false);
			SettingsFragment.syncing = false;
			Toast.makeText(
					fragment.getActivity(),
					fragment.getString(R.string.connect_fail),
					Toast.LENGTH_SHORT).show();
		} else if (action
				.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			// Dialogs and the switch are reset only for user-toggled connections, but syncing is
			// cleared on every disconnect.
			if (SettingsFragment.switchClicked) {
				Log.i(SettingsFragment.TAG, "ACTION_GATT_DISCONNECTED");
				DialogHelper.dismissDialog(fragment.scanDialog);
				DialogHelper.dismissDialog(fragment.syncDialog);
				// Nulled after dismissing, so later code sees no sync dialog.
				fragment.syncDialog = null;
				fragment.bluetoothSwitch.setChecked(false);
			}
			SettingsFragment.syncing = false;
		} else if (action
				.equals("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND")) {
			Bundle extras = intent.getExtras();
			BluetoothDevice device = (BluetoothDevice) extras
					.getParcelable(BluetoothDevice.EXTRA_DEVICE);
			String addr = SettingsFragment
					.getBoundDeviceAddress(fragment.getActivity());
			// With no bound address every found device is recorded with its RSSI; with one bound,
			// only a device whose address matches is acted on.
			if (addr == null) {
				// no bound device; this is scan, not reconnect
				int rssi = extras.getInt("android.bluetooth.device.extra.RSSI");
				SettingsFragment.recordFoundDevice(fragment.foundDevices, device,
						rssi);
			} else {
				if (device != null) {
					String deviceAddress = device.getAddress();
					// The comparison ignores case, so a stored lower-case address still matches
					// the device's upper-case one.
					if (deviceAddress != null
							&& deviceAddress.equalsIgnoreCase(addr)) {
						// connect to the found device
						if (fragment.bleService != null) {
							fragment.bleService.setScanning(false);
							fragment.bleService.connect(deviceAddress, false);
						}
						System.out.println("connect to device : " + deviceAddress);
						// The retry timer is cancelled only on a matching device, and even when no
						// service is bound.
						if (fragment.retryTimer != null) {
							fragment.retryTimer.cancel();
							fragment.retryTimer = null;
						}
					}
				}
			}
		} else if (action
				.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			fragment.runIfConnected(fragment.bleService);
		} else if (action
				.equals("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR")) {
			// Clearing switchClicked here means later disconnects no longer reset the switch and
			// dialogs in the ACTION_GATT_DISCONNECTED branch.
			SettingsFragment.switchClicked = false;
			DialogHelper.dismissDialog(fragment.scanDialog);
			// The address is saved and the time sent only while the service reports
			// STATE_CONNECTED.
			if (fragment.bleService != null
					&& fragment.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// to ensure it is connected.
				SettingsFragment
						.saveDeviceAddress(context, fragment.bleService.getDeviceAddress());
				fragment.bleService.sendSyncTime();
			}
			if (fragment.handler != null) {
				fragment.handler
						.sendEmptyMessage(13);
			}

			// if no device is bound, need to bind to the newly connected device.
			if (fragment.bleService != null && SettingsFragment.getBoundDeviceId(fragment.getActivity()) == null)
			{
				// Sleeps 10 ms before the request, and again before syncing starts; each sleep
				// blocks the thread running onReceive.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fragment.bleService.sendRequest();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Called even when bleService is null.
			fragment.startSyncing(fragment.bleService);
		} else if (action.equals("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS")) {
			// A successful date-time write leads to a status request, but only while syncing.
			if (SettingsFragment.syncing && fragment.bleService != null) {
				fragment.bleService.sendStatus();
			}
		}

		else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT")) {
			// Count replies that arrive after syncing was cleared, for example by the back key in
			// SyncCancelKeyListener, are dropped.
			if (SettingsFragment.syncing) {
				byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
				fragment.handleActivityCountResponse(byteArray);
			}

		} else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY")) {
			System.out.println("received activity broadcast");
			if (SettingsFragment.syncing) {
				byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
				fragment.handleActivityData(byteArray);
			}

		} else if (action.equals("com.selmemex.guodongACTION_RETURN_BEACON_ZOON")) {
			// Device ID replies are handled whether or not a sync is running.
			byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
			fragment.handleDeviceIdResponse(byteArray);
		}

		else if (action.equals("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT")) {

			// The version reply is decoded as ASCII and stored under KEY_VERSION_WATCH with a
			// synchronous commit.
			byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
			String version = BandCommands.decodeAscii(byteArray);
			SharedPreferences.Editor editor = fragment.preferences.edit();
			editor.putString("KEY_VERSION_WATCH", version);
			editor.commit();
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

		} else if (action.equals("com.selmemex.guodong.ACTION_RECONNECT_SUCCESS")) {
			// Reconnect results from the main activity set the switch directly.
			fragment.bluetoothSwitch.setChecked(true);
		} else if (action.equals("com.selmemex.guodong.ACTION_RECONNECT_FAIL")) {
			fragment.bluetoothSwitch.setChecked(false);
		}
	}
}
