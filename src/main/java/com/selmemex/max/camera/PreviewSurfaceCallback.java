/*
 * Ties the camera's lifetime to the preview surface. surfaceCreated opens the camera for the
 * activity's cameraId and attaches the holder. surfaceChanged records the surface size, configures
 * the camera and starts the preview, and surfaceDestroyed stops and releases it. The opened camera
 * lives in the activity's camera field, which handleNotification and the activity's onDestroy also
 * use.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CameraHelper;
import com.selmemex.max.camera2.DialogHelper;

import java.io.IOException;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final CameraActivity activity;

    PreviewSurfaceCallback(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.camera != null) {
            System.out.println("height = " + height + "    width = " + width);

            // 确保height总是长边
            if (height < width) {
                int tmp = height;
                height = width;
                width = tmp;
            }

            CameraActivity.previewLongSide = height;
            CameraActivity.previewShortSide = width;

            if (activity.cameraId == 0) {
                CameraHelper.configureCamera(activity, activity.camera, CameraActivity.previewLongSide, CameraActivity.previewShortSide);
            } else {
                CameraHelper.configureCameraSizesOnly(activity, activity.camera, CameraActivity.previewLongSide, CameraActivity.previewShortSide);
            }

            try {
                activity.camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                activity.camera.release();
                activity.camera = null;
                return;
            }
            activity.camera.startPreview();
            activity.camera.cancelAutoFocus();

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            activity.camera = Camera.open(activity.cameraId);
        } catch (Exception e1) {
            DialogHelper.dismissDialog(activity.openingDialog);
            Toast.makeText(activity,  activity.getString(R.string.Camera_open_fail), Toast.LENGTH_SHORT).show();
            if (activity.bleService != null) {
                activity.bleService.sendCameraMode(0x01);
            }
            activity.finish();
        }
        System.out.println("摄像头open完成");

        try {
        		if(activity.camera != null){
        			activity.camera.setPreviewDisplay(holder);
        		}
            
        } catch (IOException e) {
            activity.camera.release();
            activity.camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a camera that was already released after a failed attach or was
        // never opened.
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
};
