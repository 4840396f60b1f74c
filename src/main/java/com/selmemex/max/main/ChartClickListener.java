/*
 * Routes clicks on the chart screen's controls to the fragment. The title logo broadcasts a
 * request to show progress, the arrow buttons step through tabs or days, and the share icon takes
 * a screenshot. Clicks on any other view ID are ignored.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.guodong.R;

class ChartClickListener implements View.OnClickListener {
	private final ActivityFragment chartFragment;

	ChartClickListener(ActivityFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_title_logo:
			ActivityFragment.broadcastShowProgress(chartFragment.getActivity());
			break;
		case R.id.button_left:
			chartFragment.previousTab();
			break;
		case R.id.button_right:
			chartFragment.nextTab();
			break;
		case R.id.button_date_left:
			chartFragment.previousDay();
			break;
		case R.id.button_date_right:
			chartFragment.nextDay();
			break;
		case R.id.image_share:
			chartFragment.shareScreenshot();
			break;
		}
	}
}
