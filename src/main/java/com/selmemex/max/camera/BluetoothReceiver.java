/*
 * Routes broadcasts from the BLE service and the Bluetooth adapter into the owning CameraActivity,
 * whose dialogs, BLE service and sync it drives directly. The GATT actions imply a handshake
 * order. A found device is auto-connected, and a successful or failed connection closes the
 * connecting dialog. Service discovery then opens the opening dialog and sends a UUID request, and
 * a descriptor write sends camera mode 0. Incoming notification bytes go to handleNotification,
 * and the adapter turning on restarts sync.
 */
package com.selmemex.max.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;

class BluetoothReceiver extends BroadcastReceiver {

	final CameraActivity activity;

	BluetoothReceiver(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared by exact string, and any action not listed is ignored, as are
		// adapter states other than on and off.
		String action = intent.getAction();
		if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED")) {
			DialogHelper.dismissDialog(activity.connectingDialog);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			DialogHelper.dismissDialog(activity.connectingDialog);
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connect_fail),
					Toast.LENGTH_SHORT).show();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			DialogHelper.dismissDialog(activity.openingDialog);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND")) {
			// The device comes from the standard EXTRA_DEVICE parcelable and is handed, with the
			// activity's BLE service, to the static autoConnect.
			BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
			CameraActivity.autoConnect(activity.getApplicationContext(), device, activity.bleService);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			activity.showOpeningDialog();
			activity.bleService.sendUuidRequest();
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR")) {
			activity.bleService.sendCameraMode(0);
		} else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA")) {
			byte[] upadteData = intent.getByteArrayExtra("UPADTEDATA");
			activity.handleNotification(upadteData);
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			Log.i(activity.logTag, "bluetooth state change");
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			if (state == BluetoothAdapter.STATE_ON) {
				Log.i(activity.logTag, "bluetooth enable");
				activity.startSync();
			} else if (state == BluetoothAdapter.STATE_OFF) {
				Log.i(activity.logTag, "bluetooth disable");
			}
		}
	}
}
