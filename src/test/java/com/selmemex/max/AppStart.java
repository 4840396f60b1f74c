/*
 * Serves both as a runnable walk through the app and as the helpers the other tests share.
 * Activities are built with Robolectric controllers and kept in CONTROLLERS, so they can later be
 * paused, stopped and destroyed. Intents the app starts are taken from the application shadow's
 * queue and built by follow. runFor alternates looper idling with real sleeps, so background
 * threads and timers move on. An opened activity lives until destroyFinished or closeAll ends it.
 */
package com.selmemex.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import band.BandStandIn;
import media.MediaStoreStandIn;
import server.AccountServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part: Android starts the app at its launcher activity; here Robolectric does. Prints
 * each screen the app reaches with its texts and writes a PNG of it to target/screens/. Run by
 * name: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * The whole walk shares one band and one server. The server listens on the fixed port 8090, so
	 * two runs cannot hold it at once.
	 */
	@Test
	public void start() throws Exception {
		// Android binds the app's BLEService for its activities; here the host hands over its binder.
		BLEService service = bindBleService();
		// The band stand-in, in range, holding a few hours of yesterday and of today's first hour.
		BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[] { 0x0A, 0x0B, 0x0C, 0x0D }, -60);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		band.setSleep(yesterday, 1, 2);
		band.setSleep(yesterday, 2, 1);
		band.setSteps(yesterday, 9, 1200);
		band.setSteps(yesterday, 10, 800);
		band.setSteps(Calendar.getInstance(), 0, 50);

		// The server stand-in on loopback; the app's server address setting points at it.
		AccountServerStandIn server = new AccountServerStandIn(8090);
		RuntimeEnvironment.getApplication().getSharedPreferences("KEY_WRISTBAND", 0).edit()
				.putString("KEY_SERVER_URL", server.baseUrl()).commit();

		System.out.println("== first opening");
		// With fresh preferences the splash hands on to the guide.
		Activity guide = openFromLauncher("1-guide");
		// go to the third page, whose start button leads to the main screen
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		show(guide, "1-guide-page3");
		guide.findViewById(R.id.layout_start).performClick();
		Activity main = follow("2-main-profile");

		// first start: profile, goal and alarm, then the pairing screen
		enter(main, R.id.layout_name, "Ann");
		enter(main, R.id.layout_password, "secret1");
		main.findViewById(R.id.button_register).performClick();
		// Sign-up answers from another thread, and 1.5 s gives its dialog time to appear before
		// its message is printed.
		runFor(1500);
		System.out.println("sign up: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) main.findViewById(R.id.edit_height)).setText("165");
		((EditText) main.findViewById(R.id.edit_weight)).setText("60");
		// On first start each save moves to the next page: profile, goal, alarm. The alarm's save
		// starts the pairing screen.
		main.findViewById(R.id.button_save).performClick();
		runFor(100);
		show(main, "3-main-goal");
		main.findViewById(R.id.button_save).performClick();
		runFor(100);
		show(main, "4-main-alarm");
		((ToggleButton) main.findViewById(R.id.button_alarm_switch)).setChecked(true);
		((EditText) main.findViewById(R.id.edit_alarm_hour)).setText("7");
		((EditText) main.findViewById(R.id.edit_alarm_minute)).setText("30");
		((CheckBox) main.findViewById(R.id.check_monday)).setChecked(true);
		main.findViewById(R.id.button_save).performClick();
		Activity pairing = follow("5-pairing");

		pairing.findViewById(R.id.image_circle).performClick();
		runFor(100);
		// The scan is started first and the band advertises 100 ms later, so it is found during
		// the scan. Three seconds cover the connection and the record sync.
		band.advertise();
		runFor(3000);
		show(pairing, "6-pairing-synced");
		System.out.println("band received: " + commands(band));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		pairing.findViewById(R.id.layout_skip).performClick();
		// Finishing main and disconnecting the service lets destroyFinished end both first-run
		// screens before the second opening.
		follow("7-main").finish();
		service.disconnect();
		runFor(200);
		destroyFinished();

		System.out.println("== second opening");
		// A new hour on the band and an empty command log, so the second connection's commands
		// print alone.
		band.setSteps(yesterday, 11, 600);
		band.written.clear();
		main = openFromLauncher("8-main");
		band.advertise();
		runFor(3000);
		System.out.println("band received: " + commands(band));
		main.findViewById(R.id.radio_activity).performClick();
		runFor(200);
		main.findViewById(R.id.button_date_left).performClick();
		runFor(200);
		show(main, "9-activity-yesterday");

		// every screen of the Settings tab
		main.findViewById(R.id.radio_settings).performClick();
		runFor(100);
		show(main, "10-settings");
		// Resource names rather than R fields, so each name also gives its screen file name after
		// dropping layout_, numbered 11 to 17.
		String[] rows = { "layout_profile", "layout_goal", "layout_alarm", "layout_remind_function", "layout_lost_mode",
				"layout_about_us", "layout_test" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(main.getResources().getIdentifier(rows[i], "id", main.getPackageName())).performClick();
			runFor(200);
			show(main, (11 + i) + "-" + rows[i].substring("layout_".length()));
			main.findViewById(R.id.button_back).performClick();
			runFor(100);
		}
		// the remote camera, on the phone's camera and gallery
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
		main.findViewById(R.id.layout_camera).performClick();
		Activity camera = follow("18-camera");
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		// Robolectric's fake holder never creates a surface, so the callbacks the camera
		// registered are called by hand with a 480×640 size.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
			callback.surfaceChanged(shadowOf(surface).getFakeSurfaceHolder(), 0, 480, 640);
		}
		runFor(200);
		// Removes the printed bytes 10, 13 and 70, leaving the camera screen's other commands
		// visible.
		System.out.println("band received: " + commands(band).replaceAll("(10 |13 |70 )", ""));
		server.stop();
	}

	/** How many frames the band got whose command byte is command. */
	public static int framesOf(BandStandIn band, int command) {
		// Only the first byte of each frame is compared. & 0xFF makes bytes above 0x7F compare as
		// 128 to 255 instead of negative values. The loop holds band.written's lock, the same one
		// commands takes.
		int count = 0;
		synchronized (band.written) {
			for (byte[] frame : band.written) {
				count += (frame[0] & 0xFF) == command ? 1 : 0;
			}
		}
		return count;
	}

	public static String commands(BandStandIn band) {
		// One two-digit upper-case hex byte per frame, in arrival order, each followed by a space.
		// For example, frames starting 0x01 and 0x50 give "01 50 ".
		StringBuilder text = new StringBuilder();
		synchronized (band.written) {
			for (byte[] frame : band.written) {
				text.append(String.format("%02X ", frame[0]));
			}
		}
		return text.toString();
	}

	/** A tap on a row that asks for a text in a dialog, the text typed, and the dialog's OK. */
	public static void enter(Activity activity, int rowId, String text) throws Exception {
		activity.findViewById(rowId).performClick();
		runFor(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's whole view tree is searched for its first EditText, so rows whose dialogs
		// build different layouts all work. A dialog without one fails here with a
		// NullPointerException.
		findEditText(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runFor(50);
	}

	/**
	 * Depth-first, children in index order. Returns the first EditText met, or null when the tree
	 * has none.
	 */
	static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Keyed by activity instance, so destroy can find the controller of any activity the app
	 * finished. Entries leave only through destroy.
	 */
	static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<Activity, ActivityController<? extends Activity>>();

	/** Starts an activity as Android does, and keeps it so that the host can end it. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Android destroys the activities the app finished. */
	static void destroyFinished() {
		destroy(false);
	}

	/** Ends every activity the host started, as Android does when the app's process goes. */
	public static void closeAll() {
		destroy(true);
	}

	/**
	 * MainActivity ends the whole process in its onDestroy (System.exit); here the host keeps its
	 * own process and stops at that exit.
	 */
	private static void destroy(boolean all) {
		// Iterates over a copy of the keys, because the loop removes entries.
		for (Activity activity : new ArrayList<Activity>(CONTROLLERS.keySet())) {
			if (all || activity.isFinishing()) {
				ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
				// This manager turns System.exit into a SecurityException caught below.
				// checkPermission allows everything else, including putting the previous manager
				// back in finally.
				SecurityManager previous = System.getSecurityManager();
				System.setSecurityManager(new SecurityManager() {
					@Override
					public void checkExit(int status) {
						throw new SecurityException("the app ends its process");
					}

					@Override
					public void checkPermission(java.security.Permission permission) {
					}
				});
				try {
					controller.pause().stop().destroy();
				} catch (SecurityException e) {
					// the end of MainActivity.onDestroy
				} finally {
					System.setSecurityManager(previous);
				}
			}
		}
	}

	/** Starts the launcher activity and follows it to the screen it hands on to. */
	static Activity openFromLauncher(String name) throws Exception {
		launch();
		return follow(name);
	}

	/** Starts the launcher activity and returns the screen it hands on to. */
	public static Intent launch() throws Exception {
		open(SplashActivity.class, null);
		Thread.sleep(300); // the splash's own timer
		// Peeking leaves the intent queued, so follow can still take it.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Builds the activity the app started last, lets it settle and shows it. */
	static Activity follow(String name) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Activities already finishing, such as the one that just handed on, are destroyed before
		// the next is built.
		destroyFinished();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = open(type, next);
		shadowOf(Looper.getMainLooper()).idle();
		show(activity, name);
		return activity;
	}

	/** The app's BLEService handed to every bindService, as Android does. */
	public static BLEService bindBleService() {
		BLEService service = Robolectric.setupService(BLEService.class);
		// Registers the service's binder, so every bindService for BLEService connects at once to
		// this same instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BLEService.class), service.onBind(null));
		return service;
	}

	/** The main screen of a user whose band is bound and in range, once it has connected and synced. */
	public static Activity openConnectedMain(BandStandIn band) throws Exception {
		// A saved address and id make MainActivity connect by itself. The band advertises after
		// 200 ms, and 1.5 s lets it connect and sync.
		com.selmemex.max.main.SettingsFragment.saveDeviceAddress(RuntimeEnvironment.getApplication(), band.device.getAddress());
		com.selmemex.max.main.SettingsFragment.saveDeviceId(RuntimeEnvironment.getApplication(), "01020304");
		bindBleService();
		Activity main = open(com.selmemex.max.main.MainActivity.class, null);
		runFor(200);
		band.advertise();
		runFor(1500);
		return main;
	}

	/** Lets the app's timers, background tasks and main thread run for ms milliseconds. */
	public static void runFor(long ms) throws InterruptedException {
		// Real time passes, so threads and timers run. The looper is idled every 20 ms and once
		// more at the end, so work posted during the last sleep also runs. With ms 0 only the
		// final idle runs.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println(activity.getClass().getSimpleName() + ": " + texts);
		// Exact 480×800 measuring and layout give the drawing a size even if the window was never
		// laid out.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void collectTexts(View view, List<String> texts) {
		// An invisible or gone view is skipped with all its children. Empty texts are left out,
		// and the order is depth-first.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
