package com.selmemex.max.common;

import android.os.Environment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Formats of the band's history frames and the place of the shared screenshot.
 */
public class Global {

	public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("00");
	public static final SimpleDateFormat DATE_HOUR_FORMAT = com.selmemex.max.util.AppConstants.FORMAT_DATETIME_HOUR;

	public static final String SHARE_DIR = Environment.getExternalStorageDirectory().getPath() + "/wristband/";
	public static final String SHARE_IMAGE_PATH = SHARE_DIR + "share.png";
}
