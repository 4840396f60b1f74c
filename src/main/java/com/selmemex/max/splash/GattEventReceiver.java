/*
 * Routes each BLE broadcast the activity registered for into BluetoothActivity state and calls.
 * Connection events hide or drop dialogs, device-found events fill scannedDevices, and the sync
 * exchange is chained here: service discovery sends the UUID request, a written descriptor
 * triggers time sync, a successful time write requests status, the count reply arms the packet
 * countdown and each activity packet feeds it. A receiver registered with registerReceiver runs on
 * the main thread, so it touches the activity's dialogs directly.
 */
package com.selmemex.max.splash;

import android.bluetooth.BluetoothDevice;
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
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.SettingsFragment;

import java.util.Calendar;

class GattEventReceiver extends BroadcastReceiver {
    final BluetoothActivity activity;

    GattEventReceiver(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The watch type is reloaded on every connect, so a profile changed after onCreate is used
        // by the next sync.
        if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED")){
            activity.watchType = BluetoothActivity.getWatchType(activity);
            DialogHelper.hideDialog(activity.connectingDialog);
        }else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
            DialogHelper.hideDialog(activity.connectingDialog);
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
        }else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
            RecordDao.deleteBefore(activity, Calendar.getInstance());
            BluetoothActivity.broadcastHistoryRequest(activity);
            DialogHelper.hideDialog(activity.syncDialog);
            activity.syncDialog = null;
        }else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND")) {
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            int rssi = extras.getInt(BluetoothDevice.EXTRA_RSSI);
            SettingsFragment.recordFoundDevice(activity.scannedDevices, device, rssi);
        }else if (action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
            activity.startSyncIfConnected(activity.bleService);
        }else if (action.equals("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR")) {
            activity.bleService.sendSyncTime();
        }else if (action.equals("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS")) {
            activity.bleService.sendStatus();
        }else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT")) {
            byte[] updateBytes = intent
                    .getByteArrayExtra("UPADTEDATA");
            activity.handleActivityCount(updateBytes);
        }else if (action.equals("com.selmemex.guodongACTION_RETURN_ACTIVITY")) {
            byte[] updateBytes = intent
                    .getByteArrayExtra("UPADTEDATA");
            activity.handleActivityData(updateBytes);
        }else if (action.equals("com.selmemex.guodongACTION_RETURN_PRESS_KEY")) {
            // key presses are not handled here
        }else if (action.equals("com.selmemex.guodongACTION_RETURN_BEACON_ZOON")) {
            // The beacon-zone payload is stored as the device id.
            byte[] updateBytes = intent
                    .getByteArrayExtra("UPADTEDATA");
            activity.saveBoundDevice(updateBytes);
        }else if (action.equals("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CONFORM")) {
            Log.i(activity.TAG,"receive bluetooth enable");
            activity.onBluetoothReady();
        }else if (action.equals("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
            byte[] updateBytes = intent.getByteArrayExtra("UPADTEDATA");

            String version = BandCommands.decodeAscii(updateBytes);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("KEY_VERSION_WATCH", version);
            editor.commit();
        }
    }
}
