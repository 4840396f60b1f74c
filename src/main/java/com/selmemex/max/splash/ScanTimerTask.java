/*
 * Runs once on the Timer thread one second after scanning starts, stopping the scan and connecting
 * from the devices collected so far.
 */
package com.selmemex.max.splash;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final BluetoothActivity activity;

    ScanTimerTask(BluetoothActivity bluetoothActivity) {
        this.activity = bluetoothActivity;
    }

    @Override
    public void run() {
        activity.bleService.setScanning(false);
        BluetoothActivity.connectKnownDevice(activity, activity.handler, activity.scannedDevices, activity.bleService);
    }

}
