/*
 * Long-pressing a gallery photo shows a delete confirmation whose positive action is a
 * DeleteClickListener bound to that position; the negative action is null.
 */
package com.selmemex.max.camera;

import android.view.View;
import android.widget.AdapterView;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;

class PhotoLongClickListener implements AdapterView.OnItemLongClickListener {

	final CameraActivity activity;

	PhotoLongClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		DialogHelper.showConfirmDialog(activity, activity.getString(R.string.Delete),
				activity.getString(R.string.this_item_will_be_deleted), new DeleteClickListener(this, position), null);
		// Returning false tells the AdapterView that the long press was not consumed.
		return false;
	}
}
