package com.selmemex.max.main;

import android.widget.CompoundButton;

/**
 * The awake and asleep radios: the one that becomes checked redraws the current period's report
 * with its kind of chart.
 */
class ProgressCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final ProgressFragment fragment;

	ProgressCheckedListener(ProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fragment.reloadData();
		}
	}
}
