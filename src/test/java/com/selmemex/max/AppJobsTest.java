/*
 * Runs the app's launcher, guide, main, pairing and share-result screens under Robolectric through
 * AppStart's helpers. Before each test the BLEService binder is registered for bindService, and
 * after each test every activity AppStart opened is destroyed. Started activities are read from
 * the application shadow's queue of intents, so each test consumes them in the order the app
 * started them.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.splash.GuideActivity;
import com.selmemex.wristband.wxapi.WXEntryActivity;
import com.baidu.android.pushservice.PushManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The app's screens from its launcher, as AppStart runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindService() {
		BLEService service = AppStart.bindBleService();
	}

	/**
	 * AppStart.launch only peeks the splash's intent. Taking it off the queue here means later
	 * reads see only activities started afterwards.
	 */
	private Intent splashTarget() throws Exception {
		Intent next = AppStart.launch();
		shadowOf(app).getNextStartedActivity();
		return next;
	}

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	@Test
	public void firstStartShowsTheGuideWhoseStartButtonLeadsToMain() throws Exception {
		// On a fresh install the splash hands on to the guide.
		Intent guideIntent = splashTarget();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		Activity guide = AppStart.open(GuideActivity.class, guideIntent);
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.layout_start).performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The guide's start marks this main screen as the first start-up.
		assertEquals(true, main.getBooleanExtra("KEY_IS_NEW_START_UP", false));

		// A second launch, after the guide has been left, goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
	}

	@Test
	public void swipingPastTheLastGuidePageLeadsToMain() throws Exception {
		Activity guide = AppStart.open(GuideActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		// a swipe: the pager scrolls to the last page, one drawn frame at a time
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		// Index 3 is past the third page. About 60 frames of 16 ms, close to one second, let the
		// smooth scroll run until the guide reacts to reaching it.
		pager.setCurrentItem(3);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			pager.computeScroll();
		}
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(true, guide.isFinishing());
	}

	@Test
	public void progressTabShowsTheSyncedSteps() throws Exception {
		// Three hours from today's midnight with 100, 200 and 300 steps, totalling the 600 the
		// progress tab must show.
		List<ActivityRecord> hours = new ArrayList<ActivityRecord>();
		for (int i = 0; i < 3; i++) {
			ActivityRecord hour = new ActivityRecord();
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, 0);
			time.add(Calendar.HOUR_OF_DAY, i);
			hour.setTime(time);
			hour.setSteps(100 * (i + 1));
			hours.add(hour);
		}
		// with no profile saved, the profile id is 1
		RecordDao.saveEntries(app, hours, 1);

		Activity main = AppStart.open(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("600", ((TextView) main.findViewById(R.id.text_value_steps)).getText().toString());
	}

	@Test
	public void pairingScreenRegistersWithThePushService() {
		AppStart.open(BluetoothActivity.class, null);
		// The last recorded start must carry the expected type and key string, and the
		// notification builder must use the custom layout and title view.
		assertEquals("0:PUSH_API_KEY_PLACEHOLDER", PushManager.startedWork.get(PushManager.startedWork.size() - 1));
		assertEquals(R.layout.notification_custom_builder, PushManager.notificationBuilder.layoutId);
		assertEquals(R.id.notification_title, PushManager.notificationBuilder.titleId);
	}

	@Test
	public void shareResultReleasesTheScreenshotUnlessDenied() {
		// The bitmap and view are handed over through static setters, which is how the share
		// result reaches the screenshot it may recycle.
		Bitmap shot = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		WXEntryActivity.setBitmap(shot);
		WXEntryActivity.setView(new View(app));
		// With errCode -4 the activity finishes but leaves the bitmap alive.
		Activity denied = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("errCode", -4)).setup().get();
		assertEquals(false, shot.isRecycled());
		assertEquals(true, denied.isFinishing());
		// WeChat answers the activity named after the app's package
		Intent result = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra("errCode", 0);
		// The package-named class resolves through an alias to the real WXEntryActivity.
		assertEquals(WXEntryActivity.class.getName(),
				app.getPackageManager().resolveActivity(result, 0).activityInfo.targetActivity);
		Activity shared = AppStart.open(WXEntryActivity.class, result);
		// With errCode 0 the screenshot is recycled.
		assertEquals(true, shot.isRecycled());
		assertEquals(true, shared.isFinishing());
	}
}
