/*
 * Runs the wristband app's main screen, with three radio-button tabs, sharing of a bitmap to
 * WeChat or Facebook, and the link to the bound BLE service. The receiver, handler, listener and
 * timer-task objects built in the fields all take this activity, and the package-private methods
 * here are what they can call back into. Connection work follows one pattern: cancel timers, stop
 * any scan, then scan, connect or disconnect. A successful reconnect starts a sync and a 200 ms
 * keep-alive timer. Each RSSI reading is averaged over a ten-sample window, and that average
 * drives lost-mode commands to the band, phone vibration and automatic sync when the band is very
 * close.
 */
package com.selmemex.max.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.config.AppConstants;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.profile.BluetoothSwitchCallback;
import com.selmemex.max.main.profile.OnGoalUpdateListener;
import com.selmemex.max.main.profile.ProfileUpdateListener;
import com.selmemex.max.model.BandStatus;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.splash.SyncTask;
import com.selmemex.max.camera2.AppStateUtil;
import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.camera2.ShareHelper;
import com.selmemex.max.camera2.TimerHelper;
import com.selmemex.wristband.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends Activity implements
		ProfileUpdateListener, BluetoothSwitchCallback, OnGoalUpdateListener,
		StateCallback, BitmapCallback {

	/**
	 * Set to Build.MODEL in onCreate. handleRssi checks it against supportedModels to choose its
	 * RSSI thresholds.
	 */
	public static String deviceModel = "";
	/**
	 * Matched with contains, so any model string holding either entry gets band thresholds of
	 * -80/-86 and a phone threshold of -84, instead of -90/-100 and -95.
	 */
	public static final String[] supportedModels = { "M6", "iView-600" };

	/**
	 * Static, so it is not tied to one instance. syncBand sets it, and while it is true handleRssi
	 * skips automatic sync.
	 */
	public static boolean syncInProgress = false;

	Timer connectTimer;
	/**
	 * Runs StatusUpdateTask 3 s after a reset scan starts while the app is in the background.
	 */
	private Timer scanTimeoutTimer;
	/**
	 * Runs TimeoutTask 10 s after scheduleScanStop. reconnect cancels it before any new scan.
	 */
	private Timer scanStopTimer;
	private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
	RadioButton radioProgress;
	RadioButton radioActivity;
	RadioButton radioSettings;
	private ImageView imageProgress;
	private ImageView imageActivity;
	private ImageView imageSettings;
	TextView textSettings;

	private Bitmap shareBitmap;
	private Vibrator vibrator; // Phone vibrations
	/**
	 * Runs ScanTimerTask 2 s after a scan starts without reset.
	 */
	private Timer reconnectTimer;
	/**
	 * Filled by findFacebookPackages. shareToFacebook looks up the "com.facebook.katana" key and
	 * returns at once if the map is null.
	 */
	private Map appPackages;
	/**
	 * Fires KeepAliveTask at once and then every 200 ms after a reconnect succeeds. cancelTimers
	 * stops it.
	 */
	private Timer syncTimer;

	String pendingAddress = null;
	BLEService bleService = null;
	/**
	 * Holds -1 until the first onResume, which overwrites it with the watch type from
	 * BluetoothActivity.
	 */
	int bluetoothState = -1;
	/**
	 * Receives the shifted samples once rssiHistory is full. It is zeroed together with
	 * rssiHistory on disconnect.
	 */
	private int[] rssiScratch = new int[10]; // RSSI scratch
	/**
	 * The latest readings in arrival order. A zero slot counts as empty, so the window is full
	 * once index 9 is non-zero.
	 */
	private int[] rssiHistory = new int[10]; // RSSI缓存记录
	private boolean phoneVibrating = false;
	/**
	 * handleRssi fetches this again if it is still null, because the lost-mode flags are read from
	 * "KEY_WRISTBAND" on every reading.
	 */
	SharedPreferences prefs = null;

	// 护身警报
	boolean bandLostAlertOn = false;
	/**
	 * Set by loadBandStatus from the stored reminder. The band alert is on when its hour is 0, and
	 * the phone alert when its minute is 0.
	 */
	boolean phoneLostAlertOn = false;

	FragmentNavigator fragmentNavigator = new FragmentNavigator(this);
	/**
	 * The settings fragment is looked up here by the tag "FRAGMENT_SETTINGS" each time, and every
	 * caller skips its work when the lookup returns null.
	 */
	FragmentManager fragmentManager = getFragmentManager();

	/**
	 * Number of record groups the band reports, passed to SyncTask.
	 */
	private int activityGroupCount = 0;
	/**
	 * Serial number the activity request starts from, parsed from the count response.
	 */
	private int activityStartIndex = 0;
	/**
	 * Count of activity responses still awaited, four per record group. receiveActivity counts it
	 * down and posts message 14 when it reaches zero.
	 */
	private int pendingRequests = 0;

	/**
	 * While true, a disconnect or failed connect neither reconnects nor shows the failure toast,
	 * and onResume skips scanning.
	 */
	public boolean bluetoothOff = false; // 蓝牙被关闭的标志
	/**
	 * Maps address to RSSI for scanned devices whose names start with AppConstants.devicePrefix.
	 * autoConnect picks from it.
	 */
	Map foundDevices = new HashMap();
	/**
	 * Collects parsed history records across all responses of one activity request. It is cleared
	 * when a new request starts.
	 */
	List activityList = new ArrayList();
	/**
	 * Time of the last close-range reading that qualified for auto sync.
	 */
	private long lastLostCheckTime = 0l;
	/**
	 * Auto sync runs only when more than 60000 ms separate lastLostCheckTime from this value.
	 */
	long lastLostAlertTime = 0l;
	/**
	 * Read from the launch intent in onCreate. When true the settings tab starts checked instead
	 * of progress, until clearNewStartUp resets it.
	 */
	static boolean isNewStartUp;

	ProgressDialog syncDialog;
	ProgressDialog connectDialog;

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MainHandler(this);

	/**
	 * Reset to false whenever the back key opens the exit dialog. While it is false, onStop starts
	 * a reconnect.
	 */
	boolean backPressed = false;

	private ServiceConnection bleServiceConnection = new MainServiceConnection(this);
	private BroadcastReceiver bandReceiver = new MainActionReceiver(this);

	/**
	 * Holds -1 until a scan result triggers a connect to the bound device, then 1, so later
	 * results for that address do not connect again. startScan sets it back to -1.
	 */
	private int connectAttempt = -1;

	private BroadcastReceiver smsReceiver = new SmsReceiver(this);

	boolean callRinging = false;
	boolean callAnswered = false;
	private PhoneStateListener phoneStateListener = new CallStateListener(this);

	private CompoundButton.OnCheckedChangeListener tabCheckListener = new TabCheckedListener(this);
	private View.OnClickListener settingsClickListener = new SettingsTabClickListener(this);
	static String logTag = "MainActivity";

	/**
	 * Registers the SMS receiver for incoming-message broadcasts. onDestroy unregisters it.
	 */
	private void registerSmsReceiver() {
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, smsFilter);
	}

	/**
	 * wxApi must exist before sendWeChatImage, which uses it without a null check.
	 */
	private void initWeChat() {
		wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * All three tab radios share one listener. Calling setChecked here fires it, so the starting
	 * tab depends on isNewStartUp, which onCreate sets before this runs.
	 */
	private void initViews() {
		radioProgress = (RadioButton) findViewById(R.id.radio_progress);
		radioProgress.setOnCheckedChangeListener(tabCheckListener);

		radioActivity = (RadioButton) findViewById(R.id.radio_activity);
		radioActivity.setOnCheckedChangeListener(tabCheckListener);

		radioSettings = (RadioButton) findViewById(R.id.radio_settings);
		radioSettings.setOnCheckedChangeListener(tabCheckListener);

		imageProgress = (ImageView) findViewById(R.id.image_progress);
		imageActivity = (ImageView) findViewById(R.id.image_activity);
		imageSettings = (ImageView) findViewById(R.id.image_settings);

		textSettings = (TextView) findViewById(R.id.text_settings);
		textSettings.setOnClickListener(settingsClickListener);
		textSettings.setVisibility(View.GONE);

		if (isNewStartUp) {
			radioSettings.setChecked(true);
		} else {
			radioProgress.setChecked(true);
		}

		appPackages = ShareHelper.findFacebookPackages(this);
	}

	/**
	 * Appends the current epoch milliseconds to content, or returns the milliseconds alone for
	 * null. "img" becomes "img" followed by the millis, so each WeChat request gets a distinct
	 * transaction.
	 */
	private String appendTimestamp(String content) {
		if (content == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return content + System.currentTimeMillis();
	}

	int rssiSampleCount = 0;

	// RSSI距离处理
	final void handleRssi(int rssi) {
		// Runs for each RSSI reading. It smooths the reading, broadcasts the average on
		// "lost_mode" under "result", then applies band lost mode, phone lost mode and auto sync
		// in that order. rssiSampleCount counts readings since the last command.
		rssiSampleCount++;

		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}

		boolean bandLostFlag = prefs.getBoolean("KEY_LOST_MODE_BAND", false);
		boolean phoneLostFlag = prefs.getBoolean("KEY_LOST_MODE_PHONE", false);

		int filteredAverage = -1;
		// While the window is not full, the reading goes into the first empty slot and the average
		// covers the filled slots. Example: with -60 and -70 stored, a reading of -80 lands at
		// index 2, giving sum -210, count 3 and average -70.
		if (rssiHistory[9] == 0) {
			int count = 0;
			int valueSum = 0;

			for (int i = 0; i < 10; i++) {
				if (rssiHistory[i] == 0) {
					rssiHistory[i] = rssi;
					count++;
					valueSum += rssiHistory[i];
					break;
				}
				valueSum += rssiHistory[i];
				count++;
			}

			filteredAverage = valueSum / count;
		} else {
			// With a full window, samples shift left by one into scratch and the new reading goes
			// to index 9. All ten are averaged, and integer division truncates toward zero.
			int sum = 0;
			int i = 0;
			for (; i < 9; i++) {
				rssiScratch[i] = rssiHistory[i + 1];
				sum += rssiScratch[i];
			}
			rssiScratch[9] = rssi;

			filteredAverage = (rssiScratch[9] + sum) / 10;

			// From here on both fields name the same array. Later full-window readings shift it in
			// place, which works because each copy reads the slot above the one it writes.
			rssiHistory = rssiScratch;
		}

		Intent rssiUpdateIntent = new Intent("lost_mode");
		rssiUpdateIntent.putExtra("result", filteredAverage);
		sendBroadcast(rssiUpdateIntent);

		// band lost mode
		if (bandLostFlag && rssiSampleCount > 9
				&& bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			// Band lost mode needs the flag, more than nine readings since the last command, and a
			// live connection. The average chooses setting 0, 1 or 2. For example, -83 gives 1 on
			// a listed model but 0 elsewhere, since -83 > -90. Each send resets the count, so the
			// next command waits for ten more readings.
			if (deviceModel.contains(supportedModels[0]) || deviceModel.contains(supportedModels[1])) {
				if (filteredAverage > -80) {
					bleService.sendSetting(0);
					rssiSampleCount = 0;
					Log.i(logTag, "*********************************0000");
				} else if (filteredAverage > -86 && filteredAverage <= -80) {
					bleService.sendSetting(1);
					rssiSampleCount = 0;
					Log.i(logTag, "*********************************11111");
				} else if (filteredAverage <= -86) {
					bleService.sendSetting(2);
					rssiSampleCount = 0;
					Log.i(logTag, "*********************************22222");
				}
			} else {
				if (filteredAverage > -90) {
					bleService.sendSetting(0);
					rssiSampleCount = 0;
					Log.i(logTag, "000000000000000000000000000000000000000");
				} else if (filteredAverage > -100 && filteredAverage <= -90) {
					bleService.sendSetting(1);
					rssiSampleCount = 0;
					Log.i(logTag, "111111111111111111111111111111111111111");
				} else if (filteredAverage <= -100) {
					bleService.sendSetting(2);
					rssiSampleCount = 0;
					Log.i(logTag, "222222222222222222222222222222222222222");
				}
			}
		}
		// phone lost mode
		if (phoneLostFlag) {
			// Vibration starts once the average reaches the threshold and is cancelled as soon as
			// it rises above it. phoneVibrating keeps repeated weak readings from restarting the
			// pattern.
			if (deviceModel.contains(supportedModels[0]) || deviceModel.contains(supportedModels[1])) {
				if (filteredAverage <= -84) {
					if (!phoneVibrating) {
						// Phone shake
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 }, 2);
						// The pattern repeats from index 2: after an 800 ms buzz it loops a 1200
						// ms pause and an 800 ms buzz until cancel.
						phoneVibrating = true;
						Log.i(logTag, "************************** Phone shake");
					}
				} else {
					vibrator.cancel();
					phoneVibrating = false;
				}
			} else {
				if (filteredAverage <= -95) {
					if (!phoneVibrating) {
						// Phone shake
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 }, 2);
						phoneVibrating = true;
						Log.i(logTag, " Phone shake");
					}
				} else {
					vibrator.cancel();
					phoneVibrating = false;
				}
			}
		}

		// 自动同步
		if (!syncInProgress && !AppStateUtil.isAppInBackground(this) && bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED && filteredAverage > -52) {
			// Auto sync applies only when the band reads stronger than -52 with the app in the
			// foreground, connected, and no sync running.
			lastLostCheckTime = System.currentTimeMillis();

			if (lastLostCheckTime - lastLostAlertTime > 60000L) {
				syncBand(bleService);
			}

			// The count resets even when the 60 s gap blocks the sync.
			rssiSampleCount = 0;
		}
	}

	/**
	 * The positive button hands off to SendToBackListener, and the negative one to
	 * FinishOnClickListener with the key code.
	 */
	private void showExitDialog(Context context, int code) {
		new AlertDialog.Builder(context).setTitle(R.string.Notice)
				.setMessage(getString(R.string.finish_app_select))
				.setPositiveButton(R.string.Running_in_the_background, new SendToBackListener(this))
				.setNegativeButton(R.string.Completely_exit, new FinishOnClickListener(this, code))
				.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Static, so callers outside this activity can use it. It does nothing when the service is
	 * missing or already connected. With no bound address it connects to the nearest scanned
	 * device or posts 11. With a bound address it connects only if that address appears in
	 * devices, otherwise it posts 12.
	 */
	public static void autoConnect(Context context, Handler handler, Map devices, BLEService service) {
		if (service != null) {

			if (service.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				String address = SettingsFragment.getBoundDeviceAddress(context);
				// no device binded
				if (address == null) {
					String nearestAddress = SettingsFragment.getNearestDeviceAddress(devices);

					if (nearestAddress != null) {
						service.setScanning(false);

						Log.i(logTag, "connect to unbound device:" + nearestAddress);
						service.connect(nearestAddress, false);
					} else {
						if (handler != null) {
							// device not found
							handler.sendEmptyMessage(11);
						}
					}
				} else {
					// connect to the binded one
					Integer rssi = (Integer) devices.get(address);
					// A null RSSI means the bound device has not been seen in the current scan
					// results.
					if (rssi != null) {
						Log.i(logTag, "connect to bound device:" + address);
						service.setScanning(false);
						service.connect(address, false);
					} else {
						if (handler != null) {
							// device not found
							handler.sendEmptyMessage(12);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a toast and sends nothing unless the service exists and is connected. Otherwise it
	 * forwards text as a call reminder.
	 */
	final void sendToBand(Context context, BLEService service, String text) {
		if (service == null || service.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(context, context.getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}

		service.sendCallReminder(context, text);
	}

	/**
	 * Handles one scan result. With no bound device it only records the device and its RSSI for
	 * autoConnect. With a bound device, a case-insensitive address match cancels pending timers,
	 * stops scanning and connects once.
	 */
	final void handleBluetoothDevice(Intent intent) {
		Bundle extras = intent.getExtras();
		BluetoothDevice device = (BluetoothDevice) extras
				.getParcelable(BluetoothDevice.EXTRA_DEVICE);

		String bindedAddr = SettingsFragment.getBoundDeviceAddress(this);

		if (bindedAddr == null) {
			int rssi = extras.getInt(BluetoothDevice.EXTRA_RSSI);
			recordFoundDevice(foundDevices, device, rssi);
		} else {
			if (device != null) {
				String addr = device.getAddress();
				if (addr != null && addr.equalsIgnoreCase(bindedAddr)) {
					cancelTimers();
					if (bleService != null) {
						bleService.setScanning(false);
						if (connectAttempt != 1) {
							connectAttempt = 1;
							System.out.println("connect to device : " + addr);
							bleService.connect(addr, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the indicator image for the given tab and unchecks the other two, so the three radios
	 * act as one group.
	 */
	final void showTab(RadioButton button) {
		if (button.getId() == R.id.radio_progress) {
			imageProgress.setVisibility(View.VISIBLE);
			radioActivity.setChecked(false);
			radioSettings.setChecked(false);
		} else if (button.getId() == R.id.radio_activity) {
			imageActivity.setVisibility(View.VISIBLE);
			radioProgress.setChecked(false);
			radioSettings.setChecked(false);
		} else if (button.getId() == R.id.radio_settings) {
			imageSettings.setVisibility(View.VISIBLE);
			radioProgress.setChecked(false);
			radioActivity.setChecked(false);
		}
	}

	/**
	 * Shows the sync dialog, sends the time, then marks sync in progress. Without a connection it
	 * only shows a toast and the flag stays unchanged.
	 */
	private void syncBand(BLEService service) {
		if (service == null
				|| service.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(this, getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}

		showSyncDialog();
		service.sendSyncTime();
		syncInProgress = true;
	}

	/**
	 * Devices with a null name or address, or a name lacking the prefix, are dropped. A repeat
	 * result for the same address overwrites its RSSI, so the map keeps the latest reading.
	 */
	public static void recordFoundDevice(Map devices, BluetoothDevice device, int rssi) {
		if (device == null) {
			return;
		}
		String deviceName = device.getName();
		String deviceAddress = device.getAddress();
		if (deviceName != null && deviceAddress != null
				&& deviceName.startsWith(AppConstants.devicePrefix)) {
			Log.i("find device", deviceAddress + ", " + rssi);
			devices.put(deviceAddress, rssi);
		}
	}

	/**
	 * Example: a response reporting 3 groups makes activityGroupCount 3 and pendingRequests 12.
	 * The list is cleared before SyncTask starts so records from an earlier run are not mixed in.
	 */
	final void requestActivityData(byte[] response) {
		pendingRequests = BandCommands.parseRecordCount(response);
		activityStartIndex = BandCommands.parseSerialNumber(response);
		activityGroupCount = pendingRequests;
		pendingRequests *= 4;

		activityList.clear();
		System.out.println("start request activity");
		new SyncTask(this, bleService, activityGroupCount, activityStartIndex, 1).execute(null, null, null);
	}

	public static boolean isNewStartUp() {
		return isNewStartUp;
	}

	// 开关分享功能
	private void shareImage(int direction) {
		// Direction 2 goes to Facebook. Any other value goes to WeChat, where 0 and 1 choose the
		// scene.
		if (direction == 2) {
			shareToFacebook();
		} else {
			sendWeChatImage(direction);
		}
	}

	/**
	 * Sends the given name as bitmaps only when connected; otherwise it shows a toast.
	 */
	final void sendSmsSender(Context context, BLEService service, String name) {
		if (service == null
				|| service.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(context,
					context.getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}

		service.sendNameBitmaps(context, name);
	}

	/**
	 * Acts only on STATE_ON and STATE_TURNING_OFF. A missing extra defaults to STATE_OFF and falls
	 * to default. Turning off raises bluetoothOff, which suppresses reconnects, and switches the
	 * settings toggle off.
	 */
	final void handleBluetoothState(Intent intent) {
		Log.i(logTag, "main bluetooth state change");
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF);
		switch (state) {
		case BluetoothAdapter.STATE_ON: {
			Log.i(logTag, "bluetooth enable");
			bluetoothOff = false;
			break;
		}
		case BluetoothAdapter.STATE_TURNING_OFF: {
			bluetoothOff = true;
			SettingsFragment fragment = (SettingsFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS");
			if (fragment != null) {
				fragment.setBluetoothSwitch(false);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Hides only the given tab's indicator. showTab handles unchecking the others.
	 */
	final void hideTab(RadioButton button) {
		if (button.getId() == R.id.radio_progress) {
			imageProgress.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radio_activity) {
			imageActivity.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radio_settings) {
			imageSettings.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null parse result still counts as one answered response, so the countdown reaches zero
	 * even when a packet holds no records.
	 */
	final void receiveActivity(byte[] response) {
		List list = BandCommands.parseHistory(response);
		if (list != null) {
			activityList.addAll(list);
		}
		Log.i(logTag, "receiveActivity return");
		pendingRequests--;
		Log.i("request_activity_by_sn", "***remain count:" + pendingRequests);
		if (pendingRequests == 0) {
			uiHandler.sendEmptyMessage(14);
		}
	}

	/**
	 * If WeChat is installed, the bitmap is sent with a 90x150 thumbnail. Type 0 maps to scene 1
	 * and type 1 to scene 0; other types leave the scene at the request default. If WeChat is
	 * missing, the bitmap is recycled after the toast.
	 */
	private void sendWeChatImage(int type) {
		if (wxApi.isWXAppInstalled()) {
			if (shareBitmap != null) {
				com.tencent.mm.sdk.openapi.WXImageObject imgObj = new com.tencent.mm.sdk.openapi.WXImageObject(shareBitmap);
				com.tencent.mm.sdk.openapi.WXMediaMessage msg = new com.tencent.mm.sdk.openapi.WXMediaMessage();
				msg.mediaObject = imgObj;

				// set thumbnail
				Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 90, 150, true);
				msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumbBmp, true);

				String str = "abc-title";
				msg.title = str;

				String transaction = appendTimestamp("img");
				com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
				req.transaction = transaction;
				req.message = msg;
				switch (type) {
				case 0:
					req.scene = 1;
					break;
				case 1:
					req.scene = 0;
					break;
				}

				wxApi.sendReq(req);
			}
		} else {
			Toast.makeText(this, getString(R.string.install_WX), Toast.LENGTH_SHORT).show();
			if (shareBitmap != null) {
				shareBitmap.recycle();
				Log.i(logTag, "recycle success");
			}
		}
	}

	/**
	 * Sends the number as plain text when connected; otherwise it shows a toast.
	 */
	final void sendCallerName(Context context, BLEService service, String number) {
		if (service == null
				|| service.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(context,
					context.getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}

		service.sendText(number);
	}

	// android settings page interactions
	private void setSettingsEnabled(boolean enable) {
		// Does nothing while the settings fragment is not attached.
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.setBluetoothSwitch(enable);
		}
	}

	final void saveBandSettings(byte[] response) {
		// Converts the band's response to a hex ID, stores it, then redraws the settings ID.
		String band = BandCommands.toHexId(response);
		SettingsFragment.saveDeviceId(this, band);
		refreshSettings();
	}

	/**
	 * Stops any running scan first and restarts it only when not connected. With reset, a
	 * background app gets the 3 s status timer and a foreground app gets the dialog. Without
	 * reset, both the 2 s check and the dialog start.
	 */
	private void startScan(boolean reset) {
		if (bleService != null) {
			bleService.setScanning(false);
			if (bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				// start scan
				connectAttempt = -1;
				Log.i(logTag, "no connected device, begin to scan");
				bleService.setScanning(true);
				if (reset) {
					if (AppStateUtil.isAppInBackground(this)) {
						scheduleScanTimeout();
					} else {
						showConnectingDialog();
					}
				} else {
					scheduleDeviceCheck();
					showConnectingDialog();
				}
			}
		}
	}

	/**
	 * With a bound address, it scans only if the service exists, is not connected and the adapter
	 * is enabled. With no bound address, it scans only when reset is true.
	 */
	final void reconnect(boolean reset) {
		TimerHelper.cancelTimer(scanStopTimer);
		TimerHelper.cancelTimer(scanTimeoutTimer);

		String bindedAddress = SettingsFragment.getBoundDeviceAddress(this);

		if (bindedAddress != null) {
			if (bleService != null
					&& bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				if (BluetoothActivity.getBluetoothAdapter(this).isEnabled()) {
					startScan(true);
				}
			}
		} else {// 连接设备形势下的扫描
			if (reset) {
				// start scan
				startScan(false);
			}
		}
	}

	/**
	 * Every connection timer is cancelled together so no stale task fires after the link state
	 * changes.
	 */
	final void cancelTimers() {
		TimerHelper.cancelTimer(syncTimer);
		TimerHelper.cancelTimer(scanTimeoutTimer);
		TimerHelper.cancelTimer(reconnectTimer);
		TimerHelper.cancelTimer(scanStopTimer);
		TimerHelper.cancelTimer(connectTimer);
	}

	/**
	 * Clears the settings switch and timers. The disconnect and toast run only when Bluetooth was
	 * not switched off.
	 */
	final void onConnectFailed() {
		setSettingsEnabled(false);
		cancelTimers();
		// disconnect
		if (!bluetoothOff) {
			if (bleService != null) {
				bleService.setScanning(false);
				bleService.disconnect();
			}
			Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unless Bluetooth was switched off, this disconnects the service and reconnects when a device
	 * is bound. It also stops the phone alert.
	 */
	final void onDisconnected() {
		setSettingsEnabled(false);

		cancelTimers();

		if (!bluetoothOff) {
			if (bleService != null) {
				bleService.disconnect();
			}
			if (SettingsFragment.getBoundDeviceAddress(this) != null) {
				reconnect(false);
			}

		}
		TimerHelper.cancelTimer(syncTimer);
		// Phone stop shake
		vibrator.cancel();
		phoneVibrating = false;

		// RSSI cache clear
		for (int i = 0; i < 10; i++) {
			// Zeroing both windows makes averaging restart from a single sample after the next
			// connect.
			rssiScratch[i] = 0;
			rssiHistory[i] = 0;
		}
	}

	/**
	 * Sends the UUID request only over a live connection.
	 */
	final void pingBand() {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.sendUuidRequest();
		}
	}

	/**
	 * The order matters: store the address and send the optional request, ask for device info when
	 * no ID is stored, then sync and start keep-alive. The 20 ms sleeps block the calling thread
	 * between writes.
	 */
	final void onReconnectSuccess() {
		setSettingsEnabled(true);
		sendBroadcast(new Intent("com.selmemex.guodong.ACTION_RECONNECT_SUCCESS"));
		DialogHelper.hideDialog(connectDialog);

		bluetoothOff = false;
		DialogHelper.hideDialog(connectDialog);
		// some initialization jobs
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			// store current connected device address
			SettingsFragment.saveDeviceAddress(this, bleService.getDeviceAddress());

			bleService.sendOptionalRequest();
		}

		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(13);
		}

		// 因为没有绑定设备，但是却与设备产生了连接，所以要求手环回传手环的设备信息
		if (null == SettingsFragment.getBoundDeviceId(this)) {
			// No stored device ID means the band is connected but unbound, so its device
			// information is requested.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			bleService.sendRequest();
		}

		// request band data
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// syncBand needs the connection checked above. The keep-alive timer starts even if the
		// sync was refused.
		syncBand(bleService);
		startSyncTimer();
	}

	final void noOp() {
		// do nothing.
	}

	private void scheduleDeviceCheck() {
		reconnectTimer = new Timer();
		// Checks scan results 2 s after a scan starts without reset.
		reconnectTimer.schedule(new ScanTimerTask(this), 2000);
	}

	private void scheduleScanTimeout() {
		TimerHelper.cancelTimer(scanTimeoutTimer);

		scanTimeoutTimer = new Timer();
		scanTimeoutTimer.schedule(new StatusUpdateTask(this), 3000L);
	}

	final void scheduleScanStop() {
		TimerHelper.cancelTimer(scanStopTimer);

		scanStopTimer = new Timer();
		// Schedules TimeoutTask 10 s later, replacing any earlier stop timer.
		scanStopTimer.schedule(new TimeoutTask(this), 10000);
	}

	private void showConnectingDialog() {
		// The dialog is built once, and later calls show the same instance.
		if (connectDialog == null) {
			connectDialog = DialogHelper.createProgressDialog(this, getString(R.string.bluetooth_connecting));
			connectDialog.setMessage(getString(R.string.bluetooth_connecting));
			connectDialog.setOnKeyListener(new ConnectKeyListener(this));
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.show();
		} else {
			connectDialog.show();
		}
	}

	private void showSyncDialog() {
		// Built once and reused. SyncKeyListener handles keys while it is shown.
		if (syncDialog == null) {
			syncDialog = DialogHelper.createProgressDialog(this,
					getString(R.string.synchronizing));
			syncDialog.setOnKeyListener(new SyncKeyListener(this));
			syncDialog.setCanceledOnTouchOutside(false);
			syncDialog.show();
		} else {
			syncDialog.show();
		}
	}

	private void startSyncTimer() {
		// Cancelling first keeps only one keep-alive timer running.
		TimerHelper.cancelTimer(syncTimer);

		syncTimer = new Timer();
		syncTimer.schedule(new KeepAliveTask(this), 0, 200);
	}

	private void bindBleService() {
		Intent serviceIntent = new Intent(this, BLEService.class);
		// BIND_AUTO_CREATE starts the service if needed. bleService stays null until the
		// connection callback sets it.
		bindService(serviceIntent, bleServiceConnection, BIND_AUTO_CREATE);
	}

	private void registerBleReceiver() {
		// Each action listed here reaches bandReceiver. An action missing from this filter is
		// never delivered to it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_PROGRESS");
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_ACTIVITY");
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_ACTIVITY_FINISH");
		filter.addAction("com.selmemex.guodong.ACTION_SET_REMIND_SUCCESS");
		filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.selmemex.guodong.ACTION_SET_LOST_MODE_SUCCESS");
		filter.addAction("com.selmemex.guodong.bluetooth.le.READ_REMOVE_RSSI");
		filter.addAction("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS");
		filter.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT");
		filter.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY");
		filter.addAction("com.selmemex.guodongACTION_RETURN_BEACON_ZOON");
		filter.addAction("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT");
		registerReceiver(bandReceiver, filter);
	}

	final void loadBandStatus() {
		// A null status leaves both alert flags unchanged.
		BandStatus bandStatus = RecordDao.loadReminder(this,
				BluetoothActivity.getWatchType(this));
		if (bandStatus != null) {
			if (bandStatus.getHour() == 0) {
				bandLostAlertOn = true;
			} else {
				bandLostAlertOn = false;
			}

			if (bandStatus.getMinute() == 0) {
				phoneLostAlertOn = true;
			} else {
				phoneLostAlertOn = false;
			}
		}
	}

	private void listenPhoneState() {
		// Call-state changes go to CallStateListener, which can set callRinging and callAnswered.
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void saveBitmap(Bitmap bitmap, int direction) {
		// The bitmap is stored before shareImage because both share paths read shareBitmap.
		shareBitmap = bitmap;
		shareImage(direction);
		WXEntryActivity.setBitmap(bitmap);
	}

	public void setSettingsRefreshing(boolean enable) {
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.setBoundImage(enable);
		}
	}

	// 设置蓝牙
	@Override
	public void setStatus(boolean checked, boolean bluetoothOff) {
		// Checked reconnects with reset. Unchecked records the given flag, stops scanning and
		// disconnects. Either way the settings switch-clicked flag is cleared afterwards.
		cancelTimers();

		if (checked) { // open
			reconnect(true);
		} else { // close
			this.bluetoothOff = bluetoothOff;
			System.out.println("blue switch unchecked");
			if (bleService != null) {
				bleService.setScanning(false);
				bleService.disconnect();
			}
		}
		SettingsFragment.setSwitchClicked(false);
	}

	public void refreshSettings() {
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			fragment.refreshDeviceId();
		}
	}

	public void shareToFacebook() {
		// If the map is null, nothing is shared and no toast appears.
		if (appPackages == null) {
			return;
		}

		String pkgName = (String) appPackages.get("com.facebook.katana");
		if (pkgName != null) {
			ShareHelper.shareToApp(pkgName, this, shareBitmap, "");
		} else {
			// not installed
			Toast.makeText(this, getString(R.string.no_facebook_in_your_phone), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStatusChanged() {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			// Sends body info when connected; otherwise it shows a toast.
			bleService.sendBodyInfo(this);
		} else {
			Toast.makeText(this, getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGoalChanged() {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.sendStepGoal(this);
		} else {
			Toast.makeText(this, getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onInfoChanged() {
		// Unlike the other update callbacks, this one shows no toast when disconnected.
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.sendAlarm(this);
		}
	}

	// 把 isNewStartUp 设置为False
	@Override
	public void clearNewStartUp() {
		// Once cleared, a later initViews checks the progress tab first.
		isNewStartUp = false;

	}

	@Override
	public void reset() {
		// Starts a sync, or shows a toast when disconnected.
		syncBand(bleService);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 11 updates bluetoothOff from the result. Any other code, or another result,
		// leaves it as it is.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 11) {
			bluetoothOff = false;
		} else if (resultCode == Activity.RESULT_CANCELED
				&& requestCode == 11) {
			bluetoothOff = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Must be read before initViews, which chooses the starting tab from it.
		isNewStartUp = getIntent().getBooleanExtra("KEY_IS_NEW_START_UP", false);
		Log.i(logTag, "is new start up:" + isNewStartUp);
		initViews();
		initWeChat();
		loadBandStatus();
		registerSmsReceiver();
		listenPhoneState(); // 监听打电话号码
		bindBleService();
		registerBleReceiver();

		// 震动
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		prefs = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

		// Set here, so handleRssi uses the default empty string only if it runs before onCreate
		// finishes.
		deviceModel = Build.MODEL;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleans up timers, vibration, the connection, receivers and the dialog, then
		// System.exit(0) ends the whole process.
		cancelTimers();
		vibrator.cancel();
		phoneVibrating = false;

		if (bleService != null) {
			bleService.disconnect();
		}
		unregisterReceiver(smsReceiver);
		unbindService(bleServiceConnection);
		unregisterReceiver(bandReceiver);

		DialogHelper.dismissDialog(syncDialog);
		System.exit(0);
	}

	// If back key pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and the exit dialog is shown instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backPressed = false;
			showExitDialog(this, keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume.
		bluetoothState = BluetoothActivity.getWatchType(this);

		// Returning to the app scans again unless Bluetooth was switched off.
		if (!bluetoothOff) {// 返回程序的时候的扫描
			reconnect(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Leaving the screen starts a reconnect unless backPressed is set.
		if (!backPressed) {
			reconnect(false);
		}
		super.onStop();
	}

}
