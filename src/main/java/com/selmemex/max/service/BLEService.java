/*
 * Bound Android service that owns one GATT connection to a BLE device and turns app requests into
 * writes on one fixed characteristic. Callers bind through the local binder and call connect with
 * an address. They then wait for the connected and services-discovered broadcasts, and only after
 * that call the send methods, each of which builds a byte packet with BandCommands and writes it
 * without response. Connection state and the gatt handle are shared with BleGattCallback, which
 * updates the state and closes the handle on disconnect. Scan results, received notifications and
 * RSSI readings all come back as broadcasts limited to this app's package.
 */
package com.selmemex.max.service;

import static com.selmemex.max.common.AppConstants.UUID_ICProc_INDICATE;
import static com.selmemex.max.common.AppConstants.UUID_ICProc_NOTIFY;
import static com.selmemex.max.common.AppConstants.UUID_NOTIFY_DESCRIPTOR;
import static com.selmemex.max.common.AppConstants.UUID_SERVICE_BLE;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.FontBitmap;

import java.util.Arrays;
import java.util.UUID;

public class BLEService extends Service {

	String TAG = "BLEService";

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Current connection handle, also read by BleGattCallback to start discovery; null before
	 * connect and after close, in which case every write only logs and returns.
	 */
	BluetoothGatt gatt;
	private String deviceAddress;

	/**
	 * Set to CONNECTING here in connect and to CONNECTED or DISCONNECTED by BleGattCallback;
	 * callers read it through getConnectionState.
	 */
	int connectionState = STATE_DISCONNECTED;

	static final int STATE_DISCONNECTED = 0;// disconnect
	static final int STATE_CONNECTING = 1;// connecting
	static final int STATE_CONNECTED = 2;// connected

