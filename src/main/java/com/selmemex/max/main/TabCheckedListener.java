/*
 * Handles the three tab radio buttons. Checking a tab highlights it through MainActivity and shows
 * its screen via the fragment navigator, and unchecking it hides it again. The static isNewStartUp
 * flag, also cleared by SettingsTabClickListener, decides what the settings tab opens. On a fresh
 * start it opens the profile fragment, and otherwise the navigator's settings screen.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.selmemex.guodong.R;
import com.selmemex.max.main.profile.SettingsProfileFragment;

class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    TabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        Fragment fragment;
        switch (compoundbutton.getId()) {
            case R.id.radio_progress: 
                if (isChecked) {
                    // Leaving fresh start-up here sends the next settings check to showSettings.
                    MainActivity.isNewStartUp = false;
                    activity.showTab(activity.radioProgress);
                    activity.fragmentNavigator.showProgress();
                } else {
                    activity.hideTab(activity.radioProgress);
                }
                break;
                
            case R.id.radio_activity:
                if (isChecked) {
                    MainActivity.isNewStartUp = false;
                    activity.showTab(activity.radioActivity);
                    activity.fragmentNavigator.showActivity();
                } else {
                    activity.hideTab(activity.radioActivity);
                }
                break;
                
            case R.id.radio_settings:
                if (isChecked) {
                    // Checking settings leaves isNewStartUp unchanged, so the profile fragment
                    // keeps opening until another tab or the settings text is used.
                    activity.showTab(activity.radioSettings);
                    // The settings text is shown only while the settings tab is checked.
                    activity.textSettings.setVisibility(View.VISIBLE);
                    if (MainActivity.isNewStartUp) {
                        // The tag lookup reuses a profile fragment already in the manager, so
                        // repeated checks do not add duplicates.
                        fragment = activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
                        if (fragment == null) {
                            fragment = new SettingsProfileFragment();
                            activity.fragmentNavigator.addFragment(activity.fragmentManager, fragment, "FRAGMENT_SETTINGS_PROFILE");
                        } 
                        else {
                            activity.fragmentNavigator.showFragment(activity.fragmentManager, fragment);
                        }
                    } else {
                        activity.fragmentNavigator.showSettings();
                    }
                } else {
                    activity.hideTab(activity.radioSettings);
                    activity.textSettings.setVisibility(View.GONE);
                }
                break;
        }
    }
}
