/*
 * Two view helpers: one hides a view only while it is shown, the other selects a wheel item by
 * matching a string.
 */
package com.selmemex.max.camera2;

import android.view.View;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;

public class WheelHelper {
	public static void hideIfShown(View target) {
		if (target != null && target.isShown()) {
			target.setVisibility(View.GONE);
		}
	}

	public static void selectWheelValue(String value, String[] options,
			WheelView wheel_view) {
		if (value != null && options != null && wheel_view != null) {

			int index = Arrays.asList(options).indexOf(value);
			System.out.println("value:" + value + ", index:" + index);
			// An unmatched value selects the first item. Any null argument leaves the wheel
			// unchanged.
			if (index != -1) {
				wheel_view.setCurrentItem(index);
			} else {
				wheel_view.setCurrentItem(0);
			}
		}
	}
}
