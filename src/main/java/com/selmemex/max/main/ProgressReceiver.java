/*
 * Reloads ProgressFragment's data when goal, profile or history broadcasts arrive, reaching the
 * fragment's package-private field and method directly.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.max.splash.BluetoothActivity;

class ProgressReceiver extends BroadcastReceiver {
	final ProgressFragment fragment;

	ProgressReceiver(ProgressFragment progressfragment) {
		super();
		fragment = progressfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction();
		if (str.equals("com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS")) {
			fragment.reloadData();
		} else if (str
				.equals("com.selmemex.guodong.ACTION_SET_PROFILE_SUCCESS")) {
			// A profile change first refreshes profileId, since the reload queries records and
			// goals by that id.
			fragment.profileId = BluetoothActivity
					.getWatchType(fragment.getActivity());
			fragment.reloadData();
		} else if (str
				.equals("com.selmemex.guodong.ACTION_RECEIVE_HISTORY_DATA")) {
			fragment.reloadData();
		}
	}
}
