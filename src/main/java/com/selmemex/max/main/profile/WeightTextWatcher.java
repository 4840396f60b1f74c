/*
 * Keeps the weight field within bounds while the user types. The cursor is pinned to the end
 * before and after each change, so typing always appends.
 */
package com.selmemex.max.main.profile;

import android.text.Editable;
import android.text.TextWatcher;

class WeightTextWatcher implements TextWatcher {

    final SettingsProfileFragment owner;

    WeightTextWatcher(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.weightEdit.setSelection(owner.weightEdit.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits starting at index 2 or later are checked. Typing 600 becomes 255 in metric
        // and 562 in imperial, while 300 stays as it is in imperial.
        if(start > 1){
            int max = 255;
            // 1 = imperial
            if(owner.unit == 1) max = 562;
            int value = Integer.parseInt(s.toString());
            if(value > max) owner.weightEdit.setText(String.valueOf(max));
            else if(value < 0) owner.weightEdit.setText(String.valueOf(0));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.weightEdit.setSelection(owner.weightEdit.length());
    }
}
