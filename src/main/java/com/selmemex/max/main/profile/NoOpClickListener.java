package com.selmemex.max.main.profile;

import android.content.DialogInterface;

/**
 * Does nothing when the dialog button is clicked.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    private final SettingsProfileFragment owner;

    NoOpClickListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * Nothing changes here. The click's only effect is what the dialog does on its own.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
