/*
 * Checks what the app writes to a connected band for phone events. Incoming calls and SMS reach
 * the band only after their reminder switches are saved on, and lost mode sends an alert level and
 * vibrates the phone as the band's signal strength falls. Call states are pushed into the listener
 * the app registered with the shadow TelephonyManager, and SMS arrive as an SMS_RECEIVED
 * broadcast. Results are read from the frames the band recorded, picked out by their first byte.
 * Each test starts from AppStart.openConnectedMain with the band field built fresh for it.
 */
package com.selmemex.max;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import band.BandStandIn;

/** Calls, SMS and lost mode, with the band connected. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToBandTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A zero id and a signal strength of -60, which lostModeFollowsTheBandsSignal expects to give
	 * alert level 0.
	 */
	private final BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[4], -60);

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	/** The phone's call state, with the caller's number as the telephony of the app's time passed it in every state. */
	private void ring(int state, String number) throws Exception {
		// Takes the listener from the shadow telephony manager and calls it directly, then runs 50
		// ms so any band write can go out before the caller checks.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).getListener().onCallStateChanged(state, number);
		AppStart.runFor(50);
	}

	/** An SMS from +8613800138000 saying "hi", as the radio delivers it. */
	private void receiveSms() throws Exception {
		// One raw PDU, passed under the pdus extra inside an Object array, so the app's receiver
		// decodes the message itself.
		byte[] pdu = { 0x00, 0x04, 0x0D, (byte) 0x91, 0x68, 0x31, 0x08, 0x10, (byte) 0x83, 0x00, (byte) 0xF0, 0x00, 0x00,
				0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34 };
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu });
		app.sendBroadcast(sms);
		// 300 ms leaves time for the receiver to build and write every message frame.
		AppStart.runFor(300);
	}

	@Test
	public void callsAndSmsReachTheBandOnlyWithTheirReminderOn() throws Exception {
		Activity main = AppStart.openConnectedMain(band);
		ring(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		ring(TelephonyManager.CALL_STATE_IDLE, "13800138000");
		receiveSms();
		// With both reminders still at their defaults, neither the ring nor the SMS may produce a
		// 0x20 or 0x22 frame.
		assertNull(band.lastWritten(0x20));
		assertEquals(0, AppStart.framesOf(band, 0x22));

		main.findViewById(R.id.radio_settings).performClick();
		AppStart.runFor(100);
		main.findViewById(R.id.layout_remind_function).performClick();
		AppStart.runFor(100);
		((ToggleButton) main.findViewById(R.id.button_switch_call)).setChecked(true);
		((ToggleButton) main.findViewById(R.id.button_switch_sms)).setChecked(true);
		// The toggles take effect only when Save is clicked, so the reminders are stored before
		// the next ring.
		main.findViewById(R.id.button_save).performClick();
		AppStart.runFor(100);

		ring(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		// In the 0x20 frame, byte 2 holds the number's length, 11, and bytes 3 through 13 hold its
		// digits as ASCII; copyOfRange(3, 14) takes exactly those 11 bytes.
		byte[] call = band.lastWritten(0x20);
		assertEquals(11, call[2]);
		assertArrayEquals("13800138000".getBytes(), Arrays.copyOfRange(call, 3, 14));
		ring(TelephonyManager.CALL_STATE_OFFHOOK, "13800138000");
		// Answering sends a 0x21 frame whose byte 1 again carries the length 11.
		assertEquals(11, band.lastWritten(0x21)[1]);

		receiveSms();
		// The message goes out as 16 frames that start with 0x22.
		assertEquals(16, AppStart.framesOf(band, 0x22));
		// the sender's '+' is drawn from the font file as its full-width form
		byte[] plus = com.selmemex.max.camera2.FontBitmap.loadFont(app, "\uFF0B");
		// Each 0x22 frame carries 16 bitmap bytes from offset 4. The first two frames' bytes are
		// joined into 32 and must equal the glyph loaded from the font.
		byte[] sent = new byte[32];
		int half = 0;
		for (byte[] frame : band.written) {
			if (frame[0] == 0x22 && half < 2) {
				System.arraycopy(frame, 4, sent, 16 * half++, 16);
			}
		}
		assertArrayEquals(plus, sent);
		// The glyph must not be blank, so an empty lookup cannot match empty frame payloads.
		assertFalse(Arrays.equals(new byte[32], sent));
	}

	/** The alert level the band was last sent, once it is the expected one or 15 s have passed. */
	private int awaitLevel(int expected) throws Exception {
		// Polls every 100 ms, up to 150 times, for a 15 s total. Afterwards it reads byte 1 of the
		// last 0x23 frame whatever it holds, so a timeout returns the last level sent and the
		// assertion reports it.
		for (int i = 0; i < 150; i++) {
			byte[] frame = band.lastWritten(0x23);
			if (frame != null && frame[1] == expected) {
				break;
			}
			AppStart.runFor(100);
		}
		return band.lastWritten(0x23)[1];
	}

	@Test
	public void lostModeFollowsTheBandsSignal() throws Exception {
		Activity main = AppStart.openConnectedMain(band);
		main.findViewById(R.id.radio_settings).performClick();
		AppStart.runFor(100);
		main.findViewById(R.id.layout_lost_mode).performClick();
		AppStart.runFor(100);
		((ToggleButton) main.findViewById(R.id.button_switch_band)).setChecked(true);
		((ToggleButton) main.findViewById(R.id.button_switch_phone)).setChecked(true);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		ImageView signal = (ImageView) main.findViewById(R.id.image_signal);

		// At -60 the level is 0 and the signal image is the high drawable.
		assertEquals(0, awaitLevel(0));
		assertEquals(R.drawable.image_lost_mode_signal_high, shadowOf(signal.getDrawable()).getCreatedFromResId());
		// At -95 the level must become 1, and then the phone's vibrator is polled for up to 5 s.
		band.setRssi(-95);
		assertEquals(1, awaitLevel(1));
		for (int i = 0; i < 50 && !shadowOf(vibrator).isVibrating(); i++) {
			AppStart.runFor(100);
		}
		assertTrue(shadowOf(vibrator).isVibrating());
		// At -110 the level becomes 2, and 300 ms later the image is the null-signal drawable.
		band.setRssi(-110);
		assertEquals(2, awaitLevel(2));
		AppStart.runFor(300);
		assertEquals(R.drawable.image_lost_mode_signal_null, shadowOf(signal.getDrawable()).getCreatedFromResId());
		// Back at -60 the level returns to 0 and the vibration must have stopped.
		band.setRssi(-60);
		assertEquals(0, awaitLevel(0));
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
