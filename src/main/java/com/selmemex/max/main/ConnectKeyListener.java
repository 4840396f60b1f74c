/*
 * Lets the back key cancel a reconnect dialog. On key-down it broadcasts ACTION_RECONNECT_FAIL,
 * which turns the settings switch off. It then stops scanning, disconnects, shows a toast and
 * calls reconnect(false).
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.guodong.R;

class ConnectKeyListener implements DialogInterface.OnKeyListener {
	private final MainActivity activity;

	ConnectKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acting only on ACTION_DOWN keeps the matching key-up from repeating the teardown.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intent = new Intent(
						"com.selmemex.guodong.ACTION_RECONNECT_FAIL");
				activity.sendBroadcast(intent);
				activity.bleService.setScanning(false);
				activity.bleService.disconnect();
				Toast.makeText(activity,
						activity.getString(R.string.stop_connecting),
						Toast.LENGTH_SHORT).show();
				activity.reconnect(false);
			}
		}
		Log.i(MainActivity.logTag, "TURNTURND ");
		// Returning false leaves the key to the dialog's default handling.
		return false;
	}
}
