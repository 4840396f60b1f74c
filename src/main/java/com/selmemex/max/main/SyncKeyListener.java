/*
 * On back-key release in the main sync dialog, clears syncInProgress so that MainActionReceiver
 * ignores later sync replies. It also shows a toast and resets lastLostAlertTime to now.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.guodong.R;

class SyncKeyListener implements DialogInterface.OnKeyListener {
	private final MainActivity activity;

	SyncKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				MainActivity.syncInProgress = false;
				Toast.makeText(activity,
						activity.getString(R.string.stop_synchronizing),
						Toast.LENGTH_SHORT).show();
				activity.lastLostAlertTime = System.currentTimeMillis();
			}
		}

		// Returning false lets the dialog still handle the back key.
		return false;
	}
}
