/*
 * Supplies the shutter callback passed to takePicture; onShutter does nothing when it fires.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
    final CameraActivity activity;

    ShutterListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onShutter() {
    }
}
