/*
 * Lets the back key on the connecting dialog stop an ongoing BLE scan and tell the user; other
 * keys, or a null service, do nothing.
 */
package com.selmemex.max.splash;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.guodong.R;

class StopConnectKeyListener implements DialogInterface.OnKeyListener {
    final BluetoothActivity activity;

    StopConnectKeyListener(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && null != activity.bleService) {
            activity.bleService.setScanning(false);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.stop_connecting),
                    Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the key unconsumed, so the dialog still handles back itself and
        // is cancelled.
        return false;
    }

}
