/*
 * Handles a dialog button click by nulling the user id, user name and password held through
 * NetworkHelper, then clearing the owning fragment's cached password and resetting its password
 * row to the plain Password label.
 */
package com.selmemex.max.main.profile;

import android.content.DialogInterface;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.NetworkHelper;

/**
 * Clears the stored login credentials when the dialog button is clicked.
 */
class ClearCredentialsListener implements DialogInterface.OnClickListener {
    private final SettingsProfileFragment owner;

    ClearCredentialsListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NetworkHelper.setUserId(null);
        NetworkHelper.setUserName(null);
        NetworkHelper.setPassword(null);
        owner.password = null;
        owner.passwordText.setText(owner.getString(R.string.Password));
    }
}
