package com.selmemex.max.main.profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;

/**
 * Keeps the entered password for login and registration and shows it masked. An empty password
 * keeps the dialog open.
 */
class PasswordCommitListener implements DialogInterface.OnClickListener {
    private final EditText passwordField;
    private final SettingsProfileFragment owner;

    PasswordCommitListener(SettingsProfileFragment owner, EditText passwordField) {
        this.owner = owner;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface passwordDialog, int buttonId) {
        DialogHelper.setDialogShowing(passwordDialog, false);
        String password = passwordField.getEditableText().toString();
        if (!password.equals("")) {
            DialogHelper.setDialogShowing(passwordDialog, true);
            owner.password = password;
            owner.passwordText.setText(password.replaceAll(".", "*"));
        } else {
            Toast.makeText(owner.getActivity(), R.string.Account_or_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
