/*
 * While phone-lost alerts are on, handles incoming SMS broadcasts. It parses the PDUs from the
 * intent and logs the first message's sender, display sender, body and timestamp. It then passes
 * that sender address and the BLE service to sendSmsSender. Later messages in the same batch are
 * not read.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.selmemex.max.camera2.SmsPduParser;

class SmsReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	SmsReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.phoneLostAlertOn && intent
				.getAction()
				.equals("android.provider.Telephony.SMS_RECEIVED")) {
			SmsMessage[] msgs = SmsPduParser.parseSmsMessages(intent);
			// An empty parse result sends nothing.
			if (msgs.length != 0) {
				StringBuilder sb = new StringBuilder();
				SmsMessage msg = msgs[0];
				sb.append(msg.getOriginatingAddress());
				sb.append(" : ");
				sb.append(msg.getDisplayOriginatingAddress());
				sb.append(" : ");
				sb.append(msg.getDisplayMessageBody());
				sb.append(" : ");
				sb.append(msg.getTimestampMillis());
				Log.i(MainActivity.logTag, sb.toString());
				// The sender's originating address is passed on to sendSmsSender.
				activity.sendSmsSender(
						activity,
						activity.bleService,
						msg.getOriginatingAddress());
			}
		}
	}
}
