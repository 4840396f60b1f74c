package com.selmemex.max.config;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The band name prefix and the formats the database rows are read with.
 */
public class AppConstants {

	/** Only bands whose advertised name starts with this are listed. */
	public static final String devicePrefix = "SMX";

	public static final DecimalFormat dayFormat = new DecimalFormat("00");
	public static final SimpleDateFormat dateTimeFormat = com.selmemex.max.util.AppConstants.FORMAT_DATE;
	public static final SimpleDateFormat hourFormat = com.selmemex.max.util.AppConstants.FORMAT_DATETIME_HOUR;
}
