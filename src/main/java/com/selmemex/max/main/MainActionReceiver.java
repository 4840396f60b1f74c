/*
 * Dispatches broadcasts for the main activity. Tab switches, band reminders, BLE connection
 * events, adapter state, RSSI readings and sync replies each go to one activity method. Sync
 * replies are acted on only while the static syncInProgress flag is set, so clearing that flag
 * stops a sync partway through.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selmemex.max.camera2.BandCommands;

class MainActionReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	MainActionReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.selmemex.guodong.ACTION_SHOW_PROGRESS")) {
			activity.radioProgress.setChecked(true);
		} else if (action.equals("com.selmemex.guodong.ACTION_SHOW_ACTIVITY")) {
			activity.radioActivity.setChecked(true);
			// The KEY_TAB extra is used as a broadcast action; it is kept in pendingAddress so
			// that SHOW_ACTIVITY_FINISH can send the same broadcast again.
			activity.pendingAddress = intent.getStringExtra("KEY_TAB");
			Log.i(MainActivity.logTag, "send " + activity.pendingAddress);
			Intent broadcast = new Intent(activity.pendingAddress);
			activity.sendBroadcast(broadcast);
		} else if (action.equals("com.selmemex.guodong.ACTION_SHOW_ACTIVITY_FINISH")) {
			// pendingAddress is never cleared here, so every FINISH resends the last recorded tab
			// action.
			if (activity.pendingAddress != null) {
				Log.i(MainActivity.logTag, "send " + activity.pendingAddress);
				Intent broadcast = new Intent(activity.pendingAddress);
				activity.sendBroadcast(broadcast);
			}
		} else if (action.equals("com.selmemex.guodong.ACTION_SET_REMIND_SUCCESS")) {
			activity.loadBandStatus();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED")) {
			// On connect, pending reconnect timers are cancelled and scanning stops; bleService
			// has to be bound at this point.
			activity.cancelTimers();
			activity.bleService.setScanning(false);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			activity.onConnectFailed();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			activity.onDisconnected();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND")) {
			activity.handleBluetoothDevice(intent);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			activity.pingBand();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR")) {
			activity.onReconnectSuccess();
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			activity.handleBluetoothState(intent);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.READ_REMOVE_RSSI")) {
			// A missing RSSI extra reaches handleRssi as 0.
			int rssi = intent.getIntExtra(
					"KEY_RSSI_VALUE", 0);
			activity.handleRssi(rssi);
		} else if (action.equals("com.selmemex.guodong.ACTION_SET_LOST_MODE_SUCCESS")) {
			activity.noOp();
		} else if (action.equals("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS")) {
			// A successful date-time write triggers the next sync step, a status request, only
			// during a sync.
			if (MainActivity.syncInProgress) {
				activity.bleService.sendStatus();
			}
		} else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT")) {
			if (MainActivity.syncInProgress) {
				byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
				// The count reply goes to requestActivityData, and the activity data replies that
				// follow go to receiveActivity.
				activity.requestActivityData(byteArray);
			}
		} else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY")) {
			System.out.println("received activity broadcast");
			if (MainActivity.syncInProgress) {
				byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
				activity.receiveActivity(byteArray);
			}
		} else if (action.equals("com.selmemex.guodongACTION_RETURN_BEACON_ZOON")) {
			// Band settings replies are saved whether or not a sync is running.
			byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
			activity.saveBandSettings(byteArray);
		} else if (action.equals("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT")) {

			// The version reply is stored as ASCII text under KEY_VERSION_WATCH, the same key that
			// the settings fragment's receiver writes.
			byte[] byteArray = intent.getByteArrayExtra("UPADTEDATA");
			String version = BandCommands.decodeAscii(byteArray);
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("KEY_VERSION_WATCH", version);
			editor.commit();
		}
	}
}
