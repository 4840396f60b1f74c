/*
 * Receives every GATT event for the connection opened by BLEService.connect and turns it into
 * service state changes and package-local broadcasts. A successful connect sets the state to
 * connected and starts service discovery, whose success is broadcast so callers know writes can
 * begin; a disconnect resets the state and closes the handle. Incoming notifications and finished
 * writes are routed by their first byte to a fixed broadcast action or a log line, and unmatched
 * bytes are ignored.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selmemex.max.splash.BluetoothActivity;

class BleGattCallback extends BluetoothGattCallback {
  final BLEService service;

  BleGattCallback(BLEService bleService) {
    this.service = bleService;
  }

  @Override
  // Result of a characteristic read operation
  public void onCharacteristicRead(BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic, int status) {
  }

  /**
   * The first byte of the written packet names the command; only 0x01 is broadcast to the app, and
   * the other listed commands are just logged.
   */
  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      System.out.println("GATT_SUCCESS");
      byte[] value = characteristic.getValue();
      int command = BluetoothActivity.toUnsigned(value[0]);
      if (command == 0x01) {
        service.broadcastAction("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS");
        System.out.println("ACTION_WRITE_DATE_TIME_SUCCESS");
      } else if (command == 0x02) {
        Log.i(service.TAG, "write day mode success");
      } else if (command == 0x03) {
        Log.i(service.TAG, "write alarm success");
      } else if (command == 0x0a) {
        Log.i(service.TAG, "write language success");
      } else if (command == 0x0b) {
        Log.i(service.TAG, "write target success");
      } else if (command == 0x0c) {
        Log.i(service.TAG, "write body success");
      } else if (command == 0x13) {
        Log.i(service.TAG, "write activity success");
      } else if (command == 0x10) {
        Log.i(service.TAG, "write activity_count success");
      } else if (command == 0x60) {
        Log.i(service.TAG, "write sensor success");
      } else if (command == 0x61) {
        Log.i(service.TAG, "write sensor_value success");
      } else if (command == 0x70) {
        Log.i(service.TAG, "write get version code success");
      } else if (command == 0x0d) {
        Log.i(service.TAG, "write time format success");
      }

    }
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status,
      int newState) {
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      // A connected state with a non-success status counts as a failed attempt: the link is
      // dropped and CONNECTED_FAIL is broadcast instead.
      if (status == BluetoothGatt.GATT_SUCCESS) {
        Log.i(service.TAG, "Connected to GATT server.");
        service.connectionState = BLEService.STATE_CONNECTED;
        service.broadcastAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
        // Discovery runs on the service's stored handle, and its result arrives in
        // onServicesDiscovered.
        Log.i(service.TAG, "Attempting to start service discovery:" + service.gatt.discoverServices());
      } else {
        service.connectionState = BLEService.STATE_DISCONNECTED;
        service.disconnect();
        service.broadcastAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
      }
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      Log.i(service.TAG, "Disconnected from GATT server.");
      service.connectionState = BLEService.STATE_DISCONNECTED;
      service.broadcastAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
      // Closing here frees the client after every drop, requested or not, so reconnecting needs a
      // fresh connect call.
      service.close();
    }
  }

  @Override
  /** Callback triggered as a result of a remote characteristic notification. */
  public void onCharacteristicChanged(BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic) {
    byte[] value = characteristic.getValue();
    // The byte is read as unsigned because values such as 0xd0 are above 127 and would be negative
    // as a Java byte; the whole raw packet is broadcast under the UPADTEDATA extra.
    int command = BluetoothActivity.toUnsigned(value[0]);
    if (command == 0xd0) { // record data
      service.broadcastData("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA",
          "UPADTEDATA", value);
    } else if (command == 0x90) {
      Log.i(service.TAG, "*****广播 activity count");
      service.broadcastData("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT",
          "UPADTEDATA", value);
    } else if (command == 0x93) {
      Log.i(service.TAG, "*****广播 activity");
      service.broadcastData("com.selmemex.guodongACTION_RETURN_ACTIVITY",
          "UPADTEDATA", value);
    } else if (command == 0xf0) { // return version result
      Log.i(service.TAG, "*****广播 version");
      service.broadcastData("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT",
          "UPADTEDATA", value);
    } else if (command == 0xd1) { // return key
      Log.i(service.TAG, "*****广播 press key");
      // A key press goes out under two actions, its own and the general receive-data one, so
      // listeners of either receive it.
      service.broadcastData("com.selmemex.guodongACTION_RETURN_PRESS_KEY",
          "UPADTEDATA", value);
      service.broadcastData("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA",
          "UPADTEDATA", value);
    } else if (command == 0xc1) {
      Log.i(service.TAG, "*****广播 beacon zoon"); // return beacon zoon
      service.broadcastData("com.selmemex.guodongACTION_RETURN_BEACON_ZOON",
          "UPADTEDATA", value);
    }

  }

  @Override
  /** Reports the RSSI read from the remote device. */
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    // The status is not checked; every reported value is passed on.
    service.broadcastRssi(rssi);
  }

  @Override
  /** Called when service discovery has finished. */
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    Log.i(service.TAG, "onServicesDiscovered received: " + status);
    // Listeners wait for this broadcast before sending commands; a failed discovery is only
    // logged.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      service.broadcastAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
    } else {
      Log.w(service.TAG, "onServicesDiscovered received: " + status);
    }
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt,
      BluetoothGattDescriptor descriptor, int status) {
    // Confirms the descriptor write made by enableNotification; a failed write sends no broadcast.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      service.broadcastAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
    }
  }

}
