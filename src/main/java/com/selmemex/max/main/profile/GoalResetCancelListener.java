/*
 * Negative-button handler of the goal reset dialog; it does nothing, so cancelling leaves the
 * three goal buttons as they were.
 */
package com.selmemex.max.main.profile;

import android.content.DialogInterface;

class GoalResetCancelListener implements DialogInterface.OnClickListener {
    final SettingsGoalFragment fragment;

    GoalResetCancelListener (SettingsGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
