/*
 * Keeps the height field within bounds while the user types. The cursor is pinned to the end
 * before and after each change, so typing always appends.
 */
package com.selmemex.max.main.profile;

import android.text.Editable;
import android.text.TextWatcher;

class HeightTextWatcher implements TextWatcher {

    final SettingsProfileFragment owner;

    HeightTextWatcher(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.heightEdit.setSelection(owner.heightEdit.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits starting at index 2 or later are checked, so two-digit entries pass. Typing
        // 300 becomes 255 in metric and 100 in imperial.
        if(start > 1){
            int max = 255;
            // 1 = imperial
            if(owner.unit == 1) max = 100;
            int value = Integer.parseInt(s.toString());
            if(value > max) owner.heightEdit.setText(String.valueOf(max));
            else if(value < 0) owner.heightEdit.setText(String.valueOf(0));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.heightEdit.setSelection(owner.heightEdit.length());
    }
}
