/*
 * Feeds the activity's photo Uris to a Gallery, where item ids and items are simply the position.
 * Each view is a fresh ImageView holding the decoded photo scaled to a square thumbnail.
 * convertView is not reused, so each call opens and decodes the full image again.
 */
package com.selmemex.max.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

class PhotoWallAdapter extends BaseAdapter {

	final CameraActivity activity;

	PhotoWallAdapter(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		Log.i(activity.logTag, "size of photo wall = " + activity.photoUris.size());
		return activity.photoUris.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		System.out.println("id ==== " + position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(activity);
		ContentResolver cr = activity.getContentResolver();
		Bitmap bitmap = null;
		try {
			InputStream imageStream = cr.openInputStream(activity.photoUris.get(position));
			bitmap = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			if (bitmap != null)
				bitmap = Bitmap.createScaledBitmap(bitmap, activity.densityDpi / 5 * 2, activity.densityDpi / 5 * 2, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the Uri cannot be opened or its image decoded, bitmap is null and the cell stays empty.
		imageView.setImageBitmap(bitmap);
		System.out.println("densityDPI = " + activity.densityDpi);
		// The cell uses the same side as the bitmap, so CENTER scaling shows it without cropping.
		imageView.setLayoutParams(new Gallery.LayoutParams(activity.densityDpi / 5 * 2, activity.densityDpi / 5 * 2));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		return imageView;
	}
}
