/*
 * Closes the camera screen when the back button is clicked, by calling the activity's
 * onBackPressed so its own back handling runs.
 */
package com.selmemex.max.camera;

import android.view.View;

import com.selmemex.guodong.R;

class BackClickListener implements View.OnClickListener {
    final CameraActivity activity;

    BackClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back: {
            activity.onBackPressed(); 
        }
        break;
        }
    }
}
