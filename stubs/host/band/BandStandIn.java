/*
 * Stand-in for the wristband itself (a device, not rebuilt). It works through Robolectric's
 * Bluetooth shadows and answers the app through the GATT callback the app registered: it shows up
 * in the app's LE scan under its name, connects, offers the band's service with its write and
 * notify characteristics, and answers the app's writes as the band's protocol does:
 * 0x01 (time) acknowledged by the write callback, 0x10 -> 0x90 (serial and day count),
 * 0x13 (day, first hour) -> 0x93 (six hourly 16-bit values), 0x41 -> 0xC1 (device id),
 * 0x70 -> 0xF0 (version text), 0x50 -> 0xD0 (camera mode acknowledged). pressKey() sends 0xD1 and
 * the RSSI it reports is setRssi's. The hourly values are set by whoever starts it.
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.max.common.AppConstants;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class BandStandIn {

	public final BluetoothDevice device;
	private final String address;
	private final byte[] deviceId;
	private int rssi;
	private BluetoothGatt gatt;
	/** Every link the app opened; the app may connect more than once. */
	private final List<BluetoothGatt> gatts = new ArrayList<BluetoothGatt>();
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	/** The band's days, oldest first: 24 raw hourly values each (steps, or 0xFF00 + sleep level). */
	private final TreeMap<Long, int[]> days = new TreeMap<Long, int[]>();
	/** Every frame the app wrote, in order. */
	public final List<byte[]> written = java.util.Collections.synchronizedList(new ArrayList<byte[]>());

	public BandStandIn(String name, String address, byte[] deviceId, int rssi) {
		this.address = address;
		this.deviceId = deviceId;
		this.rssi = rssi;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Steps walked in an hour of a day. */
	public void setSteps(Calendar day, int hour, int steps) {
		day(day)[hour] = steps;
	}

	/** The sleep value of an hour of a day (1..79 light sleep, 80..100 deep sleep). */
	public void setSleep(Calendar day, int hour, int level) {
		day(day)[hour] = 0xFF00 + level;
	}

	private int[] day(Calendar day) {
		Calendar start = (Calendar) day.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		if (!days.containsKey(start.getTimeInMillis())) {
			days.put(start.getTimeInMillis(), new int[24]);
		}
		return days.get(start.getTimeInMillis());
	}

	/** Shows up in every LE scan the app is running. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks()) {
			callback.onLeScan(device, rssi, new byte[0]);
		}
	}

	/** Goes out of range: the app's latest link drops. */
	public void leave() {
		shadowOf(gatt).notifyDisconnection(address);
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
		for (BluetoothGatt each : gatts) {
			shadowOf(each).setRssi(rssi);
		}
	}

	/** The band's key: 0xD1. */
	public void pressKey() {
		send(new byte[] { (byte) 0xD1, 0, 1 });
	}

	/** The last frame the app wrote whose command byte is command, or null. */
	public byte[] lastWritten(int command) {
		for (int i = written.size() - 1; i >= 0; i--) {
			if ((written.get(i)[0] & 0xFF) == command) {
				return written.get(i);
			}
		}
		return null;
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		gatts.add(newGatt);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		BluetoothGattService service = new BluetoothGattService(AppConstants.UUID_SERVICE_BLE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(AppConstants.UUID_ICProc_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(AppConstants.UUID_ICProc_INDICATE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(AppConstants.UUID_NOTIFY_DESCRIPTOR,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		shadow.setRssi(rssi);
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
				app.onReadRemoteRssi(g, value, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] frame = c.getValue().clone();
				written.add(frame);
				app.onCharacteristicWrite(g, c, status);
				answer(frame);
			}
		});
		// The link comes up once connectGatt has returned to the app.
		new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
	}

	private void answer(byte[] frame) {
		switch (frame[0] & 0xFF) {
		case 0x10: {
			int count = Math.min(days.size(), 16);
			send(new byte[] { (byte) 0x90, (byte) Math.max(count - 1, 0), (byte) count });
			break;
		}
		case 0x13:
			sendHours(frame[1] & 0xFF, frame[2] & 0xFF);
			break;
		case 0x41:
			send(new byte[] { (byte) 0xC1, 0, deviceId[0], deviceId[1], deviceId[2], deviceId[3] });
			break;
		case 0x70: {
			byte[] version = "V1.0".getBytes();
			byte[] reply = new byte[1 + version.length];
			reply[0] = (byte) 0xF0;
			System.arraycopy(version, 0, reply, 1, version.length);
			send(reply);
			break;
		}
		case 0x50:
			send(new byte[] { (byte) 0xD0, frame[2] });
			break;
		default:
			break;
		}
	}

	/** 0x93: the date of day number sn (oldest first), the first hour and six hourly values. */
	private void sendHours(int sn, int firstHour) {
		List<Long> keys = new ArrayList<Long>(days.keySet());
		if (sn >= keys.size() || firstHour > 18) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(keys.get(sn));
		int[] hours = days.get(keys.get(sn));
		byte[] reply = new byte[20];
		reply[0] = (byte) 0x93;
		reply[1] = (byte) (day.get(Calendar.YEAR) / 100);
		reply[2] = (byte) (day.get(Calendar.YEAR) % 100);
		reply[3] = (byte) (day.get(Calendar.MONTH) + 1);
		reply[4] = (byte) day.get(Calendar.DATE);
		reply[5] = (byte) firstHour;
		for (int i = 0; i < 6; i++) {
			reply[6 + 2 * i] = (byte) (hours[firstHour + i] >> 8);
			reply[7 + 2 * i] = (byte) hours[firstHour + i];
		}
		send(reply);
	}

	private void send(byte[] data) {
		byte[] frame = new byte[20];
		System.arraycopy(data, 0, frame, 0, data.length);
		notify.setValue(frame);
		app.onCharacteristicChanged(gatt, notify);
	}
}
