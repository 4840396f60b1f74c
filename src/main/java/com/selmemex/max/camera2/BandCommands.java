/*
 * Builds 20-byte frames to send to a band and parses 20-byte frames read back from it. Each
 * builder allocates a zeroed array, sets a leading code byte and fills the next few bytes, leaving
 * the rest zero. Several builders read stored values through the context and fall back to fixed
 * defaults. parseHistory, parseRecordCount, parseSerialNumber and toHexId first widen signed bytes
 * to 0..255, and each reads 20 bytes, so shorter input throws.
 */
package com.selmemex.max.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.selmemex.max.common.Global;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.DeviceSettings;
import com.selmemex.max.model.UserProfile;
import com.selmemex.max.splash.BluetoothActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BandCommands {

	/**
	 * Turns the seven weekday fields into a one-byte repeat mask. buildFlagBits sets a bit for
	 * each day whose field is 0, with Monday as the lowest bit and the top bit always 0. Example:
	 * only Monday and Friday at 0 gives "00010001", which is 17. Null settings give 0.
	 */
	public static int decodeFlags(DeviceSettings settings) {
		int result = 0;

		if (settings != null) {
			String st = buildFlagBits(settings.getMonday(), settings.getTuesday(),
					settings.getWednesday(), settings.getThursday(), settings.getFriday(),
					settings.getSaturday(), settings.getSunday());

			result = Integer.parseInt(st, 2); // 二进制转十进制

		}
		return result;
	}

	public static String buildFlagBits(int bit0, int bit1, int bit2, int bit3,
			int bit4, int bit5, int bit6) {
		StringBuffer result = new StringBuffer();
		result.append("0");
		if (bit6 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit5 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit4 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit3 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit2 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit1 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}
		if (bit0 == 0) {
			result.append(1);
		} else {
			result.append(0);
		}

		return result.toString();
	}

	/**
	 * Decodes a frame covering six consecutive hours. Bytes 1-2 are century and year-in-century,
	 * and bytes 3-5 are month, day and start hour. Bytes 6..17 hold six big-endian 16-bit values,
	 * one per hour.
	 */
	public static List parseHistory(byte[] data) {
		System.out.println(Arrays.toString(data));
		List list = null;
		int[] bits = new int[20];

		for (int i = 0; i < bits.length; i++) {
			if (data[i] >= 0) {
				bits[i] = data[i];
			} else {
				bits[i] = 256 + data[i];
			}
		}
		// A 255 in either year byte ends parsing with null rather than an empty list.
		if (bits[1] == 255 || bits[2] == 255) {
			return list;
		}

		list = new ArrayList();
		int year = bits[1] * 100 + bits[2];
		int month = bits[3];
		int date = bits[4];
		int hour = bits[5];
		for (int i = 0; i < 6; i++) {
			// hour + i is not wrapped at 24, so a start hour of 22 produces hour values 22 through
			// 27.
			String time = year + "-" + Global.NUMBER_FORMAT.format(month) + "-"
					+ Global.NUMBER_FORMAT.format(date) + " " + (hour + i);
			// Joining two 8-digit binary strings and parsing base 2 equals high*256+low. For
			// example, bytes 0x01 and 0x2C give 300.
			int bit = Integer.parseInt(String.valueOf(toBinary8(bits[2 * i + 6]))
					+ (toBinary8(bits[2 * i + 7])), 2);

			System.out.println(time+", "+bit);
			Date date2;
			try {
				date2 = Global.DATE_HOUR_FORMAT.parse(time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date2);
				ActivityRecord act = new ActivityRecord();
				act.setTime(calendar);
				// Values below 65280 (0xFF00) are steps with type 101. Values above it carry sleep
				// in the low part, so 0xFF05 gives sleep 5. Exactly 65280 sets neither, but the
				// record is still added.
				if (bit < 65280) {

					act.setSteps(bit);
					act.setType(101);

				} else if (bit > 65280) {
					act.setSleep(bit - 65280);
					
				} 
				list.add(act);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	/**
	 * Sends local time as century and year-in-century (2024 gives 20 and 24). The month is
	 * converted from Calendar's 0-based value, followed by day, 24-hour hour, minute and second.
	 */
	public static byte[] buildSyncTime() {
		byte[] result = new byte[20];
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		result[0] = 1;
		result[1] = (byte) (year / 100);
		result[2] = (byte) (year % 100);
		result[3] = (byte) month;
		result[4] = (byte) date;
		result[5] = (byte) hour;
		result[6] = (byte) min;
		result[7] = (byte) second;

		return result;
	}

	/**
	 * Mode 0 writes 0x51 and mode 1 writes 0x50. Any other mode leaves byte 2 at 0.
	 */
	public static byte[] buildCameraMode(int mode) {
		byte[] result = new byte[20];
		result[0] = 0x50;
		result[1] = 1;
		if (mode == 0) {
			result[2] = 0x51;
		} else if (mode == 1) {
			result[2] = 0x50;
		}
		return result;
	}

	public static byte[] buildUnitSetting(int attr, int value) {
		byte[] result = new byte[20];
		result[0] = 0x13;
		result[1] = (byte) attr;
		result[2] = (byte) value;
		return result;
	}

	/**
	 * Sends the stored step goal for the current watch type, or 10000, as a big-endian 16-bit
	 * value. 10000 is 0x2710, so bytes 2 and 3 are 0x27 and 0x10.
	 */
	public static byte[] buildStepGoal(Context context) {
		DeviceInfo info = RecordDao.loadGoal(
				context, BluetoothActivity.getWatchType(context));

		int stepGoal = 10000;
		if (info != null) {
			stepGoal = info.getStepGoal();
		}

		byte[] result = new byte[20];
		String bin = Integer.toBinaryString(stepGoal);
		if (bin != null) {
			int len = bin.length();
			// Left-padding to 16 digits makes both 8-character halves exist. A goal of 65536 or
			// more has extra digits, and only the leading 16 are used.
			if (len < 16) {
				for (int i = 0; i < 16 - len; i++) {
					bin = "0" + bin;
				}
			}
		}
		String highBits = bin.substring(0, 8);
		String lowBits = bin.substring(8, 16);
		result[0] = 0x0B;
		result[1] = 0x01;
		result[2] = (byte) Integer.parseInt(highBits, 2);
		result[3] = (byte) Integer.parseInt(lowBits, 2);
		return result;
	}

	/**
	 * Byte 2 holds the digit count and bytes 3 onward hold ASCII digits, so at most 17 fit in the
	 * array. Null, empty or digit-free input gives count 0.
	 */
	public static byte[] buildPhoneNumber(String number) {

		String result = extractDigits(number);
		System.out.println("number = " + result);
		if (result != null) {
			byte[] bs = new byte[20];
			bs[0] = 0x20;
			bs[1] = (byte) 0x00;
			bs[2] = (byte) (result.length());

			char[] ca = result.toCharArray();
			for (int i = 0; i < ca.length; i++) {
				bs[3 + i] = 
						digitToAscii(Integer.parseInt(result.substring(i, i + 1)));

			}
			return bs;
		} else {
			byte[] bs = new byte[20];
			bs[0] = 0x20;
			bs[1] = (byte) 0x00;
			bs[2] = (byte) 0x00;
			return bs;
		}
	}

	/**
	 * Only byte 2, the count, is returned. Byte 1 and the date in bytes 3..6 are only printed.
	 */
	public static int parseRecordCount(byte[] data) {
		int[] bits = new int[20];
		for (int i = 0; i < bits.length; i++) {
			if (data[i] >= 0) {
				bits[i] = data[i];
			} else {
				bits[i] = 256 + data[i];
			}
		}

		int sn = bits[1];
		int count = bits[2];

		System.out.println("3字节" + data[3] + ", 4字节" + data[4] + ", 5字节"
				+ data[5] + ", 6字节" + data[6]);
		int year = bits[3] * 100 + bits[4];
		int month = bits[5];
		int date = bits[6];
		System.out.println("sn:" + sn + "\n" + "count:" + count + "\n" + "date:"
				+ year + "-" + month + "-" + date);
		return count;
	}

	public static byte[] buildRequestStatus() {
		byte[] result = new byte[20];
		result[0] = 0x10;
		return result;
	}

	public static byte[] buildSetMode(int m) {
		byte[] result = new byte[20];
		result[0] = 0x23;
		result[1] = (byte) m;
		return result;
	}

	/**
	 * Uses the profile named in the "KEY_WRISTBAND" prefs; begin hour 9 and end hour 21 apply when
	 * none is found.
	 */
	public static byte[] buildPersonalInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);

		UserProfile info = RecordDao.loadProfile(
				context, prefs.getString("KEY_PROFILE_NAME", "NAME"));
		int endHour = 21;
		int beginHour = 9;
		if (info != null) {
			beginHour = info.getBeginHour();
			endHour = info.getEndHour();
		}

		byte[] result = new byte[20];
		result[0] = 0x02;
		result[1] = (byte) beginHour;
		result[2] = (byte) endHour;
		return result;
	}

	/**
	 * Only the digits of name survive extractDigits, including removal of a leading 86. Byte 1
	 * holds their count and bytes 2 onward their ASCII codes, leaving room for 18.
	 */
	public static byte[] buildCallerName(String name) {
		String result = extractDigits(name);
		if (result != null) {
			byte[] bs = new byte[20];
			bs[0] = 0x21;
			bs[1] = (byte) (result.length());
			char[] c = result.toCharArray();
			for (int i = 0; i < c.length; i++) {
				bs[2 + i] = 
						digitToAscii(Integer.parseInt(result.substring(i, i + 1)));
			}
			return bs;
		} else {
			byte[] bs = new byte[20];
			bs[0] = 0x21;
			bs[1] = (byte) 0x00;
			bs[2] = (byte) 0x00;
			return bs;
		}

	}

	public static byte digitToAscii(int digit) {
		switch (digit) {
		case 0:
			return '0';
		case 1:
			return '1';
		case 2:
			return '2';
		case 3:
			return '3';
		case 4:
			return '4';
		case 5:
			return '5';
		case 6:
			return '6';
		case 7:
			return '7';
		case 8:
			return '8';
		case 9:
			return '9';
		}
		return '0';
	}

	/**
	 * Decodes exactly like parseRecordCount, but returns byte 1 instead of byte 2.
	 */
	public static int parseSerialNumber(byte[] data) {
		int[] bits = new int[20];
		for (int i = 0; i < bits.length; i++) {
			if (data[i] >= 0) {
				bits[i] = data[i];
			} else {
				bits[i] = 256 + data[i];
			}
		}

		int sn = bits[1];
		int count = bits[2];

		System.out.println("3字节" + data[3] + ", 4字节" + data[4] + ", 5字节"
				+ data[5] + ", 6字节" + data[6]);
		int year = bits[3] * 100 + bits[4];
		int month = bits[5];
		int date = bits[6];
		System.out.println("sn:" + sn + "\n" + "count:" + count + "\n" + "date:"
				+ year + "-" + month + "-" + date);
		return sn;
	}

	/**
	 * Keeps only characters that pass Character.isDigit. Null or empty input gives null, while
	 * input with no digits gives an empty string.
	 */
	public static String extractDigits(String text) {
		if (text == null || text.equals("")) {
			return null;
		}

		StringBuffer result = new StringBuffer();
		for (char c : text.toCharArray()) {
			if (Character.isDigit(c)) {
				result.append(c);
			}
		}

		if (result.length() >= 2 && result.substring(0, 2).equalsIgnoreCase("86")) {
			// Strips the Chinese country code "86"; other formats are kept as they are.
			return result.toString().substring(2);
		}

		return result.toString();
	}

	public static byte[] buildEnableMode() {
		byte[] result = new byte[20];
		result[0] = 0x20;
		result[1] = 0x01;
		return result;
	}

	/**
	 * Loads the alarm for the current watch type; with none stored, every byte stays 0. State 0
	 * sends the decodeFlags weekday mask in byte 3, and any other state sends mask 0.
	 */
	public static byte[] buildAlarm(Context context) {
		DeviceSettings settings = RecordDao.loadAlarm(
				context, BluetoothActivity.getWatchType(context));

		int alarmHour = 0;
		int alarmMinute = 0;
		int flags = 0;
		int mode = 0;

		if (settings != null) {
			alarmHour = settings.getHour();
			alarmMinute = settings.getMinute();
			mode = settings.getState();

			if (mode == 0) {
				flags = decodeFlags(settings);
			} else if (mode == 1) {
				flags = 0;
			}
		}

		byte[] result = new byte[20];

		result[0] = 0x03;
		result[1] = (byte) alarmHour;
		result[2] = (byte) alarmMinute;
		result[3] = (byte) flags;
		return result;
	}

	/**
	 * Left-pads a 0..255 value to eight binary digits, for example 5 becomes "00000101".
	 */
	private static String toBinary8(int data) {
		String binary = Integer.toBinaryString(data);
		if (binary != null) {
			int len = binary.length();
			if (len < 8) {
				for (int i = 0; i < 8 - len; i++) {
					binary = "0" + binary;
				}
			}
		}
		return binary;
	}
	
	/**
	 * Formats bytes 2..5 as eight upper-case hex digits, padding each byte to two, so
	 * 0x0A,0xFF,0x01,0x20 gives "0AFF0120".
	 */
	public static String toHexId(byte[] bytes) {
		int[] d = new int[20];
		for (int i = 0; i < 20; i++) {
			if (bytes[i] >= 0) {
				d[i] = bytes[i];
			} else {
				d[i] = 256 + bytes[i];
			}
		}
		StringBuffer buff = new StringBuffer();
		for (int i = 2; i < 6; i++) {
			String h = Integer.toHexString(d[i]);
			if (h.length() == 1) {
				h = "0" + h;
			}
			buff.append(h);
		}

		String realID = buff.toString().toUpperCase(Locale.ENGLISH);
		return realID;

	}

	public static byte[] buildClearData() {
		byte[] result = new byte[20];
		result[0] = 0x41;
		result[1] = 0x00;
		return result;
	}

	/**
	 * Defaults are gender 1, height 175 and weight 70; a stored height or weight of 0 is also
	 * replaced by the default. The double-to-byte casts drop fractions and keep only the low 8
	 * bits.
	 */
	public static byte[] buildBodyInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);

		UserProfile info = RecordDao.loadProfile(
				context, prefs.getString("KEY_PROFILE_NAME", "NAME"));

		int sex = 1;
		double height = 175;
		double weight = 70;
		if (info != null) {
			sex = info.getGender();
			height = info.getHeight();
			weight = info.getWeight();
			if (height == 0)
				height = 175;
			if (weight == 0)
				weight = 70;

		}
		byte[] result = new byte[20];

		result[0] = 0x0C;
		result[1] = (byte) height;
		result[2] = (byte) weight;
		result[3] = (byte) sex;

		return result;
	}

	/**
	 * Skips byte 0 and every zero byte. Negative bytes sign-extend into chars in the
	 * U+FF80..U+FFFF range.
	 */
	public static String decodeAscii(byte[] bytes) {
		String str = "";
		for (int i = 1; i < bytes.length; i++) {
			if (bytes[i] != 0) {

				str = str + (char) bytes[i];
			}
		}
		Log.i("test", "str = " + str);
		return str;
	}

	public static byte[] buildPowerOff() {
		byte[] result = new byte[20];
		result[0] = 0x70;
		return result;
	}

	/**
	 * Byte 1 is 1 only when the system 12/24 setting reads "12". A value of "24", an unset value
	 * or anything else gives 0.
	 */
	public static byte[] buildTimeFormat(Context context) {
		byte[] result = new byte[20];

		String key = Settings.System.TIME_12_24;
		String value = Settings.System.getString(
				context.getContentResolver(), key);
		int format = 0;
		if (value != null && value.equals("24")) {
			format = 0;
		} else if (value != null && value.equals("12")) {
			format = 1;
		}

		result[0] = 0x0D;
		result[1] = (byte) format;
		return result;
	}

}
