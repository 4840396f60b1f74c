/*
 * Runs main-thread work for the activity, chosen by message codes posted from timers and
 * receivers. Codes 11 and 12 report that no device, or no bound device, was found, dismiss the
 * connect dialog and call reconnect(false). Code 13 turns on settings refresh, and 14 ends a sync
 * by starting SyncTask. Code 21 stops scanning and schedules the scan stop, and 22 calls
 * reconnect(false).
 */
package com.selmemex.max.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.splash.SyncTask;

class MainHandler extends Handler {
	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			Toast.makeText(activity,
					activity.getString(R.string.Do_not_find_any_device),
					Toast.LENGTH_SHORT).show();
			DialogHelper.dismissDialog(activity.connectDialog);
			activity.reconnect(false);
			break;
		case 13:
			activity.setSettingsRefreshing(true);
			DialogHelper.dismissDialog(activity.connectDialog);
			break;
		case 14:
			DialogHelper.dismissDialog(activity.connectDialog);
			if (activity.connectTimer != null) {
				// The connect timer is cancelled but left set.
				activity.connectTimer.cancel();
			}
			new SyncTask(activity, activity.activityList,
					activity.bluetoothState, activity.syncDialog,
					2).execute(null, null, null);
			// syncInProgress is cleared as soon as the task starts rather than when it finishes,
			// so MainActionReceiver ignores any sync replies that come in late.
			MainActivity.syncInProgress = false;
			activity.refreshSettings();
			// The lost-alert clock restarts after a sync, as it does when the user cancels one in
			// SyncKeyListener.
			activity.lastLostAlertTime = System.currentTimeMillis();
			break;
		case 12:
			Intent intent = new Intent(
					"com.selmemex.guodong.ACTION_RECONNECT_FAIL");
			// Code 12 also broadcasts ACTION_RECONNECT_FAIL, which turns the settings switch off.
			activity.sendBroadcast(intent);
			Toast.makeText(activity,
					activity.getString(R.string.Do_not_find_bounded_device),
					Toast.LENGTH_SHORT).show();
			DialogHelper.dismissDialog(activity.connectDialog);
			activity.reconnect(false);
			break;
		case 21:
			// StatusUpdateTask posts this code.
			activity.bleService.setScanning(false);
			activity.scheduleScanStop();
			break;
		case 22:
			// TimeoutTask posts this code.
			activity.reconnect(false);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
