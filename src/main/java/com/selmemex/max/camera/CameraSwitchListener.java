/*
 * Swaps the camera behind the preview when a toggle changes: checked opens camera id 1 and
 * unchecked opens id 0. Both branches first stop and release the current camera, since an
 * android.hardware.Camera must be released before it can be opened again. Each branch then
 * reopens, reattaches the activity's surface holder, sizes the preview to the activity's long and
 * short sides and restarts it. If opening fails, the opening dialog is dismissed, a toast is
 * shown, camera mode 1 is sent when a BLE service exists, and the activity finishes.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CameraHelper;
import com.selmemex.max.camera2.DialogHelper;

import java.io.IOException;

class CameraSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final CameraActivity activity;

	CameraSwitchListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.cameraId = 1;
			activity.camera.stopPreview();
			activity.camera.release();
			activity.camera = null;
			try {
				activity.camera = Camera.open(activity.cameraId);
			} catch (RuntimeException e) {
				DialogHelper.dismissDialog(activity.openingDialog);
				Toast.makeText(activity, activity.getString(R.string.Camera_open_fail), Toast.LENGTH_SHORT).show();
				if (activity.bleService != null) {
					activity.bleService.sendCameraMode(1);
				}
				activity.finish();
			}
			// camera stays null after a failed open, so this check skips preview setup while the
			// activity is finishing.
			if (activity.camera != null) {
				try {
					activity.camera.setPreviewDisplay(activity.surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				CameraHelper.configureCameraSizesOnly(activity, activity.camera, CameraActivity.previewLongSide,
						CameraActivity.previewShortSide);
				activity.camera.startPreview();
			}
		} else {
			activity.cameraId = 0;
			activity.camera.stopPreview();
			activity.camera.release();
			activity.camera = null;
			try {
				activity.camera = Camera.open(activity.cameraId);
			} catch (RuntimeException e) {
				DialogHelper.dismissDialog(activity.openingDialog);
				Toast.makeText(activity, activity.getString(R.string.Camera_open_fail), Toast.LENGTH_SHORT).show();
				if (activity.bleService != null) {
					activity.bleService.sendCameraMode(1);
				}
				activity.finish();
			}

			if (activity.camera != null) {
				try {
					activity.camera.setPreviewDisplay(activity.surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Unlike the id 1 branch, which calls configureCameraSizesOnly, this branch calls
				// configureCamera.
				CameraHelper.configureCamera(activity, activity.camera, CameraActivity.previewLongSide,
						CameraActivity.previewShortSide);
				activity.camera.startPreview();
			}
		}
	}
}
