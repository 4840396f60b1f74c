/*
 * Checks the pairing screen against a simulated band. A band found during the scan is bound, its
 * id is stored, and its hourly records are saved. With no band advertising, the screen says so and
 * waits for the user. Each test registers the BLEService binder before opening the activity, and
 * AppStart.closeAll destroys what was opened.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.BluetoothActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import band.BandStandIn;

/** Pairing on the pairing screen: scan, connect, bind, time, count, hourly records, database. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity openPairing() {
		// Registering first means the activity's bindService connects to this service.
		BLEService service = AppStart.bindBleService();
		return AppStart.open(BluetoothActivity.class, null);
	}

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	@Test
	public void pairingFindsBindsAndSyncsTheBand() throws Exception {
		BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[] { 0x0A, 0x0B, 0x0C, 0x0D }, -60);
		// yesterday: the app drops hours later than now, which the band reports as empty
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		band.setSteps(day, 8, 300);
		band.setSteps(day, 9, 500);
		band.setSleep(day, 2, 2);
		band.setSteps(Calendar.getInstance(), 0, 10);

		Activity pairing = openPairing();
		// The scan starts before the band advertises, so the band is found during it.
		pairing.findViewById(R.id.image_circle).performClick();
		AppStart.runFor(100);
		band.advertise();
		AppStart.runFor(3000);

		assertNotNull(band.lastWritten(0x01));
		// The stored id is the band's four id bytes as upper-case hex, 0A 0B 0C 0D giving
		// "0A0B0C0D".
		assertEquals("0A0B0C0D", SettingsFragment.getBoundDeviceId(app));
		Calendar[] range = CalendarUtil.dayRange((Calendar) day.clone());
		// with no profile the profile id is 1
		List stored = RecordDao.loadEntriesBetween(app, 1, range[0], range[1]);
		// One record per hour of the day, in hour order, so index 8 is 08:00 and index 2 is 02:00.
		assertEquals(24, stored.size());
		ActivityRecord eight = (ActivityRecord) stored.get(8);
		assertEquals(300, eight.getSteps());
		// The app computes calories from the hour's steps with these same arguments.
		assertEquals(FitnessCalculator.estimateCalories(1, 175, 70, 300), eight.getCalories(), 0.001);
		assertEquals(2, ((ActivityRecord) stored.get(2)).getSleep());
	}

	@Test
	public void noBandInRangeSaysSo() throws Exception {
		Activity pairing = openPairing();
		// This band never advertises, so the 1.5 s scan ends with nothing found.
		new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[4], -60);
		pairing.findViewById(R.id.image_circle).performClick();
		AppStart.runFor(1500);
		assertEquals(pairing.getString(R.string.Do_not_find_any_device), ShadowToast.getTextOfLatestToast());

		// A back press is a down then an up event. It asks whether to leave instead of finishing.
		pairing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pairing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(pairing.getString(R.string.finish_app_select),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the screen stays until the user chooses
		assertEquals(false, pairing.isFinishing());
		// Skipping pairing starts MainActivity and finishes this screen.
		pairing.findViewById(R.id.layout_skip).performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(true, pairing.isFinishing());
	}
}
