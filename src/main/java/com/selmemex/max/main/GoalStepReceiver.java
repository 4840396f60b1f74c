/*
 * Keeps the chart fragment in step with broadcasts. Goal changes reload the goals and profile
 * changes refresh the watch type, and both then redraw the current date. History data and unit
 * changes only redraw. Each of the three show actions first fills the summary view for its kind
 * from dataList and goalRecord, then redraws the chart with the matching chart type.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selmemex.max.splash.BluetoothActivity;

class GoalStepReceiver extends BroadcastReceiver {
	private final ActivityFragment chartFragment;

	GoalStepReceiver(ActivityFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS")) {
			Log.i(chartFragment.TAG, "receive "
					+ "com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS");
			// Goals are reloaded before updateForDate, so the redraw uses the new goal.
			chartFragment.loadGoals();
			chartFragment.updateForDate(chartFragment.calendar);
		} else if (action.equals("com.selmemex.guodong.ACTION_RECEIVE_HISTORY_DATA")) {
			// New history data redraws the same date held in calendar rather than moving to
			// another day.
			chartFragment.updateForDate(chartFragment.calendar);
		} else if (action.equals("com.selmemex.guodong.ACTION_SHOW_STEP")) {
			Log.i(chartFragment.TAG, "receive "
					+ "com.selmemex.guodong.ACTION_SHOW_STEP");
			chartFragment.showStepsView(chartFragment.dataList,
					chartFragment.goalRecord);
			// setupChart values used here: 2 for steps, 3 for sleep, 1 for burn.
			chartFragment.setupChart(chartFragment.dataList, 2);
		} else if (action.equals("com.selmemex.guodong.ACTION_SHOW_SLEEP")) {
			Log.i(chartFragment.TAG, "receive "
					+ "com.selmemex.guodong.ACTION_SHOW_SLEEP");
			chartFragment.showSleepView(chartFragment.dataList,
					chartFragment.goalRecord);
			chartFragment.setupChart(chartFragment.dataList, 3);
		} else if (action.equals("com.selmemex.guodong.ACTION_SHOW_BURN")) {
			Log.i(chartFragment.TAG, "receive "
					+ "com.selmemex.guodong.ACTION_SHOW_BURN");
			chartFragment.showCaloriesView(chartFragment.dataList,
					chartFragment.goalRecord);
			chartFragment.setupChart(chartFragment.dataList, 1);
		} else if (action.equals("com.selmemex.guodong.ACTION_SET_PROFILE_SUCCESS")) {
			// userId is taken from getWatchType before the redraw, so updateForDate sees the
			// current watch type.
			chartFragment.userId = BluetoothActivity.getWatchType(chartFragment
					.getActivity());
			chartFragment.updateForDate(chartFragment.calendar);
		} else if (action.equals("com.selmemex.guodong.ACTION_UNIT_CHANGE")) {
			chartFragment.updateForDate(chartFragment.calendar);
		}
	}
}
