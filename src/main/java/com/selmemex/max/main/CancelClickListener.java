/*
 * Negative-button handler for the unbind dialog; clicking does nothing extra, and the dialog
 * closes on its own.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    CancelClickListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
