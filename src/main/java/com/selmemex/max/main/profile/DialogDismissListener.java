package com.selmemex.max.main.profile;

import android.content.DialogInterface;

import com.selmemex.max.camera2.DialogHelper;

/**
 * Clicking on a button of the dialog lets the dialog close.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    private final SettingsProfileFragment owner;

    DialogDismissListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * Passing true lets the dialog close. Other listeners pass false to keep it open after a
     * failed check.
     */
    @Override
    public void onClick(DialogInterface daysDialog, int i) {
        DialogHelper.setDialogShowing(daysDialog, true);
    }
}
