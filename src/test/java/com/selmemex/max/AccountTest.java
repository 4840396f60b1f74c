/*
 * Drives the profile screen of MainActivity against a local account server, checking the dialog
 * message the app shows after each sign-up, login, password change, upload and download. The
 * server address goes into the app's preferences before any screen opens. Hourly records are
 * written straight into the database so that uploads have data. Helpers tap a view, let the looper
 * and background work run, then wait for a new non-progress dialog and read its message. Every
 * activity opened is destroyed after the test by AppStart.closeAll.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.model.ActivityRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.AccountServerStandIn;

/** Register, log in and out, change the password, upload and download, on the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity main;

	/**
	 * Gives the app 50 ms of looper and real time after the tap, so the dialog or screen it opens
	 * is there before the next step.
	 */
	private void click(int id) throws Exception {
		main.findViewById(id).performClick();
		AppStart.runFor(50);
	}

	private void enter(int rowId, String text) throws Exception {
		AppStart.enter(main, rowId, text);
	}

	/** The message of the dialog the app shows once the server has answered. */
	private String answer(int id) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(id);
		return awaitAnswer(before);
	}

	/**
	 * Polls up to 100 times, 30 ms each, until the latest dialog is neither the one shown before
	 * the action nor a ProgressDialog. If that never happens, it reads whatever dialog is latest,
	 * so a slow server shows as a wrong message rather than a timeout.
	 */
	private String awaitAnswer(AlertDialog before) throws Exception {
		for (int i = 0; i < 100 && (ShadowAlertDialog.getLatestAlertDialog() == before
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			AppStart.runFor(30);
		}
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clones day so the caller's Calendar can be reused for several hours. The record is stored
	 * under profile id 1.
	 */
	private void saveHour(Calendar day, int hour, int steps) {
		ActivityRecord record = new ActivityRecord();
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		record.setTime(time);
		record.setSteps(steps);
		List<ActivityRecord> records = new ArrayList<ActivityRecord>();
		records.add(record);
		RecordDao.saveEntries(app, records, 1);
	}

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	@Test
	public void accountAndCloudRecords() throws Exception {
		// any free port: each request goes where the server setting points
		AccountServerStandIn server = new AccountServerStandIn(0);
		try {
			// commit writes synchronously, so the address is in place before MainActivity reads
			// it.
			app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit()
					.putString("KEY_SERVER_URL", server.baseUrl()).commit();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			// Two hours of yesterday, 1200 + 800 = 2000 steps, the total checked on the activity
			// screen at the end.
			saveHour(yesterday, 9, 1200);
			saveHour(yesterday, 10, 800);

			AppStart.bindBleService();
			main = AppStart.open(MainActivity.class, null);
			click(R.id.radio_settings);
			click(R.id.layout_profile);

			enter(R.id.layout_name, "ann");
			enter(R.id.layout_password, "secret1");
			// The same password is kept for all three sign-ups. Only the name decides that the
			// third, ann again, is refused as existing.
			assertEquals(app.getString(R.string.Sign_Up_Successful), answer(R.id.button_register));
			enter(R.id.layout_name, "bob");
			assertEquals(app.getString(R.string.Sign_Up_Successful), answer(R.id.button_register));
			enter(R.id.layout_name, "ann");
			assertEquals(app.getString(R.string.Account_already_exists), answer(R.id.button_register));

			enter(R.id.layout_password, "wrong12");
			assertEquals(app.getString(R.string.name_or_password_error), answer(R.id.layout_login));
			enter(R.id.layout_password, "secret1");
			assertEquals(app.getString(R.string.Log_In_Successful), answer(R.id.layout_login));

			// The reset dialog holds three password fields, and the new password is typed twice.
			click(R.id.button_reset_password);
			AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) reset.findViewById(R.id.edit_password_old)).setText("secret1");
			((EditText) reset.findViewById(R.id.edit_password_new)).setText("secret2");
			((EditText) reset.findViewById(R.id.edit_password_new2)).setText("secret2");
			reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(app.getString(R.string.Reset_the_password_successful), awaitAnswer(reset));

			// log out, then the old password is refused and the new one accepted
			click(R.id.layout_login);
			// Tapping login while logged in asks for confirmation, and its OK logs out.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppStart.runFor(50);
			enter(R.id.layout_password, "secret1");
			assertEquals(app.getString(R.string.name_or_password_error), answer(R.id.layout_login));
			enter(R.id.layout_password, "secret2");
			assertEquals(app.getString(R.string.Log_In_Successful), answer(R.id.layout_login));

			assertEquals(app.getString(R.string.Upload_Complete), answer(R.id.button_upload));
			// Gives the upload's remaining requests time to reach the server before its count is
			// read.
			AppStart.runFor(100);
			assertEquals(2, server.uploads.size());
			// Adds today's midnight hour with 50 steps, after which the count grows from 2 to 5.
			saveHour(Calendar.getInstance(), 0, 50);
			assertEquals(app.getString(R.string.Upload_Complete), answer(R.id.button_upload));
			// the second upload starts at the day of the last uploaded hour
			assertEquals(5, server.uploads.size());

			// a fresh install: the records come back from the server
			app.deleteDatabase("wristband");
			assertEquals(app.getString(R.string.Download_Complete), answer(R.id.button_download));
			AppStart.runFor(500);
			click(R.id.radio_activity);
			click(R.id.button_date_left);
			// Paging the activity tab back one day shows yesterday's 1200 + 800 from the
			// downloaded records, since the local database was deleted.
			assertEquals("2000", ((TextView) main.findViewById(R.id.text_small_circle_3_value)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
