package com.selmemex.max.main;

import android.widget.CompoundButton;

/**
 * The awake and asleep radios: each change redraws the current period's report, so the last
 * redraw, once the other radio is unchecked too, has the checked radio's kind of chart.
 */
class ProgressCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final ProgressFragment fragment;

	ProgressCheckedListener(ProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.reloadData();
	}
}
