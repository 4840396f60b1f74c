/*
 * Routes clicks on the goal settings screen to the owning SettingsGoalFragment by view id. The
 * three goal buttons first set the fragment's mode (1 burn, 2 step, 3 sleep) and then open the
 * shared wheel. The title logo asks ActivityFragment to broadcast a show-progress request.
 */
package com.selmemex.max.main.profile;

import android.view.View;

import com.selmemex.guodong.R;
import com.selmemex.max.main.ActivityFragment;

class GoalClickListener implements View.OnClickListener {
    final SettingsGoalFragment fragment;

    GoalClickListener (SettingsGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.button_back:
                fragment.goBack();
                break;
            case R.id.button_save:
                fragment.saveGoal();
                break;
            case R.id.button_step:
                // mode has to be set before showWheel, because showWheel picks the adapter from it
                // and commitWheel later writes the chosen value back to the button of the same
                // mode.
                fragment.mode = 2;
                fragment.showWheel();
                break;
            case R.id.button_sleep:
                fragment.mode = 3;
                fragment.showWheel();
                break;
            case R.id.button_burn:
                fragment.mode = 1;
                fragment.showWheel();
                break;
            case R.id.button_reset_all:
                fragment.resetAll();
                break;
            case R.id.button_one_wheel_commit:
                fragment.commitWheel();
                break;
            case R.id.image_title_logo:
                ActivityFragment.broadcastShowProgress(fragment.getActivity());
                break;
        }
    }
}
