/*
 * Receives BLEService from the bind done by LostModeFragment and stores it in the fragment's
 * bleService field. If the service is already connected it only logs. If it is disconnected it
 * starts scanning when Bluetooth is on, and otherwise asks the adapter to turn on. Other
 * connection states do nothing.
 */
package com.selmemex.max.main.profile;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selmemex.max.service.LocalBinder;
import com.selmemex.max.splash.BluetoothActivity;

class LostModeServiceConnection implements ServiceConnection {
    final LostModeFragment fragment;
    
    LostModeServiceConnection (LostModeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // The cast to LocalBinder relies on the service running in the same process and returning
        // that binder from onBind.
        fragment.bleService = ((LocalBinder) service).getService();
        // if disconnected, start scanning, or enable bluetooth first
        int connectionState = fragment.bleService.getConnectionState();
        if(connectionState == BluetoothProfile.STATE_CONNECTED) {
            System.out.println("had connected");
            System.out.println("lost mode open");
        }
        
        else if(connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            fragment.bluetoothAdapter = BluetoothActivity.getBluetoothAdapter (fragment.getActivity());
            if(fragment.bluetoothAdapter.isEnabled()) {
                fragment.bleService.setScanning(true);
                System.out.println("start scan");
            }
            else {
                // enable() only starts turning the adapter on and returns; this branch itself does
                // not start a scan.
                fragment.bluetoothAdapter.enable();
            }
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the field makes the null checks in LostModeReceiver and onDestroyView skip the
        // service once it is gone.
        fragment.bleService = null;
    }
}
