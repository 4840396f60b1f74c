/*
 * Saves each taken picture. The JPEG bytes are decoded, rotated for the active cameraId and
 * written to the media store, and the new URI is put at the front of the activity's photo list.
 * The preview restarts afterwards, even when saving threw.
 */
package com.selmemex.max.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.selmemex.max.camera2.CameraHelper;

import java.util.Calendar;
import java.util.Collections;

class PictureSaveCallback implements Camera.PictureCallback {
    
    final CameraActivity activity;

    PictureSaveCallback(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            Calendar cal = Calendar.getInstance();
            String fileName = cal.getTimeInMillis() + "";
            Bitmap bitmap = CameraHelper.decodeSampledBitmap(data);
            bitmap = CameraHelper.rotateBitmap(bitmap, activity.cameraId);
            Uri uri = CameraHelper.saveBitmapToMediaStore(activity, bitmap, fileName);

            if (uri != null) {
                // Reverse, append, reverse puts the new URI at index 0: [b, a] becomes [a, b],
                // then [a, b, c], then [c, b, a].
                Collections.reverse(activity.photoUris);
                activity.photoUris.add(uri);
                Collections.reverse(activity.photoUris);
                activity.galleryAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        camera.startPreview();
        camera.cancelAutoFocus();
    }
}
