/*
 * Takes the bound BLE service for the camera activity and stores it in the activity's shared
 * bleService field. On connect, a state of 0 starts scanning through startSync. Any other state
 * shows the opening dialog and sends camera mode 0x00. On disconnect the field is set back to
 * null.
 */
package com.selmemex.max.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.service.LocalBinder;

class BleServiceConnection implements ServiceConnection {
    final CameraActivity activity;

    BleServiceConnection(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        activity.bleService = ((LocalBinder) service).getService();
        
        int state = activity.bleService.getConnectionState();
        if (state == 0) {
            activity.startSync();
        } else {
            Log.i(activity.logTag, "had connected to device");
            activity.showOpeningDialog();
            activity.bleService.sendCameraMode(0x00);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        System.out.println("onServiceDisconnected");
        activity.bleService = null;
    }
}
