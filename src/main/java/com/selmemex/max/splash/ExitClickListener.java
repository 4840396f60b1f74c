/*
 * Backs the exit dialog's complete-exit button: it finishes the activity only when the stored
 * exitMode equals KEYCODE_BACK, which onKeyDown always passes.
 */
package com.selmemex.max.splash;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitClickListener implements DialogInterface.OnClickListener {

    final BluetoothActivity activity;

    private final int exitMode;

    ExitClickListener(BluetoothActivity bluetoothActivity, int exitMode) {
        this.activity = bluetoothActivity;
        this.exitMode = exitMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (exitMode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

}
