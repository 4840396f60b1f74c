package com.selmemex.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: Android starts the app at its launcher activity; here Robolectric does. Prints
 * each screen the app reaches with its texts and writes a PNG of it to target/screens/. Run by
 * name: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Android binds the app's BLEService for its activities; here the host hands over its binder.
		BLEService service = Robolectric.setupService(BLEService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BLEService.class), service.onBind(null));
		System.out.println("== first opening");
		Activity guide = openFromLauncher("1-guide");
		// swipe to the third page, whose start button leads to the main screen
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		show(guide, "1-guide-page3");
		guide.findViewById(R.id.layout_start).performClick();
		Activity main = follow("2-main");
		main.finish();

		System.out.println("== second opening");
		openFromLauncher("3-main");
	}

	/** Starts the launcher activity and follows it to the screen it hands on to. */
	static Activity openFromLauncher(String name) throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Thread.sleep(300); // the splash's own timer
		return follow(name);
	}

	/** Builds the activity the app started last, lets it settle and shows it. */
	static Activity follow(String name) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		show(activity, name);
		return activity;
	}

	/** Lets the app's timers, background tasks and main thread run for ms milliseconds. */
	static void runFor(long ms) throws InterruptedException {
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
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void collectTexts(View view, List<String> texts) {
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
