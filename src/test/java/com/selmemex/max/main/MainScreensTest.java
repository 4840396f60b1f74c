/*
 * Fills the database with hourly records, opens the main activity and checks several screens: the
 * Progress tab's daily, weekly, monthly and yearly totals and averages, the Activity tab's hours
 * and touch marker, the share dialog's three choices, and the Back dialog. hour() only queues
 * records, and open() saves them in one go, so it must run before anything is read. view() looks
 * inside the Activity fragment first while it is visible, so an id that also exists elsewhere
 * resolves to that fragment's copy, and otherwise falls back to the activity. Chart points come
 * from the chart's dataset, and the marker texts are read from private fields through reflection.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.AppStart;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityRecord;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen's tabs with records in the database. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityRecord> records = new ArrayList<ActivityRecord>();
	private MainActivity main;

	/**
	 * Builds one record at the given hour some days back, keeping the current minutes and seconds,
	 * and only queues it.
	 */
	private void hour(int daysAgo, int hour, int steps, int sleep) {
		ActivityRecord record = new ActivityRecord();
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DATE, -daysAgo);
		time.set(Calendar.HOUR_OF_DAY, hour);
		record.setTime(time);
		record.setSteps(steps);
		record.setSleep(sleep);
		records.add(record);
	}

	private void open() throws Exception {
		// Records are saved under profile 1 before the activity starts, so its first screen
		// already has them.
		RecordDao.saveEntries(app, records, 1);
		AppStart.bindBleService();
		main = AppStart.open(MainActivity.class, null);
		AppStart.runFor(100);
	}

	private View view(int id) {
		Fragment activity = main.getFragmentManager().findFragmentByTag("FRAGMENT_ACTIVITY");
		View inActivity = activity != null && activity.isVisible() ? activity.getView().findViewById(id) : null;
		return inActivity != null ? inActivity : main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		view(id).performClick();
		AppStart.runFor(100);
	}

	/**
	 * Counts days from start up to but not including tomorrow, comparing year and day of year so
	 * the time of day does not matter. A start of today gives 1, and yesterday gives 2.
	 */
	private static int daysSince(Calendar start) {
		Calendar day = (Calendar) start.clone();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		int days = 0;
		for (; day.get(Calendar.YEAR) != tomorrow.get(Calendar.YEAR)
				|| day.get(Calendar.DAY_OF_YEAR) != tomorrow.get(Calendar.DAY_OF_YEAR); day.add(Calendar.DATE, 1)) {
			days++;
		}
		return days;
	}

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	@Test
	public void progressShowsTotalsAndAveragesOfEachPeriod() throws Exception {
		// The totals used below are 2000 for the week (today and yesterday), 4100 for the month
		// (adding 20 days ago) and 7750 for the year (adding 100 days ago).
		hour(0, 1, 600, 0);
		hour(0, 2, 0, 90);
		hour(1, 9, 1400, 0);
		hour(1, 3, 0, 90);
		hour(20, 10, 2100, 0);
		hour(100, 10, 3650, 0);
		open();

		assertEquals("600", text(R.id.text_value_steps));
		// 90 sleep minutes show as 01h, and today's 600 steps show 22 calories.
		assertEquals("01h", text(R.id.text_value_sleep));
		assertEquals("22", text(R.id.text_value_burn));
		// Asleep and Awake redraw the chart at once
		click(R.id.radio_asleep);
		assertEquals(app.getString(R.string.SLEEP_RATING), chartTitle());
		click(R.id.radio_awake);
		assertEquals(app.getString(R.string.CALORLES), chartTitle());

		click(R.id.button_right);
		assertEquals(app.getString(R.string.WEEKLY_REPORT), text(R.id.text_title));
		// the week's days are the seven after its start, up to today
		assertEquals(String.valueOf(2000 / 7), text(R.id.text_value_steps));

		// The month average divides 4100 by the days from one month ago through today. If a month
		// back is 30 days, monthStart is 31 days back, daysSince gives 32, and the divisor is 31.
		click(R.id.button_right);
		Calendar monthStart = Calendar.getInstance();
		monthStart.add(Calendar.MONTH, -1);
		monthStart.add(Calendar.DATE, -1);
		assertEquals(String.valueOf(4100 / (daysSince(monthStart) - 1)), text(R.id.text_value_steps));
		// a month back from the 31st is the shorter month's last day, not a day of this month
		Calendar march31 = Calendar.getInstance();
		march31.set(2026, Calendar.MARCH, 31);
		Calendar start = CalendarUtil.lastMonthRange(march31)[0];
		assertEquals(Calendar.FEBRUARY, start.get(Calendar.MONTH));
		assertEquals(27, start.get(Calendar.DAY_OF_MONTH));

		click(R.id.button_right);
		assertEquals(app.getString(R.string.YEARLY_REPORT), text(R.id.text_title));
		// The year's 7750 steps are divided by 365, which gives 21.
		assertEquals(String.valueOf(7750 / 365), text(R.id.text_value_steps));
		// Asleep: a month's point is the average of its days' sleep ratings, 90 minutes of 12 hours each
		click(R.id.radio_asleep);
		// 90 / 12 is integer division, 7, compared exactly with the largest point of the chart's
		// first series.
		assertEquals(90 / 12, largestChartValue(), 0);
		click(R.id.radio_awake);

		// Right from the yearly report wraps back to the daily one, and left from daily goes to
		// yearly.
		click(R.id.button_right);
		assertEquals("600", text(R.id.text_value_steps));
		click(R.id.button_left);
		assertEquals(app.getString(R.string.YEARLY_REPORT), text(R.id.text_title));

		// the steps circle opens the Activity tab on its steps view
		click(R.id.button_right);
		click(R.id.image_circle_step);
		assertEquals(app.getString(R.string.Steps), text(R.id.activity_text));
		assertEquals("600", text(R.id.text_big_circle_value));
	}

	private String chartTitle() {
		return chartSeries().getTitle();
	}

	/**
	 * The first child of layout_chart is cast to the chart type to reach its dataset's first
	 * series, which holds both the title and the points.
	 */
	private a.a.b.d chartSeries() {
		return ((a.a.b_2) ((ViewGroup) view(R.id.layout_chart)).getChildAt(0)).getDataset().getSeriesAt(0);
	}

	private double largestChartValue() {
		a.a.b.d series = chartSeries();
		// Starting at 0 means a series with no points, or only negative ones, reports 0.
		double largest = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			largest = Math.max(largest, series.getY(i));
		}
		return largest;
	}

	private ActivityFragment activityFragment() {
		return (ActivityFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_ACTIVITY");
	}

	/** A drag over the chart at the middle of an hour's bar; the marker's texts. */
	private String[] touch(int hour) throws Exception {
		ActivityFragment fragment = activityFragment();
		ViewGroup chart = (ViewGroup) view(R.id.layout_chart);
		View chartView = chart.getChildAt(0);
		// barBounds holds the x edges of the hour bars, index hour on the left and hour + 1 on the
		// right, so the midpoint falls inside that hour's bar; y 10 is near the chart's top.
		float x = (fragment.barBounds[hour] + fragment.barBounds[hour + 1]) / 2;
		long now = SystemClock.uptimeMillis();
		// A single MOVE event, without a DOWN, moves the marker. Its two texts are private fields
		// of lineValue's class, so they are read through reflection.
		chartView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
		java.lang.reflect.Field top = fragment.lineValue.getClass().getDeclaredField("topText");
		java.lang.reflect.Field bottom = fragment.lineValue.getClass().getDeclaredField("bottomText");
		top.setAccessible(true);
		bottom.setAccessible(true);
		return new String[] { (String) top.get(fragment.lineValue), (String) bottom.get(fragment.lineValue) };
	}

	@Test
	public void activityShowsTheDaysHoursAndTheTouchedHour() throws Exception {
		hour(1, 9, 1400, 0);
		hour(1, 3, 0, 90);
		open();
		// The Activity tab opens on today, and one step left shows yesterday with its 1400 steps
		// and 90 sleep minutes.
		click(R.id.radio_activity);
		click(R.id.button_date_left);
		assertEquals("1400", text(R.id.text_small_circle_3_value));
		assertEquals(app.getString(R.string.km), text(R.id.text_small_circle_2_measure));

		// calories tab: the hour's calories from its steps
		String[] marker = touch(9);
		// The tab starts on calories, where 1400 steps at 09:00 show 54.35. On the steps view hour
		// 8 shows 0 because no record exists for it.
		assertEquals("54.35", marker[0]);
		assertEquals("09:00", marker[1]);
		click(R.id.button_right);
		assertEquals(app.getString(R.string.Steps), text(R.id.activity_text));
		assertEquals("1400", touch(9)[0]);
		assertEquals("0", touch(8)[0]);
		click(R.id.button_right);
		// Right goes from calories to steps to sleep; on sleep, the 90 minutes at 03:00 show as
		// Deep and total 1h.
		assertEquals(app.getString(R.string.Deep), touch(3)[0]);
		assertEquals("1h", text(R.id.text_big_circle_value));

		// the next day is today; there is no day after it
		click(R.id.button_date_right);
		// Today has no sleep records here, so it shows 0h.
		assertEquals("0h", text(R.id.text_big_circle_value));
		// A second step right stays on today, whose day of month is still in the date text.
		click(R.id.button_date_right);
		Calendar today = Calendar.getInstance();
		assertEquals(true, text(R.id.text_date).contains(String.format("%02d", today.get(Calendar.DAY_OF_MONTH))));

		click(R.id.radio_settings);
		// Settings hides the Activity fragment instead of removing it, so view() falls back to the
		// activity and finds the imperial radio there.
		assertEquals(true, activityFragment().isHidden());
		click(R.id.radio_imperial);
		click(R.id.radio_activity);
		// Right moves to the steps view, whose distance circle now carries the imperial unit.
		click(R.id.button_right);
		assertEquals(app.getString(R.string.mile), text(R.id.text_small_circle_2_measure));
	}

	private void share(int choice) throws Exception {
		click(R.id.radio_activity);
		click(R.id.image_share);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists three choices. The first two go to a messaging app with scenes 1 and 0,
		// and the third goes to a social app.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals("Facebook", dialog.getListView().getAdapter().getItem(2));
		shadowOf(dialog).clickOnItem(choice);
		AppStart.runFor(100);
	}

	@Test
	public void shareHandsTheScreenshotOnOrSaysThereIsNoApp() throws Exception {
		open();
		// With neither app installed, each choice shows its own no-app toast instead of sharing.
		share(0);
		assertEquals(app.getString(R.string.install_WX), ShadowToast.getTextOfLatestToast());
		share(2);
		assertEquals(app.getString(R.string.no_facebook_in_your_phone), ShadowToast.getTextOfLatestToast());

		// Installing a package under this name lets the first two choices send requests through
		// WXAPIFactory. Its sentRequests keeps them, so the last entry tells which scene was used.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		share(0);
		assertEquals(1, WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1).scene);
		share(1);
		assertEquals(0, WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1).scene);

		// The third choice needs an activity that resolves an image/png ACTION_SEND in the default
		// category. The main activity is opened again after that is registered, and the share must
		// then start an ACTION_SEND aimed at that package.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "ShareActivity";
		Intent send = new Intent(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.setType("image/png");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, facebook);
		main = AppStart.open(MainActivity.class, null);
		AppStart.runFor(100);
		share(2);
		Intent shared = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.facebook.katana", shared.getPackage());
	}

	@Test
	public void backAsksWhetherToExit() throws Exception {
		open();
		// Back is sent as a down and up pair. The activity stays open and shows the exit dialog,
		// whose negative button is the complete-exit choice.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(false, main.isFinishing());
		assertEquals(app.getString(R.string.finish_app_select), shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.Completely_exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
