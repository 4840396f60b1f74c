/*
 * Applies the name typed in a dialog to the owning fragment's name row when a dialog button is
 * clicked. An empty entry is rejected with a short toast and the row is left unchanged.
 */
package com.selmemex.max.main.profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;

/**
 * Used for applying the entered user name on dialog button click.
 */
class NameEditListener implements DialogInterface.OnClickListener {
    private final EditText nameField;
    private final SettingsProfileFragment owner;

    NameEditListener(SettingsProfileFragment owner, EditText nameField) {
        this.owner = owner;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface nameDialog, int buttonId) {
        // Called with false before validating and again with true only once the name is accepted.
        // An empty name therefore leaves the false setting in place. Only the empty string is
        // refused, so a name made of spaces is accepted.
        DialogHelper.setDialogShowing(nameDialog, false);

        String name = nameField.getEditableText().toString();

        if (!name.equals("")) {
            DialogHelper.setDialogShowing(nameDialog, true);
            owner.nameText.setText(name);
        } else {
            Toast.makeText(owner.getActivity(), R.string.name_can_not_be_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
