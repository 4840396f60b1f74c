/*
 * Publishes the bound BLEService into BluetoothActivity.bleService when binding succeeds and sets
 * it back to null on disconnect, so every path that uses that field must null-check it first.
 */
package com.selmemex.max.splash;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selmemex.max.service.LocalBinder;

class BleServiceConnection implements ServiceConnection {
    final BluetoothActivity activity;

    BleServiceConnection(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bleService = ((LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bleService = null;
    }
}
