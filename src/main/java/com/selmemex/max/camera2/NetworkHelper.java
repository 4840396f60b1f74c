/*
 * Talks to the app server asynchronously with form-encoded POSTs. Each public call stores the
 * context, builds parameters and starts a RequestThread, which runs postRequest. postRequest
 * classifies the reply text in dispatchResponse and posts it as a Message to the shared
 * ResponseHandler. That handler calls the parse methods here, which update the static user state
 * and announce results as broadcast intents. Because calls return before the reply arrives,
 * callers learn outcomes only from those broadcasts. All state is static and shared, so the last
 * context passed in is the one used for settings lookups and broadcasts.
 */
package com.selmemex.max.camera2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmemex.max.common.AppConstants;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.splash.BluetoothActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {
	
	/**
	 * Overwritten by every request; concurrent requests cannot interleave here because postRequest
	 * is synchronized.
	 */
	private static HttpResponse lastResponse;
	private static String TAG = "NetworkHelper";
	/**
	 * Read from BluetoothActivity.getWatchType before uploads and downloads; -1 means no device,
	 * and then nothing is uploaded.
	 */
	static int deviceId = -1;
	static String userId = null;
	private static String userName = null;
	private static String password = null;
	/**
	 * dataCount is the number of upload requests sent in the current batch, and uploadCounter
	 * counts their replies; onUploadResult compares the two.
	 */
	private static int dataCount = 0;
	private static int uploadCounter = 0;
	/**
	 * Must be set before postRequest or broadcast run, because both dereference it.
	 */
	static Context context = null;
	/**
	 * Created when the class is initialised, so it is bound to the Looper of that thread, and the
	 * parse methods below run there rather than on request threads.
	 */
	private static Handler handler = new ResponseHandler();
	
	public static String getUserId() {
		return userId;
	}
	
	public static String getUserName() {
		return userName;
	}
	
	public static String getPassword() {
		return password;
	}
	
	/**
	 * Returns the userId left by an earlier login, not the result of this one. The new id is
	 * stored later, when ResponseHandler handles message 0.
	 */
	public static String login(Context con, String name, String password) { 
		context = con;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair user = new BasicNameValuePair("name", name);
		BasicNameValuePair pwd = new BasicNameValuePair("password", password);
		params.add(user);
		params.add(pwd);
		startRequest("loginUserAction.action", params);
		return userId;
	}
	
	/**
	 * The money field is always sent as 100.
	 */
	public static void register(Context con, String name, String password, String hight, String weight, String sex) {
		context = con;
		String[] keys = new String[]{"name", "password", "hight", "weight", "sex", "money"};
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String[] values = new String[]{name, password, hight, weight, sex, String.valueOf(100)};
		for (int i = 0; i < keys.length; i++) {
			params.add(new BasicNameValuePair(keys[i], values[i]));
		}
		startRequest("resignUserAction.action", params);
	}
	
	/**
	 * Uses the stored userId, so login must have completed first.
	 */
	public static void updatePassword(Context con, String newPwd) {
		context = con;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair id = new BasicNameValuePair("id", userId);
		BasicNameValuePair pwd = new BasicNameValuePair("password", newPwd);
		params.add(id);
		params.add(pwd);
		startRequest("updatePasswordUserAction.action", params);
	}
	
	/**
	 * The reply reaches ResponseHandler as message 6, which starts uploadSleepData from that time;
	 * this is how an upload batch begins.
	 */
	public static void queryLastMoveTime(Context con) {
		context = con;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		startRequest("findLastTimeByUserIdMoveDataAction.action", params);
	}
	
	/**
	 * The reply arrives as message 8 and is parsed by parseSleepData.
	 */
	public static void querySleepData(Context con) {
		context = con;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		startRequest("findByUserIdSleepDataAction.action", params);
	}
	
	/**
	 * One new thread per request; since postRequest is synchronized, the threads still send one
	 * request at a time.
	 */
	private static void startRequest(String action, List<BasicNameValuePair> params) {
		RequestThread request = new RequestThread(action, params);
		request.start();
	}
	
	/**
	 * The request path is the stored server base address plus the action name.
	 */
	static synchronized void postRequest(String action, List<BasicNameValuePair> params) {
		// The server's base address is a setting; its default is the app's own server.
		String url = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE)
				.getString("KEY_SERVER_URL", "http://203.0.113.10/AppManager/") + action;
		System.out.println("url ==== " + url);
		String result = "";
		InputStream inputStream = null;
		try {
			UrlEncodedFormEntity paramsEncode = new UrlEncodedFormEntity(params);
			// An action containing localhost is used as the full URL instead of being appended to
			// the base address.
			HttpPost httpRequest = action.contains("localhost") ? new HttpPost(action) : new HttpPost(url);
			httpRequest.setHeader("Range", "bytes=");
			httpRequest.setEntity(paramsEncode);
			HttpClient httpClient = new DefaultHttpClient();
			lastResponse = httpClient.execute(httpRequest);
			inputStream = lastResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			// Lines are joined without separators, so the parsers below see the body as one line.
			while ((line = reader.readLine()) != null) {
				result += line;
			} 
			System.out.println("result = " + result);
			// Any exception is printed and dropped, so a failed request posts no message and
			// produces no broadcast.
			if(result != null && result != "") {
				dispatchResponse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks run in this order and the first match wins, so a reply containing sleepData goes to
	 * message 8 even if it also contains the time text tested next. In the login test, && binds
	 * tighter than ||, so either all eight field names or the failure phrase select message 0.
	 * Replies matching nothing are dropped.
	 */
	private static void dispatchResponse(String result) {
		if(result != null && result != "") {
			if(result.contains("user") && result.contains("id") && result.contains("name") && result.contains("password")
					&& result.contains("hight") && result.contains("weight") && result.contains("sex") && result.contains("money") 
					|| result.contains("账号或密码错误")) {//服务器返回登录信息
				Bundle bundle = new Bundle();
				bundle.putString("LOGIN", result);
				sendResult(0, bundle);
			} else if(result.contains("注册成功") || result.contains("用户名已存在")) {
				Bundle bundle = new Bundle();
				bundle.putString("REGISTER", result);
				sendResult(1, bundle);
			} else if (result.contains("sleepData")) {
				Bundle bundle = new Bundle();
				bundle.putString("DOWNLOAD", result);
				sendResult(8, bundle);
			} else if(result.contains(":00:00.0") || result.contains("时间为空")){
				Bundle bundle = new Bundle();
				bundle.putString("LAST_TIME", result);
				sendResult(6, bundle);
			} else if(result.contains("添加成功")) {
				Bundle bundle = new Bundle();
				bundle.putString("UPLOAD", result);
				sendResult(7, bundle);
			} else if(result.contains("修改成功")) {
				Bundle bundle = new Bundle();
				bundle.putString("RESET_PASSWORD", result);
				sendResult(4, bundle);
			} 
		}
	}

	/**
	 * Hands the reply to the handler's thread; the what code picks the parser in ResponseHandler.
	 */
	private static void sendResult(int what, Bundle bundle) {
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Sends one request per stored record from dateTime, or from the start of last week when
	 * dateTime is null, up to the end of that range. It does nothing without a userId or a device,
	 * and broadcasts ACTION_NETWORK_NO_DATA when the range is empty.
	 */
	static void uploadSleepData(Context con, String dateTime) { 
		context = con;
		uploadCounter = 0;
		if(userId != null) {
			String[] keys = new String[]{"userId", "date", "hour", "walkCount", "calorie", "distance", "score"};
			deviceId = BluetoothActivity.getWatchType(context);
			List<ActivityRecord> list = null;
			if(deviceId != -1) {
				Calendar[] range = CalendarUtil.lastWeekRange(CalendarUtil.startOfToday());	
				if(dateTime != null) {
					Date date = null;
					try {
						date = AppConstants.DATE_FORMAT.parse(dateTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Calendar lastTime = Calendar.getInstance();
					lastTime.setTime(date);
					list = RecordDao.loadEntriesBetween(context, deviceId, lastTime, range[1]);
				} else
					list = RecordDao.loadEntriesBetween(context, deviceId, range[0], range[1]);
			}
			if(list != null) {
				// Stored so onUploadResult can tell when the last reply of this batch has arrived.
				dataCount = list.size();
				System.out.println("count = " + dataCount);
				if(dataCount == 0) {
					broadcast("ACTION_NETWORK_NO_DATA");
				}
				else 
					for (ActivityRecord record : list) {
						if(record != null) {
							String date_time = AppConstants.DATE_FORMAT.format(record.getTime().getTime());
							System.out.println("date_time = " + date_time);
							// The formatted time is split at its space; the second part is sent
							// both as hour and inside date as "<date> <hour>:00:00". The distance
							// is always sent as 0.0, and score carries the record's sleep value.
							String dateTmp = date_time.split(" ")[0];
							String hour = date_time.split(" ")[1];
							System.out.println(String.valueOf(dateTmp));
							String[] values = new String[]{userId, String.valueOf(dateTmp + " " + hour + ":00:00"), String.valueOf(hour), String.valueOf(record.getSteps()), 
									String.valueOf(record.getCalories()), String.valueOf(0.0), String.valueOf(record.getSleep())};
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							for (int i = 0; i < keys.length; i++) {
								params.add(new BasicNameValuePair(keys[i], values[i]));
							}
							startRequest("saveSleepDataAction.action", params);
						}
					}	
			}
		}
	}

	/**
	 * Uses whatever context was stored last.
	 */
	static void broadcast(String action) {
		Intent intent = new Intent(action);
		Log.i(TAG, "********广播***********");
		context.sendBroadcast(intent);
	}
	
	public static void setUserId(String id) {
		userId = id;
	}
	
	public static void setUserName(String name) {
		userName = name;
	}
	
	public static void setPassword(String pwd) {
		password = pwd;
	}

	/**
	 * Returns null on the failure phrase or on malformed JSON. ResponseHandler stores the result
	 * as userId, so a failed login clears any earlier id. On success, userName and password are
	 * replaced from the first element of the user array.
	 */
	static String parseLoginResponse(String result) {
		String id = null;
		if(result.contains("账号或密码错误")) {
			broadcast("ACTION_NETWORK_LOGIN_FAIL");
			System.out.println("fail login");
		}
		else {
			try {
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("user");
				JSONObject json = (JSONObject) array.opt(0);
				id = json.getString("id");
				userName = json.getString("name");
				password = json.getString("password");
				System.out.println("id = " + id + "    name = " + userName);
				broadcast("ACTION_NETWORK_LOGIN_SUCCESS");
			} catch (JSONException e) {
				e.printStackTrace();
				id = null;
				broadcast("ACTION_NETWORK_LOGIN_FAIL");
			}
		}
		return id;
	}

	static void parseRegisterResponse(String result) {
		if(result.contains("注册成功")) {
			broadcast("ACTION_NETWORK_REGISTER_SUCCESS");
		} else if(result.contains("用户名已存在")) {
			broadcast("ACTION_NETWORK_REGISTER_FAIL");
		}
	}
	
	/**
	 * Never returns null. A record whose date fails to parse is skipped. Any other exception, such
	 * as a missing field or a non-numeric count, ends the loop and returns the records read so
	 * far.
	 */
	static List<ActivityRecord> parseSleepData(String result) { 
		List<ActivityRecord> data = new ArrayList<ActivityRecord>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("sleepData");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = (JSONObject) array.opt(i);
				String dateTime =  json.getString("date");
				String steps = json.getString("walkCount"); 
				String cal = json.getString("calorie");
				String score = json.getString("score");
				// Any score containing 101 is stored as a sleep value of 0.
				if(score.contains("101"))
					score = "0";
				try {
					Date date = AppConstants.DATE_FORMAT.parse(dateTime);
					System.out.println("date_time == " + date);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					ActivityRecord record = new ActivityRecord();
					record.setTime(calendar);
					record.setSteps(Integer.parseInt(steps));
					record.setSleep(Integer.parseInt(score));
					record.setCalories(Double.parseDouble(cal));
					data.add(record);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}	
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Keeps the first 13 characters of the reply as the last upload time. null means nothing was
	 * uploaded yet, which makes uploadSleepData fall back to last week.
	 */
	static String parseLastUploadTime(String result) {
		String dateTime = null;
		if(result.contains("时间为空")) {
			dateTime = null;
		}else {
			dateTime = result.substring(0, 13);
			Log.i(TAG, "last upload time = " + dateTime);
		}
		return dateTime;
	}

	/**
	 * The success broadcast is sent only when replies equal dataCount; if any request fails, no
	 * broadcast is sent for that batch.
	 */
	static void onUploadResult(String result) {
		uploadCounter++;
		System.out.println("count = " + dataCount + "   temp = " + uploadCounter);
		if(uploadCounter == dataCount) {
			broadcast("ACTION_NETWORK_UPLOAD_SUCCESS");
			uploadCounter = 0;
		}
	}
	
	/**
	 * Only success is announced; replies without the success phrase never reach this method,
	 * because dispatchResponse drops them.
	 */
	static void parseResetPasswordResponse(String result) {
		if(result.contains("修改成功")) {
			broadcast("ACTION_NETWORK_RESET_PASSWORD_SUCCESS");
		}
	}

}
