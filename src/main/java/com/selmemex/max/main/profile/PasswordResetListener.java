/*
 * Validates the password-change dialog and, when every check passes, starts the update request.
 * The checks run in a fixed order: length first, then the old password, then new against
 * confirmation. The first failure picks the message shown. On success it opens a progress dialog
 * and records the new password in owner.pendingText, which NetworkResultReceiver saves once the
 * reset-success action arrives.
 */
package com.selmemex.max.main.profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.NetworkHelper;

/**
 * Performs validations on password reset button click.
 * Starts the password update if the checks are successful.
 */
class PasswordResetListener implements DialogInterface.OnClickListener {
    private final EditText oldPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;
    private final SettingsProfileFragment owner;

    PasswordResetListener(SettingsProfileFragment owner, EditText oldPasswordField, EditText newPasswordField, EditText confirmPasswordField) {
        this.owner = owner;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onClick(DialogInterface passwordDialog, int buttonId) {
        // The dialog's showing flag is set to false up front and switched to true only on the path
        // that starts the request.
        DialogHelper.setDialogShowing(passwordDialog, false);

        String oldPassword = oldPasswordField.getEditableText().toString();
        String newPassword = newPasswordField.getEditableText().toString();
        String confirmPassword = confirmPasswordField.getEditableText().toString();

        // Each of the three fields needs at least 6 characters. For example, a 5-character old
        // password produces the toast even if the other two fields match.
        if (oldPassword.length() >= 6 && newPassword.length() >= 6 && confirmPassword.length() >= 6) {
            if (oldPassword.equals(NetworkHelper.getPassword())) {
                if (newPassword.equals(confirmPassword)) {
                    DialogHelper.setDialogShowing(passwordDialog, true);
                    owner.progressDialog = DialogHelper.createProgressDialog(owner.getActivity(), owner.getString(R.string.Resettig));
                    owner.progressDialog.setCanceledOnTouchOutside(false);
                    owner.progressDialog.show();
                    // Stored before the request is sent so the result receiver can save it later.
                    // confirmPassword, passed below, equals newPassword at this point.
                    owner.pendingText = newPassword;
                    NetworkHelper.updatePassword(owner.getActivity(), confirmPassword);
                } else {
                    DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Error), owner.getString(R.string.new_password_twice_inconsistencies), null);
                }
            } else {
                DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Error), owner.getString(R.string.The_old_password_error), null);
            }
        } else {
            Toast.makeText(owner.getActivity(), owner.getString(R.string.The_password_characters), Toast.LENGTH_SHORT).show();
        }
    }
}
