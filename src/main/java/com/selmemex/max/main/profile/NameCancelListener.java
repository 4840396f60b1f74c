package com.selmemex.max.main.profile;

import android.content.DialogInterface;

import com.selmemex.max.camera2.DialogHelper;

/**
 * Cancelling the name dialog closes it and leaves the name as it was.
 */
class NameCancelListener implements DialogInterface.OnClickListener {
    private final SettingsProfileFragment owner;

    NameCancelListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface nameDialog, int buttonId) {
        DialogHelper.setDialogShowing(nameDialog, true);
    }
}
