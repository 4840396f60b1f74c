/*
 * Shows a value marker over the chart while a finger moves across it, and clears the marker on
 * release. On each move it finds the bar that the x coordinate falls in. It then formats the value
 * at selectedIndex for the current tab: calories for tab 0, a record value for tab 1 and a sleep
 * label for tab 2. Any other tab leaves the marker unchanged.
 */
package com.selmemex.max.main;

import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.common.AppConstants;

class ChartTouchListener implements View.OnTouchListener {
	private final ActivityFragment chartFragment;

	ChartTouchListener(ActivityFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// On release the marker goes back to x 0 with empty text.
			chartFragment.lineValue.setValues(0.0F, "", "");
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			// find which segment the touch point is in
			float centerX = chartFragment.findBucketStart(x, chartFragment.barBounds);
			if (chartFragment.currentTab == 0) {
				String value = String
						.valueOf(chartFragment.computeCalories(chartFragment.dataList,
								chartFragment.selectedIndex));
				// The label treats selectedIndex as an hour of the day: index 14 becomes
				// hourFormat's text for 14 followed by ":00".
				String section = AppConstants.hourFormat
						.format(chartFragment.selectedIndex) + ":00";
				chartFragment.lineValue.setValues(centerX, value,
						section);
			} else if (chartFragment.currentTab == 1) {
				String value = AppConstants.valueFormat.format(chartFragment
						.getRecordValue(chartFragment.dataList, chartFragment.selectedIndex));
				String section = AppConstants.hourFormat
						.format(chartFragment.selectedIndex) + ":00";
				chartFragment.lineValue.setValues(centerX, value,
						section);
			} else if (chartFragment.currentTab == 2) {
				String value = String.valueOf(chartFragment
						.getSleepLabel(chartFragment.dataList, chartFragment.selectedIndex));
				String section = AppConstants.hourFormat
						.format(chartFragment.selectedIndex) + ":00";
				chartFragment.lineValue.setValues(centerX, value,
						section);
			}
			break;
		}
		// Returning false leaves the touch events for the chart view's own handling.
		return false;
	}
}
