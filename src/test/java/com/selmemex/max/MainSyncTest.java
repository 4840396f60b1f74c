/*
 * Drives the whole app under Robolectric against a band object to check four things: a bound band
 * connects and syncs on its own when the main screen opens, Sync on Settings pulls hours set
 * later, the Bluetooth switch drops and restores the connection, and unbinding clears the stored
 * address. The bound address and id are saved before the service is bound and the activity opened,
 * so they exist when the main screen starts. After every click or advertise, AppStart.runFor
 * advances the clock so scanning, connecting and syncing can finish before records are read back
 * through RecordDao.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.service.BLEService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import band.BandStandIn;

/** Opening the app connects to the bound band by itself and syncs; Sync on Settings syncs again. */
@RunWith(RobolectricTestRunner.class)
public class MainSyncTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Loads profile 1's records for the whole day and returns one hour's steps. The day is cloned
	 * so dayRange never gets the caller's calendar. Anything but exactly 24 records gives -1, so a
	 * partial or missing sync fails the assertion instead of throwing inside get.
	 */
	private int stepsAt(Calendar day, int hour) {
		Calendar[] range = CalendarUtil.dayRange((Calendar) day.clone());
		List stored = RecordDao.loadEntriesBetween(app, 1, range[0], range[1]);
		return stored.size() == 24 ? ((ActivityRecord) stored.get(hour)).getSteps() : -1;
	}

	@After
	public void closeApp() {
		// Runs after each test so nothing AppStart opened carries into the next test.
		AppStart.closeAll();
	}

	@Test
	public void boundBandSyncsWhenTheAppOpensAndOnSync() throws Exception {
		// The address and the id bytes 1, 2, 3, 4 match the address and the id "01020304" saved
		// below as the bound device; the last argument is the signal strength the band reports.
		BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[] { 1, 2, 3, 4 }, -60);
		SettingsFragment.saveDeviceAddress(app, "AA:BB:CC:DD:EE:01");
		SettingsFragment.saveDeviceId(app, "01020304");
		// The steps go on an hour of yesterday, and stepsAt expects all 24 hours of that day back
		// from the sync.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		band.setSteps(day, 10, 1000);

		BLEService service = AppStart.bindBleService();
		Activity main = AppStart.open(MainActivity.class, null);
		// The first 200 ms lets the screen and service settle before the band advertises, and 2500
		// ms then covers connecting and the history sync.
		AppStart.runFor(200);
		band.advertise();
		AppStart.runFor(2500);
		assertEquals(1000, stepsAt(day, 10));

		// This hour is set only after the first sync, so finding 1100 at 11:00 shows that the Sync
		// button fetched the history again.
		band.setSteps(day, 11, 1100);
		main.findViewById(R.id.radio_settings).performClick();
		AppStart.runFor(200);
		main.findViewById(R.id.button_sync).performClick();
		AppStart.runFor(2500);
		assertEquals(1100, stepsAt(day, 11));
		assertEquals("01020304", ((android.widget.TextView) main.findViewById(R.id.text_device_id)).getText().toString());

		// the Bluetooth switch disconnects the band, and connects it again
		main.findViewById(R.id.button_bluetooth_switch).performClick();
		// After the switch is turned back on, the band must advertise again before the state
		// returns to 2.
		AppStart.runFor(300);
		assertEquals(0, service.getConnectionState());
		main.findViewById(R.id.button_bluetooth_switch).performClick();
		AppStart.runFor(200);
		band.advertise();
		AppStart.runFor(1500);
		assertEquals(2, service.getConnectionState());

		// the tab shown again three times holds one receiver, and none while another tab is shown:
		// a reconnect there writes the time once, and Sync stores the band's new hour
		for (int i = 0; i < 3; i++) {
			main.findViewById(R.id.radio_progress).performClick();
			AppStart.runFor(100);
			main.findViewById(R.id.radio_settings).performClick();
			AppStart.runFor(100);
		}
		// Receivers are counted by simple class name because that class is not referenced here;
		// repeated showings of Settings must leave exactly one registered.
		int receivers = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper each : shadowOf(app).getRegisteredReceivers()) {
			receivers += each.getBroadcastReceiver().getClass().getSimpleName().equals("BluetoothSyncReceiver") ? 1 : 0;
		}
		assertEquals(1, receivers);
		main.findViewById(R.id.radio_progress).performClick();
		AppStart.runFor(100);
		// Clearing the written frames before the band leaves lets framesOf count only what this
		// reconnect sends, while Progress is shown: exactly one frame whose first byte is 0x01.
		band.written.clear();
		band.leave();
		AppStart.runFor(300);
		band.advertise();
		AppStart.runFor(2500);
		assertEquals(1, AppStart.framesOf(band, 0x01));
		band.setSteps(day, 12, 1200);
		main.findViewById(R.id.radio_settings).performClick();
		AppStart.runFor(100);
		main.findViewById(R.id.button_sync).performClick();
		AppStart.runFor(2500);
		assertEquals(1200, stepsAt(day, 12));

		// unbinding forgets the band
		main.findViewById(R.id.image_unbound).performClick();
		// The unbind asks for confirmation, and only its positive button makes the saved bound
		// address read back as null.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runFor(100);
		assertEquals(null, SettingsFragment.getBoundDeviceAddress(app));
	}
}
