/*
 * Callback that SettingsGoalFragment's host activity must implement; it is called after goals are
 * saved.
 */
package com.selmemex.max.main.profile;

public interface OnGoalUpdateListener {
	void onGoalChanged ();
}
