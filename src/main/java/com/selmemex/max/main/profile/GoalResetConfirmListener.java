/*
 * Positive-button handler of the goal reset dialog; it calls doReset, which only rewrites the
 * button texts, so nothing is stored until the goal is saved.
 */
package com.selmemex.max.main.profile;

import android.content.DialogInterface;

class GoalResetConfirmListener implements DialogInterface.OnClickListener {
    final SettingsGoalFragment fragment;

    GoalResetConfirmListener (SettingsGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.doReset();
    }
}
