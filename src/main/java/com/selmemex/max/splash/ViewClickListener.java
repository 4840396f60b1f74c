/*
 * Handles the two start-screen taps: the circle checks Bluetooth before connecting, and the skip
 * link opens the main screen.
 */
package com.selmemex.max.splash;

import android.view.View;
import android.widget.Toast;

import com.selmemex.guodong.R;

class ViewClickListener implements View.OnClickListener {
    final BluetoothActivity activity;

    ViewClickListener(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_circle:
                activity.bluetoothAdapter = BluetoothActivity.getBluetoothAdapter(activity);
                // A disabled adapter needs nothing more here because getBluetoothAdapter has
                // already opened the enable prompt and onActivityResult continues the flow; a null
                // adapter means the device has no Bluetooth.
                if (activity.bluetoothAdapter != null) {
                    if (activity.bluetoothAdapter.isEnabled()) {
                        activity.onBluetoothReady();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.No_bluetooth_in_device),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_skip:
                activity.goToMain();
                break;
        }
    }
}
