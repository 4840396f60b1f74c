/*
 * Forwards each BLE scan result from BLEService.setScanning as a package-local ACTION_DEVICE_FOUND
 * broadcast with the device and its RSSI.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {

  final BLEService service;

  DeviceScanCallback(BLEService bleService) {
    service = bleService;
  }

  @Override
  /** Device scan callback. */
  public void onLeScan(final BluetoothDevice device, final int rssi,
      final byte[] scanRecord) {
    // The keys match the platform's BluetoothDevice.EXTRA_DEVICE and EXTRA_RSSI; the scan record
    // is not passed on.
    Bundle b = new Bundle();
    b.putParcelable("android.bluetooth.device.extra.DEVICE", device);
    b.putInt("android.bluetooth.device.extra.RSSI", rssi);
    Intent intent = new Intent();
    intent.setAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
    intent.setPackage(service.getPackageName());
    intent.putExtras(b);
    service.sendBroadcast(intent);
  }
}
