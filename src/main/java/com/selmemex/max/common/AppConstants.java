package com.selmemex.max.common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The band's GATT identifiers and the number and date formats of the charts, the progress
 * screen and the cloud records.
 */
public class AppConstants {

	/** The band's service. */
	public static final UUID UUID_SERVICE_BLE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/** The characteristic the app writes its commands to. */
	public static final UUID UUID_ICProc_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** The characteristic the band notifies its replies on. */
	public static final UUID UUID_ICProc_INDICATE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/** The client characteristic configuration descriptor. */
	public static final UUID UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final DecimalFormat caloriesFormat = new DecimalFormat("0.0");
	public static final DecimalFormat calorieFormat = new DecimalFormat("0");
	public static final DecimalFormat hourFormat = new DecimalFormat("00");
	public static final DecimalFormat monthFormat = new DecimalFormat("00");
	public static final DecimalFormat valueFormat = new DecimalFormat("0");

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	public static final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	public static final SimpleDateFormat DATE_FORMAT = com.selmemex.max.util.AppConstants.FORMAT_DATETIME_HOUR;
}
