/*
 * Runs on the Looper of NetworkHelper's handler and turns each what code set by dispatchResponse
 * into a parser call. It reads the bundle key that matches that code and feeds results back into
 * NetworkHelper's static state or its broadcasts.
 */
package com.selmemex.max.camera2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.splash.SyncTask;

import java.util.List;

class ResponseHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			String json = bundle.getString("LOGIN");
			String id = NetworkHelper.parseLoginResponse(json);
			// The login result always overwrites userId, so it becomes null when login fails.
			NetworkHelper.userId = id;
			break;
		case 1:
			Bundle bundle2 = msg.getData();
			String str = bundle2.getString("REGISTER");
			NetworkHelper.parseRegisterResponse(str);
			break;
		case 4: //重设密码请求
			Bundle bundle4 = msg.getData();
			String str4 = bundle4.getString("RESET_PASSWORD");
			NetworkHelper.parseResetPasswordResponse(str4);
			break;
		case 6:
			Bundle bundle1 = msg.getData();
			String time = bundle1.getString("LAST_TIME");
			String dateTime = NetworkHelper.parseLastUploadTime(time);
			// Chains the time query into the upload, reusing the context stored by the last
			// NetworkHelper call.
			NetworkHelper.uploadSleepData(NetworkHelper.context, dateTime);
			break;
		case 7:
			Bundle bundle3 = msg.getData();
			String string = bundle3.getString("UPLOAD");
			NetworkHelper.onUploadResult(string);
			break;
		case 8:
			Bundle bundle5 = msg.getData();
			String data = bundle5.getString("DOWNLOAD");
			List<ActivityRecord> list = NetworkHelper.parseSleepData(data);
			// parseSleepData never returns null, so this branch always runs, even for an empty
			// list.
			if(list != null) {
				NetworkHelper.deviceId = BluetoothActivity.getWatchType(NetworkHelper.context);
				new SyncTask(NetworkHelper.context, list, NetworkHelper.deviceId, 3).execute(null, null, null);
				// Sent right after execute returns, without waiting on any result from SyncTask.
				NetworkHelper.broadcast("ACTION_NETWORK_DOWNLOAD_SUCCESS");
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
