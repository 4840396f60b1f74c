/*
 * Deletes the photo at a captured gallery position once the user confirms. It reads the file path
 * for that Uri from the media store and deletes the image rows with that path. It then drops the
 * Uri from the activity's list and refreshes the gallery adapter.
 */
package com.selmemex.max.camera;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

class DeleteClickListener implements DialogInterface.OnClickListener {

	private final int position;
	final PhotoLongClickListener listener;

	DeleteClickListener(PhotoLongClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = listener.activity.photoUris.get(position);
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = listener.activity.getContentResolver().query(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(column_index);
		cursor.close();
		// exact match, so that '_' or '%' in the path cannot select other images
		listener.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.MediaColumns.DATA + " = ?", new String[] { imgPath });
		// The position was fixed when the dialog opened, and removing it shifts later entries
		// down, so the adapter must be notified.
		listener.activity.photoUris.remove(position);
		listener.activity.galleryAdapter.notifyDataSetChanged();
	}
}
