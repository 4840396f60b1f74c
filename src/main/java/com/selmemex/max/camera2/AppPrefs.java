/*
 * Reads string values from the application's manifest meta-data and keeps a bound flag and a log
 * text in the default shared preferences. Each method fetches preferences or package info from the
 * passed context, so nothing is held between calls.
 */
package com.selmemex.max.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AppPrefs {

	public static String defaultText = "";

	/**
	 * Returns null if the context or key is null, if the package lookup fails, or if there is no
	 * meta-data bundle or no string under the key. The do-while(false) only lets break jump
	 * straight to the return.
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		do {
			if (context == null || key == null) {
				break;
			}

			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (appInfo != null) {
					metaData = appInfo.metaData;
				}
				if (metaData != null) {
					value = metaData.getString(key);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		} while (false);

		return value;
	}

	public static void setBound(Context context, boolean yes_no) {
		String bound = null;
		if (yes_no) {
			bound = "ok";
		} else {
			bound = "not";
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("bind_flag", bound);
		editor.commit();
	}

	public static boolean isBound(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String bound = prefs.getString("bind_flag", "");
		// Only "ok", in any letter case, counts as bound. A missing key reads as "" and gives
		// false.
		return "ok".equalsIgnoreCase(bound);
	}

	public static String getLogText(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString("log_text", "");
	}
}
