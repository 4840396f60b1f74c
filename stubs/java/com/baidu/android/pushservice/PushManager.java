/*
 * Stand-in for the push service SDK (not served by any registry). The push service is not
 * rebuilt: this records the work the app starts and the notification builder it sets.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	/** One entry per startWork call: the login type and the key or token. */
	public static final List<String> startedWork = new ArrayList<String>();
	public static CustomPushNotificationBuilder notificationBuilder;

	public static void startWork(Context context, int loginType, String apiKey) {
		startedWork.add(loginType + ":" + apiKey);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		// id is ignored here, while the SDK keeps one builder per id.
		notificationBuilder = builder;
	}
}
