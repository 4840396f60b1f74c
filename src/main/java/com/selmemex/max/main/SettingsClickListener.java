/*
 * Routes taps on the settings screen, by view id, to the owning SettingsFragment. The logo tap
 * broadcasts a show-progress request through ActivityFragment. The Bluetooth switch and the sync
 * button go to the fragment's StateCallback, and the other rows open their sub-screens through the
 * fragment's open methods. Ids without a case fall to the default branch and do nothing.
 */
package com.selmemex.max.main;

import android.util.Log;
import android.view.View;

import com.selmemex.guodong.R;

class SettingsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsClickListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_logo:
                ActivityFragment.broadcastShowProgress(fragment.getActivity());
                break;
            case R.id.button_bluetooth_switch:
                Log.i("test", "****** click switch ");
                // Sets the shared static flag before calling setStatus, so the callback gets the
                // switch's new checked state together with true. ToggleButton flips its state
                // before onClick runs, so isChecked already reflects the tap.
                SettingsFragment.switchClicked = true;
                fragment.settingsListener.setStatus(fragment.bluetoothSwitch.isChecked(),
                        SettingsFragment.switchClicked);
                break;
            case R.id.button_sync:
                fragment.settingsListener.reset();
                break;
            case R.id.image_unbound:
                // A null address means no band is stored, so the tap is ignored and no unbind
                // dialog appears.
                String address = SettingsFragment
                        .getBoundDeviceAddress(fragment.getActivity());
                if (address != null) {
                    fragment.showUnbindDialog(fragment.getActivity());
                }
                break;

            case R.id.layout_profile:
                fragment.openProfile();
                break;

            case R.id.layout_goal:
                fragment.openGoal();
                break;

            case R.id.layout_alarm:
                fragment.openAlarm();
                break;

            case R.id.layout_camera:
                fragment.openCamera();
                break;

            case R.id.layout_remind_function:
                fragment.openRemindFunction();
                break;

            case R.id.layout_lost_mode:
                fragment.openLostMode();
                break;

            case R.id.layout_about_us:
                fragment.openAboutUs();
                break;

            case R.id.layout_test:
                fragment.openTest();
                break;

            default:
                break;
        }
    }
}
