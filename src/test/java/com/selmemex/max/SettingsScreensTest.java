/*
 * Walks the Settings tab's profile, goal, alarm, about and test screens on a connected main
 * screen. Each save must show its toast or value, show it again on reopening, and write the
 * matching frame to the band. A second test follows the first-start chain from profile through
 * goal and alarm to the pairing activity. Each test sets the shared main field before the click,
 * text and enterName helpers use it, and every click runs the clock 100 ms so the screen change
 * finishes.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.splash.BluetoothActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import band.BandStandIn;
import kankan.wheel.widget.WheelView;

/** The Settings tab's sub-screens and the first-start chain. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity main;

	private void click(int id) throws Exception {
		main.findViewById(id).performClick();
		AppStart.runFor(100);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void enterName(String name) throws Exception {
		AppStart.enter(main, R.id.layout_name, name);
	}

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	/**
	 * Sends a single ACTION_UP one pixel above the wheel's bottom edge, with no DOWN before it.
	 * The checks below expect this to move the wheel one item on, such as 07:00 to 08:00 or
	 * English to Chinese.
	 */
	private static void touchLowerHalf(WheelView wheel) {
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 1, 0));
	}

	@Test
	public void subScreensSaveShowAgainAndTellTheBand() throws Exception {
		BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[] { 1, 2, 3, 4 }, -60);
		main = AppStart.openConnectedMain(band);
		click(R.id.radio_settings);

		click(R.id.layout_profile);
		// the wheels: one step on from 07:00 and from English
		click(R.id.text_date_time_begin);
		touchLowerHalf((WheelView) main.findViewById(R.id.wheel_hour));
		click(R.id.button_two_wheel_commit);
		assertEquals("08:00", text(R.id.text_date_time_begin));
		click(R.id.layout_language);
		touchLowerHalf((WheelView) main.findViewById(R.id.wheel_wheel));
		click(R.id.button_one_wheel_commit);
		assertEquals("Chinese", text(R.id.text_language));
		enterName("");
		// An empty name is refused with the empty-name toast.
		assertEquals(app.getString(R.string.name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		enterName("Eve");
		((EditText) main.findViewById(R.id.edit_height)).setText("180");
		((EditText) main.findViewById(R.id.edit_weight)).setText("80");
		click(R.id.radio_woman);
		click(R.id.button_save);
		assertEquals(app.getString(R.string.Save_succeeded), ShadowToast.getTextOfLatestToast());
		// The 0x0C frame starts with height, weight and 0 for the woman radio. Because 180 is cast
		// to a byte it wraps to -76, and both sides are compared as strings of bytes.
		assertEquals(Arrays.toString(new byte[] { 0x0C, (byte) 180, 80, 0 }),
				Arrays.toString(Arrays.copyOf(band.lastWritten(0x0C), 4)));
		click(R.id.layout_profile);
		assertEquals("Eve", text(R.id.text_name));
		assertEquals("180", text(R.id.edit_height));
		assertTrue(((RadioButton) main.findViewById(R.id.radio_woman)).isChecked());
		click(R.id.button_back);

		click(R.id.layout_goal);
		click(R.id.button_step);
		WheelView wheel = (WheelView) main.findViewById(R.id.wheel_wheel);
		touchLowerHalf(wheel);
		touchLowerHalf(wheel);
		click(R.id.button_one_wheel_commit);
		assertEquals("GOAL = 3000", text(R.id.button_step));
		click(R.id.button_save);
		byte[] goal = band.lastWritten(0x0B);
		// The 0x0B frame holds the step goal big-endian in bytes 2 and 3: 3000 is 0x0B 0xB8, and
		// masking with 0xFF keeps 0xB8 from sign-extending to a negative int.
		assertEquals(3000, ((goal[2] & 0xFF) << 8) | (goal[3] & 0xFF));
		click(R.id.layout_goal);
		assertEquals("GOAL = 3000", text(R.id.button_step));
		// Reset asks first, and only its positive button restores 2000 steps, 100 calories and 8.0
		// hours.
		click(R.id.button_reset_all);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runFor(50);
		assertEquals("GOAL = 2000", text(R.id.button_step));
		assertEquals("GOAL = 100", text(R.id.button_burn));
		assertEquals("GOAL = 8.0 H", text(R.id.button_sleep));
		click(R.id.button_back);

		click(R.id.layout_alarm);
		((ToggleButton) main.findViewById(R.id.button_alarm_switch)).setChecked(true);
		((EditText) main.findViewById(R.id.edit_alarm_hour)).setText("6");
		((EditText) main.findViewById(R.id.edit_alarm_minute)).setText("45");
		((CheckBox) main.findViewById(R.id.check_monday)).setChecked(true);
		((CheckBox) main.findViewById(R.id.check_friday)).setChecked(true);
		click(R.id.button_save);
		// The 0x03 frame starts with hour, minute and a day byte, which is 0x11 with Monday and
		// Friday checked.
		assertEquals(Arrays.toString(new byte[] { 0x03, 6, 45, 0x11 }),
				Arrays.toString(Arrays.copyOf(band.lastWritten(0x03), 4)));
		click(R.id.layout_alarm);
		assertEquals("6", text(R.id.edit_alarm_hour));
		assertTrue(((CheckBox) main.findViewById(R.id.check_friday)).isChecked());
		click(R.id.button_back);

		click(R.id.layout_about_us);
		assertEquals("Wristband 1.0", text(R.id.text_version));
		click(R.id.button_back);
		click(R.id.layout_test);
		// The test screen's version text starts with the band id, the hex of the bytes 1, 2, 3, 4
		// the band was built with.
		assertTrue(text(R.id.text_version).startsWith("01020304"));
	}

	@Test
	public void firstStartGoesFromProfileThroughGoalAndAlarmToPairing() throws Exception {
		// Only the service is bound; the KEY_IS_NEW_START_UP extra set to true starts the main
		// activity on the first-start chain.
		AppStart.bindBleService();
		Intent firstStart = new Intent(app, MainActivity.class).putExtra("KEY_IS_NEW_START_UP", true);
		main = AppStart.open(MainActivity.class, firstStart);
		AppStart.runFor(100);
		enterName("Ann");
		click(R.id.button_save);
		// Saving the profile leads straight to the goal screen showing 2000, and saving that leads
		// to the alarm screen.
		assertEquals("GOAL = 2000", text(R.id.button_step));
		click(R.id.button_save);
		((EditText) main.findViewById(R.id.edit_alarm_hour)).setText("7");
		((EditText) main.findViewById(R.id.edit_alarm_minute)).setText("0");
		click(R.id.button_save);
		// The last save starts the pairing activity and finishes the main one.
		assertEquals(BluetoothActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
