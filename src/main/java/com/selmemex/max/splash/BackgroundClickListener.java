/*
 * Handles the exit dialog's background button with moveTaskToBack(false), which sends the task
 * behind others only when this activity is its root, without finishing it.
 */
package com.selmemex.max.splash;

import android.content.DialogInterface;

 class BackgroundClickListener implements DialogInterface.OnClickListener {
    final BluetoothActivity activity;

    BackgroundClickListener(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(false);
    }
}
