/*
 * Callback that receives a bitmap together with an int option chosen elsewhere.
 */
package com.selmemex.max.main;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void saveBitmap(Bitmap bitmap, int option);
}
