package com.selmemex.max.constant;

import java.text.DecimalFormat;

/**
 * The choices of the profile screen's wheels and the number formats of the profile and activity
 * screens.
 */
public class AppConstants {

	public static final String[] LANGUAGES = { "English", "Chinese" };
	public static final String[] BEGIN_HOURS = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11" };
	public static final String[] END_HOURS = { "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
			"22", "23" };
	public static final String[] MINUTES = { "00", "15", "30", "45" };

	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0");
	public static final DecimalFormat HOUR_FORMAT = new DecimalFormat("00");
	public static final DecimalFormat caloriesFormat = new DecimalFormat("0.0");
	public static final DecimalFormat distanceFormat = new DecimalFormat("0.00");
	public static final DecimalFormat hoursFormat = new DecimalFormat("0");
}
