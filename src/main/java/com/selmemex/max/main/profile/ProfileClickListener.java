/*
 * Routes clicks from the profile screen's views to the owning fragment by view id. The back
 * button, save button and language row hide the soft keyboard before acting. The other rows call
 * straight through to the fragment, and ids not listed are ignored. The commit buttons of the
 * one-wheel and two-wheel pickers finish the language choice and the time choice.
 */
package com.selmemex.max.main.profile;

import android.view.View;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.KeyboardUtil;
import com.selmemex.max.main.ActivityFragment;

/**
 * Responds to various clicks in profile screen, calls appropriate method from owner.
 */
class ProfileClickListener implements View.OnClickListener {
    private final SettingsProfileFragment owner;

    ProfileClickListener(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.image_title_logo):
                ActivityFragment.broadcastShowProgress(owner.getActivity());
                break;
            case (R.id.button_back):
                KeyboardUtil.hideKeyboard(owner.getActivity());
                owner.goToNextPage();
                break;
            case (R.id.button_save):
                KeyboardUtil.hideKeyboard(owner.getActivity());
                owner.saveProfile();
                break;
            case (R.id.layout_name):
                owner.showNameDialog();
                break;
            case (R.id.layout_password):
                owner.showPasswordDialog();
                break;
            case (R.id.layout_language):
                KeyboardUtil.hideKeyboard(owner.getActivity());
                owner.showLanguagePicker();
                break;
            case (R.id.layout_login):
                owner.login();
                break;
            case (R.id.button_register):
                owner.register();
                break;
            case (R.id.button_reset_password):
                owner.clickResetPassword();
                break;
            case (R.id.button_upload):
                owner.uploadProfile();
                break;
            case (R.id.button_download):
                owner.downloadProfile();
                break;
            case (R.id.text_date_time_begin):
                // pickerMode is written before showTimePicker is called: 1 when the begin text was
                // tapped, 2 for the end text. It is the only difference between the two cases, so
                // both fields share one picker call.
                owner.pickerMode = 1;
                owner.showTimePicker();
                break;
            case (R.id.text_date_time_end):
                owner.pickerMode = 2;
                owner.showTimePicker();
                break;
            case (R.id.button_one_wheel_commit):
                owner.confirmLanguage();
                break;
            case (R.id.button_two_wheel_commit):
                owner.confirmTime();
                break;
            default:
                break;
        }
    }
}
