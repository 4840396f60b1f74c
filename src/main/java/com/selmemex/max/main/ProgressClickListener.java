/*
 * Routes taps on the progress screen to ProgressFragment: the arrow buttons change the report
 * period and the three circle images open detail screens.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.guodong.R;

class ProgressClickListener implements View.OnClickListener {

	final ProgressFragment fragment;

	ProgressClickListener(ProgressFragment progressfragment) {
		fragment = progressfragment;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by their id, and any other view is ignored.
		switch (v.getId()) {
		case R.id.button_left:
			fragment.showPrevious();
			break;
		case R.id.button_right:
			fragment.showNext();
			break;
		case R.id.image_circle_step:
			fragment.openStepsScreen();
			break;
		case R.id.image_circle_sleep:
			fragment.openSleepScreen();
			break;
		case R.id.image_circle_burn:
			fragment.openBurnScreen();
			break;
		default:
			break;
		}
	}
}
