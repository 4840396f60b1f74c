/*
 * Handles the fragment's numbered messages on the handler's looper. Messages 11 and 12 report that
 * no device or no bound device was found, hide the scan dialog and uncheck the switch. Message 13
 * shows the bound icon. Message 14 finishes the download counted by handleActivityData: it cancels
 * the scan timer, hands the collected list, profile id and sync dialog to a SyncTask in mode 2,
 * and then clears the static syncing flag.
 */
package com.selmemex.max.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.splash.SyncTask;

class SettingsHandler extends Handler {
    final SettingsFragment fragment;
    SettingsHandler(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                Toast.makeText(fragment.getActivity(),
                        fragment.getActivity().getString(R.string.Do_not_find_any_device),
                        Toast.LENGTH_SHORT).show();
                DialogHelper.hideDialog(fragment.scanDialog);
                // Unchecking from code fires only the checked listener, not the click listener, so
                // no setStatus call follows.
                fragment.bluetoothSwitch.setChecked(false);
                break;
            case 12:
                Toast.makeText(fragment.getActivity(),
                        fragment.getActivity().getString(R.string.Do_not_find_bounded_device),
                        Toast.LENGTH_SHORT).show();
                DialogHelper.hideDialog(fragment.scanDialog);
                fragment.bluetoothSwitch.setChecked(false);
                break;
            case 13:
                fragment.bindStatusImage
                        .setImageResource(R.drawable.image_bound);
                DialogHelper.hideDialog(fragment.scanDialog);
                break;
            case 14:
                DialogHelper.hideDialog(fragment.scanDialog);
                // Guarded because no scan timer may have been started.
                if (fragment.scanTimer != null) {
                    fragment.scanTimer.cancel();
                }
                new SyncTask(fragment.getActivity(), fragment.activityList, fragment.profileId,
                        fragment.syncDialog, 2).execute(null, null,
                        null);
                SettingsFragment.syncing = false;
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
