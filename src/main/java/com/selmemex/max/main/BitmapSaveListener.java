/*
 * Dialog click handler that passes the held bitmap, with the clicked item's index as the option,
 * to the fragment's BitmapCallback, and then marks the fragment as sharing.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class BitmapSaveListener implements DialogInterface.OnClickListener {
	private final ActivityFragment chartFragment;
	private final Bitmap bitmap;

	BitmapSaveListener(ActivityFragment chartFragment, Bitmap bitmap) {
		this.chartFragment = chartFragment;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (bitmap != null) {
			chartFragment.listener.saveBitmap(bitmap, which);
		}
		// Set even when the bitmap is null, so the dismiss listener then skips recycling.
		chartFragment.sharing = true;
	}
}
