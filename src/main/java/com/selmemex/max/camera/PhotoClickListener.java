/*
 * Opens the tapped gallery photo with whatever app handles ACTION_VIEW for images, using the Uri
 * at the same position in the activity's photo list.
 */
package com.selmemex.max.camera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PhotoClickListener implements AdapterView.OnItemClickListener {

	final CameraActivity activity;

	PhotoClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(activity.photoUris.get(position), "image/*");
		activity.startActivity(intent);
	}
}
