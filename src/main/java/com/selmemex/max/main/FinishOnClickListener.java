/*
 * Dialog button handler that closes MainActivity only when it was built with dialog code 4. With
 * any other code the click does nothing. Closing also sets backPressed on the activity.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final int dialogCode;

    FinishOnClickListener(MainActivity activity, int dialogCode) {
        this.activity = activity;
        this.dialogCode = dialogCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialogCode == 4) {
            activity.finish();
            activity.backPressed = true;
        }
    }
}
