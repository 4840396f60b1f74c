/*
 * Dialog button handler that sends the activity's task to the background without finishing it.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;

class SendToBackListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SendToBackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // With false, this only takes effect when the activity is the root of its task.
        activity.moveTaskToBack(false);
    }
}
