package com.selmemex.max.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of TABLE_HISTORY_HOUR's text columns: the day and the hour of a record.
 */
public class AppConstants {

	public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	public static final SimpleDateFormat FORMAT_DATETIME_HOUR = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
	public static final SimpleDateFormat FORMAT_DATETIME = FORMAT_DATETIME_HOUR;
}
