/*
 * On dialog dismiss, frees the fragment's screenshot bitmap and the decor view's drawing cache,
 * unless a save choice has already set the fragment's sharing flag.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.util.Log;

class BitmapRecycleListener implements DialogInterface.OnDismissListener {
	private final ActivityFragment chartFragment;

	BitmapRecycleListener(ActivityFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// BitmapSaveListener sets sharing after handing the bitmap to saveBitmap, so recycling is
		// skipped for a bitmap that was passed on.
		if (!chartFragment.sharing) {
			if (chartFragment.screenshot != null) {
				chartFragment.screenshot.recycle();
				chartFragment.decorView.destroyDrawingCache();
				System.gc();
				Log.i(chartFragment.TAG, "recycle success");
			}
		}
	}
}
