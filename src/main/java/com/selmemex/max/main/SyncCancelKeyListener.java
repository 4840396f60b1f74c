/*
 * On back-key release in the settings sync dialog, clears SettingsFragment's static syncing flag,
 * so that further activity replies are dropped, and shows a stop toast.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.guodong.R;

class SyncCancelKeyListener implements DialogInterface.OnKeyListener {
	private final SettingsFragment fragment;

	SyncCancelKeyListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				SettingsFragment.syncing = false;
				Toast.makeText(
						fragment.getActivity(),
						fragment.getString(R.string.stop_synchronizing),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Returning false leaves the key to the dialog's default handling.
		return false;
	}
}
