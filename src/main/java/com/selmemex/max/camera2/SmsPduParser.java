/*
 * Turns the pdus extra of an SMS intent into SmsMessage objects, one per PDU in the same order;
 * pdu is a plain copy of the references in pdus.
 */
package com.selmemex.max.camera2;

import android.content.Intent;
import android.telephony.SmsMessage;

public class SmsPduParser {
	
	public static final SmsMessage[] parseSmsMessages(Intent intent) {
		// An intent without this extra leaves objects null, and the length read below throws.
		Object[] objects = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pdus = new byte[objects.length][];
		for (int i = 0; i < objects.length; i ++) {
		  pdus[i] = (byte[]) objects[i];
		}
		byte[][] pdu = new byte[pdus.length][];
		int pduCount = pdu.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
		    pdu[i] = pdus[i];
		    msgs[i] = SmsMessage.createFromPdu(pdu[i]);
		}
		return msgs;
		    
	}


}
