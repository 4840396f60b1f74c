/*
 * Drives the remote camera screen from a connected main screen. Opening the camera sends the band
 * a command, and each press of the band's key takes a photo that appears in the gallery. Deleting
 * a photo shrinks the gallery, and leaving the screen sends the band the closing command. Photos
 * go to a content provider registered under the "media" authority, which also lets the test
 * overwrite a photo's bytes.
 */
package com.selmemex.max;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selmemex.guodong.R;
import com.selmemex.max.camera.CameraActivity;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;

import band.BandStandIn;
import media.MediaStoreStandIn;

/** The band's key as the camera's shutter. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@After
	public void closeApp() {
		AppStart.closeAll();
	}

	@Test
	public void bandKeyTakesPhotosOnTheWall() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// Registering camera 0 gives the app a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		BandStandIn band = new BandStandIn("SMX-01", "AA:BB:CC:DD:EE:01", new byte[4], -60);
		Activity main = AppStart.openConnectedMain(band);
		main.findViewById(R.id.radio_settings).performClick();
		AppStart.runFor(100);
		main.findViewById(R.id.layout_camera).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());

		Activity camera = AppStart.open(CameraActivity.class, open);
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake holder never creates a surface, so the registered callbacks are called by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 640);
		}
		AppStart.runFor(200);
		// The first three bytes of the last 0x50 frame end in 0x51 when the camera opens and in
		// 0x50 after leaving.
		assertArrayEquals(new byte[] { 0x50, 1, 0x51 }, java.util.Arrays.copyOf(band.lastWritten(0x50), 3));

		Gallery wall = (Gallery) camera.findViewById(R.id.gallery);
		band.pressKey();
		// 1.4 s between the presses gives the first capture time to be saved before the second.
		AppStart.runFor(1400);
		band.pressKey();
		AppStart.runFor(200);
		assertEquals(2, wall.getAdapter().getCount());

		// Tapping position 1 opens the photo in a viewer through a media content uri.
		wall.getOnItemClickListener().onItemClick(wall, null, 1, 1);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("media", view.getData().getAuthority());

		// The long press on position 0 asks for confirmation, and its OK deletes that photo,
		// leaving one.
		wall.getOnItemLongClickListener().onItemLongClick(wall, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runFor(100);
		assertEquals(1, wall.getAdapter().getCount());
		// a photo whose file no longer holds an image leaves its cell empty
		try (OutputStream out = camera.getContentResolver().openOutputStream(view.getData(), "w")) {
			out.write("not an image".getBytes());
		}
		// With invalid data refused, Robolectric's decoder returns null for these bytes, so the
		// cell's drawable holds no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ImageView cell = (ImageView) wall.getAdapter().getView(0, null, wall);
		assertEquals(null, ((BitmapDrawable) cell.getDrawable()).getBitmap());

		camera.findViewById(R.id.button_back).performClick();
		AppStart.runFor(100);
		assertArrayEquals(new byte[] { 0x50, 1, 0x50 }, java.util.Arrays.copyOf(band.lastWritten(0x50), 3));
		assertTrue(camera.isFinishing());
	}
}