	/**
	 * The same binder is returned from every onBind, so all bound clients reach this one service
	 * object.
	 */
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Passed to every connectGatt call, so all connection events for this service arrive in
	 * BleGattCallback.
	 */
	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);
	/**
	 * The same callback object must be handed to both startLeScan and stopLeScan for a scan to be
	 * stopped, so it is kept in a field.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(
			this);

	public BLEService() {
	}
	
	/*********************** method *************************************/

	private BluetoothGattCharacteristic findCharacteristic(
			BluetoothGattService service, UUID uuid) {
		// Returns null both when the service is null and when it lacks the characteristic; callers
		// treat null as skipping the write, not as an error.
		BluetoothGattCharacteristic characteristic = null;
		if (service != null) {
			characteristic = service.getCharacteristic(uuid);
			if (characteristic == null) {
				Log.i(TAG,
						"getBluetoothGattCharacteristic, bluetoothGattServer get characteristic uuid:"
								+ uuid + " is null");
			}
		} else {
			Log.i(TAG, "mBluetoothGattServer is null");
		}
		return characteristic;
	}

	/**
	 * Lookups only find something after service discovery has finished; a null gatt or an
	 * undiscovered service both give null with a log line.
	 */
	private BluetoothGattService findService(BluetoothGatt gatt, UUID uuid) {
		BluetoothGattService bluetoothGattService = null;

		if (gatt != null) {
			bluetoothGattService = gatt.getService(uuid);
			if (bluetoothGattService == null) {
				Log.i(TAG,
						"getBluetoothGattService, bluetoothgatt get service uuid:"
								+ uuid + " is null");
			}
		} else {
			Log.i(TAG, "mBluetoothGatt is null");
		}
		return bluetoothGattService;
	}

	/**
	 * The extra key is chosen by the caller (BleGattCallback always passes UPADTEDATA) and holds
	 * the raw packet; setPackage keeps delivery inside this app.
	 */
	final void broadcastData(final String action, String extra_data,
			final byte[] data) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());

		intent.putExtra(extra_data, data);

		sendBroadcast(intent);
	}

	void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Delivers the value requested by requestRssi, which reaches here through
	 * BleGattCallback.onReadRemoteRssi, under the int extra KEY_RSSI_VALUE.
	 */
	void broadcastRssi(final int rssi) {
		final Intent intent = new Intent(
				"com.selmemex.guodong.bluetooth.le.READ_REMOVE_RSSI");
		intent.setPackage(getPackageName());
		intent.putExtra("KEY_RSSI_VALUE", rssi);
		sendBroadcast(intent);
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * Like the other send methods, this only logs when not connected, because
	 * writeToCharacteristic checks both gatt and the characteristic.
	 */
	public void sendCameraMode(int value) {
		byte[] cameraModeByte = BandCommands.buildCameraMode(value);
		System.out.println(Arrays.toString(cameraModeByte));
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				cameraModeByte);
	}

	public void sendValuePair(int firstValue, int secondValue) {
		byte[] unitValue = BandCommands.buildUnitSetting(firstValue, secondValue);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				unitValue);
	}

	/**
	 * Two steps are needed: setCharacteristicNotification only enables local delivery to
	 * onCharacteristicChanged, while writing ENABLE_NOTIFICATION_VALUE to the descriptor tells the
	 * device to send; that write's success returns as the WRITE_DESCRIPTOR broadcast.
	 */
	public void enableNotification(BluetoothGatt bluetoothGatt,
			UUID serviceUuId, UUID characteristicUuId, UUID descriptorUuid) {
		BluetoothGattService mBluetoothGattService = findService(bluetoothGatt,
				serviceUuId);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = findCharacteristic(
				mBluetoothGattService, characteristicUuId);

		if (bluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			bluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
			BluetoothGattDescriptor descriptor = mBluetoothGattCharacteristic
					.getDescriptor(descriptorUuid);
			// Without the descriptor, only local delivery is enabled and no descriptor write or
			// broadcast follows.
			if (descriptor != null) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				bluetoothGatt.writeDescriptor(descriptor);
			}

		} else {
			if (bluetoothGatt == null) {
				Log.i(TAG, "mBluetoothGatt is null");
			} else if (mBluetoothGattCharacteristic == null) {
				Log.i(TAG, "mBluetoothGattCharacteristic is null");
			}
		}
	}

	/**
	 * Sets the value on the characteristic object and queues a write without response, so the
	 * device sends no acknowledgement for it.
	 */
	public void writeToCharacteristic(BluetoothGatt bluetoothGatt,
			UUID serviceUuid, UUID characteristicUuid, byte[] data) {
		BluetoothGattService mBluetoothGattService = findService(bluetoothGatt,
				serviceUuid);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = findCharacteristic(
				mBluetoothGattService, characteristicUuid);

		if (bluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGattCharacteristic.setValue(data);
			mBluetoothGattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
		} else {
			if (bluetoothGatt == null) {
				Log.i(TAG, "mBluetoothGatt is null");
			} else if (mBluetoothGattCharacteristic == null) {
				Log.i(TAG, "mBluetoothGattCharacteristic is null");
			}
		}
	}

	public void sendStepGoal(Context context) {
		byte[] stepGoalByte = BandCommands.buildStepGoal(context);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				stepGoalByte);
	}

	public void sendCallReminder(Context context, String phone) {
		byte[]  value = BandCommands.buildPhoneNumber(phone);
		// buildPhoneNumber may return null; then nothing is written, but the log line still
		// prints.
		if(value != null){
			writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
					value);	
		}
		System.out.println("write call reminder ");
	}

	public void sendText(String text) {
		byte[] callerNameByte = BandCommands.buildCallerName(text);
		if(callerNameByte != null){
			writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
					callerNameByte);
		}
	}

	/**
	 * While started, each found device is reported by DeviceScanCallback as an ACTION_DEVICE_FOUND
	 * broadcast.
	 */
	public void setScanning(boolean start) {
		if (bluetoothAdapter != null) {
			if (start) {
				bluetoothAdapter.startLeScan(scanCallback);
			} else {
				bluetoothAdapter.stopLeScan(scanCallback);
			}
		} else {
			Log.i(TAG, "bluetoothadapter is null");
		}
	}

	/**
	 * True means only that the attempt started; the outcome arrives later in
	 * BleGattCallback.onConnectionStateChange. autoConnect is false, so this is a direct attempt
	 * rather than a background wait for the device.
	 */
	public boolean connect(String address, boolean resetDevice) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothDevice bluetoothDevice = bluetoothAdapter
				.getRemoteDevice(address);
		if (bluetoothDevice == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		gatt = bluetoothDevice.connectGatt(this, false, gattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		// The address is stored for getDeviceAddress before the link is actually up.
		deviceAddress = address;
		connectionState = STATE_CONNECTING;
		return true;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public void sendSetting(int days) {
		byte[] setModeValue = BandCommands.buildSetMode(days);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				setModeValue);
	}

	public void sendPersonalInfo(Context context) {
		byte[] personalInfoByte = BandCommands.buildPersonalInfo(context);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,personalInfoByte);
				
	}

	/**
	 * Sends the font bitmap of up to eight characters as two 20-byte packets per character: byte 0
	 * is 0x22, byte 1 alternates 0x01 and 0x02, byte 2 is an offset, byte 3 is 0x01 only on the
	 * first packet, and bytes 4 to 19 are the next 16 bitmap bytes. A null or empty name sends
	 * nothing.
	 */
	public void sendNameBitmaps(Context context, String name) {

		if (name == null || name.equalsIgnoreCase("")) {
			return;
		}
		int length = name.length();
		System.out.println("name length = " + length);
		byte[] value = new byte[length * 32];

		byte[] array = FontBitmap.loadFont(context, name);
		// at most 8 characters are sent
		if (length <= 8) {

		} else {
			// Longer names are cut to their first eight characters, so at most 8 × 32 = 256 bitmap
			// bytes are read.
			length = 8;
		}

		for (int i = 0; i < length * 2; i++) {
			byte[] writeBuffer = new byte[20];
			writeBuffer[0] = 0x22;
			if (i % 2 == 0) {
				writeBuffer[1] = 0x01;
				// For a three-character name, byte 2 runs 32, 32, 48, 48, 64, 64: both packets of
				// one character share an offset, which rises by 8 per character and starts lower
				// for longer names.
				writeBuffer[2] = (byte) (56 - length * 8 + i * 8);
			} else if (i % 2 == 1) {
				writeBuffer[1] = 0x02;
				writeBuffer[2] = (byte) (56 - length * 8 + i * 8 - 8);
			}
			if (i == 0) {
				writeBuffer[3] = 0x01;
			} else {
				writeBuffer[3] = 0x00;
			}
			for (int j = 0; j < 16; j++) {
				// Packet i takes bitmap bytes i*16 to i*16+15, so the loaded array must hold at
				// least 32 bytes per character sent.
				writeBuffer[j + 4] = array[i * 16 + j];
			}
			if (writeBuffer != null) {
				writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,writeBuffer);
				String temp = null;
				for (int k = 0; k < writeBuffer.length; k++) {
					temp += "  " + writeBuffer[k];
				}
				System.out.println(i + "  = " + temp);

				// The 10 ms pause keeps the next packet from being written while the previous
				// write may still be in progress.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	public void sendSyncTime() {
		byte[] timerValue = BandCommands.buildSyncTime();
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				timerValue);
	}

	public void sendAlarm(Context context) {
		byte[] alarmByte = BandCommands.buildAlarm(context);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				alarmByte);
		
	}

	public void sendStatus() {
		byte[] equipmentStatusByte = BandCommands.buildRequestStatus();
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				equipmentStatusByte);
	}

	public void sendBodyInfo(Context context) {
		byte[] bodyInfoByte = BandCommands.buildBodyInfo(context);
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,bodyInfoByte);

	}

	public void sendEnableMode() {
		byte[] value = BandCommands.buildEnableMode();
		if(value != null){
			writeToCharacteristic(gatt, UUID_SERVICE_BLE,
					UUID_ICProc_NOTIFY, value);
		}

	}

	public void sendTimeFormat(Context context) {
		byte[] value = BandCommands.buildTimeFormat(context);
		if(value != null){
			writeToCharacteristic(gatt, UUID_SERVICE_BLE,
					UUID_ICProc_NOTIFY, value);
		}
		Log.i("test", "time value = " + value[0] + "  " + value[1]);

	}

	public void sendRequest() {
		byte[] clearDate = BandCommands.buildClearData();
		writeToCharacteristic(gatt, UUID_SERVICE_BLE, UUID_ICProc_NOTIFY,
				clearDate);
	}

	public void sendOptionalRequest() {
		byte[] value = BandCommands.buildPowerOff();
		if(value != null){
			writeToCharacteristic(gatt, UUID_SERVICE_BLE,
					UUID_ICProc_NOTIFY, value);
			
		}
	}

	/**
	 * Subscribes to the indicate characteristic by writing its notification descriptor; the
	 * device's replies then arrive in onCharacteristicChanged.
	 */
	public void sendUuidRequest() {
		enableNotification(gatt, UUID_SERVICE_BLE, UUID_ICProc_INDICATE,
				UUID_NOTIFY_DESCRIPTOR);
	}

	/**
	 * The result of initialize is ignored; if it fails, the adapter stays null and setScanning and
	 * connect only log.
	 */
	@Override
	public void onCreate() {
		initialize();
	}

	/**
	 * Closing here releases the GATT client once clients unbind, so a later connect has to start
	 * over.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The manager is fetched only once, but the adapter is read again on each call; returns false
	 * when no adapter is available.
	 */
	public boolean initialize() {

		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Only asks the stack to drop the link; the handle stays open until BleGattCallback sees
	 * STATE_DISCONNECTED and calls close.
	 */
	public void disconnect() {
		if (bluetoothAdapter == null || gatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		if (gatt != null)
			gatt.disconnect();
	}

	/**
	 * After this, sends and requestRssi find no handle; a second call does nothing because gatt is
	 * already null.
	 */
	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	/**
	 * True means only that the read was started; the value arrives later as the READ_REMOVE_RSSI
	 * broadcast.
	 */
	public boolean requestRssi() {
		if (gatt == null) {
			return false;
		}
		return gatt.readRemoteRssi();
	}

}
