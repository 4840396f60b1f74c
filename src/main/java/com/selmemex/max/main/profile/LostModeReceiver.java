/*
 * Receives the BLE broadcasts registered by LostModeFragment. On a GATT disconnect it disconnects
 * the bound service, if there is one, and shows the no-signal image and the disconnected text. On
 * a remote RSSI reading it passes the value to updateSignal.
 */
package com.selmemex.max.main.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selmemex.guodong.R;

class LostModeReceiver extends BroadcastReceiver {
    final LostModeFragment fragment;
    
    LostModeReceiver (LostModeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // When disconnected from a service
        if(action.equals("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
            // the service may not be bound yet
            if (fragment.bleService != null) {
                // bleService is null until onServiceConnected runs and again after
                // onServiceDisconnected.
                fragment.bleService.disconnect();
            }
            // These views exist while the receiver is registered, since the fragment registers it
            // after initViews and unregisters it in onDestroyView.
            fragment.signalImage.setImageResource(R.drawable.image_lost_mode_signal_null);
            fragment.statusText.setText(fragment.getString(R.string.Disconnect));
            fragment.distanceText.setVisibility(View.INVISIBLE);
        }
        // When remote rssi received
        else if(action.equals("com.selmemex.guodong.bluetooth.le.READ_REMOVE_RSSI")) {
            System.out.println("receiver rssi remove");
            // A missing extra yields 0, which updateSignal treats as an empty slot rather than a
            // real reading.
            int rssi = intent.getIntExtra("KEY_RSSI_VALUE", 0);
            fragment.updateSignal(rssi);
        }
    }
}
