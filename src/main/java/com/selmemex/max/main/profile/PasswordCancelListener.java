package com.selmemex.max.main.profile;

import android.content.DialogInterface;

import com.selmemex.max.camera2.DialogHelper;

/**
 * Cancelling the password dialog closes it and leaves the password as it was.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
    private final SettingsProfileFragment owner;

    PasswordCancelListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface passwordDialog, int buttonId) {
        DialogHelper.setDialogShowing(passwordDialog, true);
    }
}
