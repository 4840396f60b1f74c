/*
 * Click handler for the settings text view that clears the shared new-start-up flag and has the
 * navigator restore the settings screen.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.guodong.R;

class SettingsTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingsTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_settings: {
                // Once the flag is cleared, later settings-tab checks use showSettings instead of
                // the profile fragment.
                MainActivity.isNewStartUp = false;
                activity.fragmentNavigator.restoreSettings();
                break;
            }
        }
    }
}
