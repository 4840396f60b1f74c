/*
 * Turns numeric messages into UI work on the main thread: 11 and 12 come from connectKnownDevice
 * when no device or no saved device was seen, and 14 from handleActivityData once every expected
 * history packet has arrived.
 */
package com.selmemex.max.splash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;

class BluetoothHandler extends Handler {
    final BluetoothActivity activity;

    BluetoothHandler(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public void handleMessage(Message msg) {


        switch (msg.what) {
            // Both not-found cases hide the connecting dialog instead of dismissing it, so
            // showConnectingDialog can show the same instance again.
            case 12:
                Toast.makeText(activity, activity.getString(R.string.Do_not_find_bounded_device),
                        Toast.LENGTH_SHORT).show();
                DialogHelper.hideDialog(activity.connectingDialog);
                break;
            case 11:
                Toast.makeText(activity, activity.getString(R.string.Do_not_find_any_device),
                        Toast.LENGTH_SHORT).show();
                DialogHelper.hideDialog(activity.connectingDialog);
                break;
            // Starts the second SyncTask stage with the collected records, the watch type, the
            // sync dialog and final argument 2.
            case 14:
                if (activity.requestTimer != null) {
                    activity.requestTimer.cancel();
                }
                new SyncTask(activity, activity.activities,
                        activity.watchType, activity.syncDialog,
                        2).execute(null, null, null);
                break;
        }

        super.handleMessage(msg);
    }
}
