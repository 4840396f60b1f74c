/*
 * Drives the Bluetooth start screen: it binds BLEService, registers a receiver for its broadcasts,
 * and walks the band through scan, connect and a chained sync exchange. Tapping the circle checks
 * the adapter; once Bluetooth is on, onBluetoothReady either syncs an existing connection or scans
 * for one second, after which ScanTimerTask picks a device. Each band reply arrives as a broadcast
 * to GattEventReceiver, which calls back into this activity to send the next request and count
 * history packets, and BluetoothHandler hands the result to SyncTask. The listener, receiver,
 * handler and timer task objects all share this activity's package-private fields, such as
 * bleService, scannedDevices, activities and the two progress dialogs.
 */
package com.selmemex.max.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.selmemex.guodong.R;
import com.selmemex.max.camera2.AppPrefs;
import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.model.UserProfile;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.view.GoalProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class BluetoothActivity extends Activity {
    /**
     * Maps a signed byte to 0..255: -127 becomes -127 + 256 = 129, while 5 stays 5;
     * showWriteFailure uses it to compare the state byte.
     */
    public static int toUnsigned(byte b) {
        int i = b;
        if (i < 0) {
            i += 256;
        }
        return i;
    }

    static String TAG = "BluetoothActivity";

    /**
     * Returns null when the BluetoothManager service is unavailable, and getAdapter gives null on
     * hardware without Bluetooth. When an adapter exists but is off, it opens the system enable
     * prompt with request code 11 and still returns the disabled adapter; the user's answer
     * arrives in onActivityResult.
     */
    public static BluetoothAdapter getBluetoothAdapter(Activity activity) {
        BluetoothManager bluetoothManager = null;
        BluetoothAdapter adapter = null;

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) activity.getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return null;
            }
        }

        adapter = bluetoothManager.getAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);

        }
        return adapter;
    }



    /**
     * Sends a broadcast with no extras; GattEventReceiver calls it after a disconnect, right after
     * old records were deleted.
     */
    public static void broadcastHistoryRequest(Context context) {
        Intent intent = new Intent("com.selmemex.guodong.ACTION_RECEIVE_HISTORY_DATA");
        context.sendBroadcast(intent);
    }

    /**
     * Created lazily by showConnectingDialog and afterwards only hidden, so the same instance is
     * reused across scans.
     */
    ProgressDialog connectingDialog;
    /**
     * Assigned only by BleServiceConnection; null until binding completes and again after the
     * service disconnects.
     */
    BLEService bleService = null;
    BluetoothAdapter bluetoothAdapter = null;

    /**
     * Stays -1 until onCreate loads it; reloaded on every GATT connect and passed to the second
     * SyncTask stage.
     */
    int watchType = -1;
    private Timer scanTimer;

    /**
     * Tapping outside closes the dialog with no action; the positive button keeps the task running
     * in the background, the negative one goes to ExitClickListener with exitMode.
     */
    private void showExitDialog(Context context, int exitMode) {
        new AlertDialog.Builder(context).setTitle(R.string.Notice)
                .setMessage(getString(R.string.finish_app_select))
                .setPositiveButton(R.string.Running_in_the_background,
                        new BackgroundClickListener(this))
                .setNegativeButton(R.string.Completely_exit, new ExitClickListener(this, exitMode))
                .show().setCanceledOnTouchOutside(true);
    }

    /**
     * Keyed by device address; filled by GattEventReceiver from device-found broadcasts, cleared
     * at each scan start, and read on the timer thread by connectKnownDevice.
     */
    Map scannedDevices = new HashMap();

    /**
     * Chooses which band to connect after a scan. With no saved address it connects to the address
     * SettingsFragment picks from nearbyDevices and saves it; with a saved address it connects
     * only if that address was seen in this scan. Failures post message 11 (nothing found) or 12
     * (saved device not seen) to the handler, which shows the toasts on the main thread.
     */
    public static void connectKnownDevice(Context context, Handler handler, Map nearbyDevices,
                                          BLEService bleService) {
        // A missing service or an existing connection ends the call with no message posted.
        if (null == bleService) {
            return;
        }
        // state 2: already connected
        if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            return;
        }

        String boundDeviceAddress = SettingsFragment.getBoundDeviceAddress(context);
        if (null == boundDeviceAddress) {
            String strongestDeviceAddress = SettingsFragment.getNearestDeviceAddress(nearbyDevices);
            if (null == strongestDeviceAddress) {
                handler.sendEmptyMessage(11);

            } else {
                bleService.setScanning(false);
                Log.i(TAG, "connect to unbound device:" + strongestDeviceAddress);
                bleService.connect(strongestDeviceAddress, false);
                SettingsFragment.saveDeviceAddress(context, strongestDeviceAddress);
            }
        } else {
            // Only the presence of the key matters; the stored value is not used.
            Integer i = (Integer) nearbyDevices.get(boundDeviceAddress);
            if (null == i) {
                handler.sendEmptyMessage(12);
            } else {
                Log.i(TAG, "connect to bound device:" + boundDeviceAddress);
                bleService.setScanning(false);
                bleService.connect(boundDeviceAddress, false);
            }

        }
    }

    /**
     * Reports a failed write for command code writeCMD. Only a state of exactly 1 shows a message;
     * state 0, any other state and unlisted command codes stay silent. Example: state 1 with
     * writeCMD 139 logs and toasts write_goal_fail.
     */
    public static void showWriteFailure(Context context, String TAG, int writeCMD, byte state) {
        if (toUnsigned(state) != 0) {
            if (toUnsigned(state) == 1) {
                switch (writeCMD) {
                    case 129:
                        Log.i(TAG, context.getString(R.string.write_date_time_fail));
                        Toast.makeText(context, context.getString(R.string.write_date_time_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 130:
                        Log.i(TAG, context.getString(R.string.write_day_mode_fail));
                        Toast.makeText(context, context.getString(R.string.write_day_mode_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 131:
                        Log.i(TAG, context.getString(R.string.write_alarm_fail));
                        Toast.makeText(context, context.getString(R.string.write_alarm_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 208:
                        Log.i(TAG, context.getString(R.string.write_set_screen_fail));
                        Toast.makeText(context, context.getString(R.string.write_set_screen_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 138:
                        Log.i(TAG, context.getString(R.string.write_language_fail));
                        Toast.makeText(context, context.getString(R.string.write_language_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 139:
                        Log.i(TAG, context.getString(R.string.write_goal_fail));
                        Toast.makeText(context, context.getString(R.string.write_goal_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 140:
                        Log.i(TAG, context.getString(R.string.write_profile_fail));
                        Toast.makeText(context, context.getString(R.string.write_profile_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called after service discovery: with a connected band it shows the sync dialog and sends the
     * UUID request; the later WRITE_DESCRIPTOR, date-time-success and activity-count broadcasts
     * each trigger the next step in GattEventReceiver.
     */
    void startSyncIfConnected(BLEService bleService) {

        if (null != bleService && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            showSyncDialog();
            bleService.sendUuidRequest();
        } else {
            Log.i(TAG, "not connected to your device");
            Toast.makeText(this, getString(R.string.Please_connect_to_your_band_firstly),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records gathered across all history packets of one sync; cleared when a new count arrives
     * and handed to SyncTask through message 14.
     */
    List activities = new ArrayList();
    private int activityPage = 0;
    private int activityCount = 0;
    /**
     * Countdown of history packets still expected; handleActivityData posts message 14 when it
     * reaches zero.
     */
    private int remainingCount = 0;

    /**
     * Cancelled by BluetoothHandler on message 14 when it is set.
     */
    Timer requestTimer;

    /**
     * Starts a history download from the count reply. The countdown expects four packets per
     * record, so 3 records gives remainingCount 12; old results are cleared before any packet can
     * arrive, then SyncTask runs with the count, the serial number and final argument 1.
     */
    void handleActivityCount(byte[] data) {
        activityCount = BandCommands.parseRecordCount(data);
        activityPage = BandCommands.parseSerialNumber(data);
        remainingCount = activityCount * 4;
        activities.clear();
        if (SettingsFragment.getBoundDeviceId(this) == null) {
            bleService.sendRequest();// 仅当未绑定过GD手环时執行绑定操作
        }
        new SyncTask(this, bleService, activityCount, activityPage,
                1).execute(null, null, null);
    }

    /**
     * Loads the profile named under KEY_PROFILE_NAME, defaulting to the name "NAME"; returns 1
     * when no profile is found, otherwise the profile's id.
     */
    public static int getWatchType(Context ctx) {

        SharedPreferences prefs = ctx.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        String defName = "NAME";
        String name = prefs.getString("KEY_PROFILE_NAME", defName);
        System.out.println("name = " + name);
        UserProfile profile = RecordDao.loadProfile(ctx, name);
        if (null == profile) {
            return 1;
        } else {
            return profile.getId();
        }
    }

    /**
     * Used when the band is already connected: skips discovery and starts at the time-sync step,
     * which GattEventReceiver continues on the date-time-success broadcast.
     */
    private void requestActivityData(BLEService bleService) {

        if (null != bleService && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            showSyncDialog();
            bleService.sendSyncTime();
        } else {
            Log.i(TAG, "not connected to your device");
            Toast.makeText(this, getString(R.string.Please_connect_to_your_band_firstly),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null parse adds no records but still counts as one packet. Only the packet that brings
     * remainingCount to exactly zero posts message 14; extra packets push it negative and do not
     * start a second sync.
     */
    void handleActivityData(byte[] data) {

        List result = BandCommands.parseHistory(data);
        if (result != null) {
            activities.addAll(result);
        }
        Log.i(TAG, "receiveActivity return");
        remainingCount--;
        Log.i("request_activity_by_sn", "remain count:" + remainingCount);
        if (remainingCount == 0) {
            handler.sendEmptyMessage(14);
        }

    }

    /**
     * Built once with a back-key listener that stops scanning; touch outside is disabled, so back
     * is the only way to cancel it. Later calls re-show the hidden instance.
     */
    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = DialogHelper.createProgressDialog(this,
                    getString(R.string.bluetooth_connecting));
            connectingDialog.setOnKeyListener(new StopConnectKeyListener(this));
            connectingDialog.setCanceledOnTouchOutside(false);
            connectingDialog.show();
        } else {
            connectingDialog.show();
        }

    }

    /**
     * Converts the beacon-zone payload with BandCommands.toHexId and saves it through
     * SettingsFragment using the application context.
     */
    final void saveBoundDevice(byte[] data) {
        String deviceID = BandCommands.toHexId(data);
        SettingsFragment.saveDeviceId(getApplicationContext(), deviceID);
    }

    /**
     * GattEventReceiver sets it to null on disconnect, so the next showSyncDialog builds a new
     * one; BluetoothHandler passes it to SyncTask.
     */
    ProgressDialog syncDialog;

    private void showSyncDialog() {
        if (syncDialog == null) {
            syncDialog = DialogHelper.createProgressDialog(this,
                    getString(R.string.synchronizing));
            syncDialog.setCanceledOnTouchOutside(false);
            syncDialog.show();
        } else {
            syncDialog.show();
        }
    }

    /**
     * Passes KEY_IS_NEW_START_UP=true to MainActivity, then finish removes this screen so back
     * does not return to it.
     */
    final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("KEY_IS_NEW_START_UP", true);
        startActivity(intent);
        finish();
    }

    /**
     * Reached from the circle tap or from the enable-confirm broadcast. State 2 goes straight to
     * the time-sync request; state 0 clears old scan results, starts scanning, shows the
     * connecting dialog and arms the one-second scan timer. Any other state, such as connecting,
     * does nothing.
     */
    final void onBluetoothReady() {

        if (null != bleService) {
            int state = bleService.getConnectionState();
            // 2: connected, 0: disconnected
            if (state == 2) {
                Log.i(TAG, "had already connect to device");
                showSyncDialog();
                requestActivityData(bleService);
            } else if (state == 0) {
                Log.i(TAG, "no connected device, begin to scan");
                scannedDevices.clear();
                bleService.setScanning(true);
                showConnectingDialog();
                startScanTimer();
            }
        } else {
            Toast.makeText(this, "click image bluetooth, service is null", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * A new one-shot Timer per scan; onDestroy cancels only the most recent one.
     */
    private void startScanTimer() {
        scanTimer = new Timer();
        scanTimer.schedule(new ScanTimerTask(this), 1000);
    }

    /**
     * bindService returns at once; bleService is filled later on the main thread, after onCreate
     * has also registered the receiver.
     */
    private void bindService() {
        bindService(new Intent(this, BLEService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Lists every action GattEventReceiver handles, including the enable-confirm action this
     * activity sends to itself from onActivityResult.
     */
    private void registerGattReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA");
        filter.addAction("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CONFORM");
        filter.addAction("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS");
        filter.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT");
        filter.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY");
        filter.addAction("com.selmemex.guodongACTION_RETURN_PRESS_KEY");
        filter.addAction("com.selmemex.guodongACTION_RETURN_BEACON_ZOON");
        filter.addAction("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CONFORM");
        filter.addAction("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT");
        registerReceiver(gattReceiver, filter);
    }

    private void initViews() {
        findViewById(R.id.image_circle).setOnClickListener(clickListener);
        findViewById(R.id.layout_skip).setOnClickListener(clickListener);
        GoalProgressbar rsbar = (GoalProgressbar) this.findViewById(R.id.progress_goal);
        rsbar.setProgress(75);
    }

    /**
     * These objects are built during construction on the main thread, so the no-argument Handler
     * binds to the main looper and can show toasts for messages posted from the timer thread.
     */
    Handler handler = new BluetoothHandler(this);

    private View.OnClickListener clickListener = new ViewClickListener(this);

    private BroadcastReceiver gattReceiver = new GattEventReceiver(this);

    private ServiceConnection serviceConnection = new BleServiceConnection(this);

    /**
     * Starts push work with the api_key meta-data only when AppPrefs reports no binding, then
     * registers a custom notification builder under id 1. Layout and view ids are looked up by
     * name at runtime, so a renamed resource yields id 0 instead of a compile error.
     */
    public void initPushService() {

        AppPrefs.defaultText = AppPrefs.getLogText(this.getApplicationContext());

        if (!AppPrefs.isBound(this.getApplicationContext())) {
            // 0: log in with the api key
            PushManager.startWork(this.getApplicationContext(),
                    0,
                    AppPrefs.getMetaData(this, "api_key"));
        }

        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(this.getApplicationContext(),
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * Request code 11 matches getBluetoothAdapter's enable prompt. On success it broadcasts the
     * enable-confirm action, which GattEventReceiver turns into onBluetoothReady; on refusal it
     * only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "enable bluetooth");

                Intent intent = new Intent();
                intent.setAction("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CONFORM");
                sendBroadcast(intent);
                Log.i(TAG,
                        "send com.selmemex.guodong.ACTION_MAX_BLUETOOTH_ENABLE");
            } else {
                Log.i(TAG, "disable bluetooth");
                Toast.makeText(this, getString(R.string.Please_enable_bluetooth), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * System.exit ends the process, so onDestroy's cleanup does not run; the BLE connection is
     * closed here first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != bleService) {
            bleService.close();
        }
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        watchType = getWatchType(this);
        initViews();
        bindService();
        registerGattReceiver();

        initPushService();
    }

    /**
     * Stops scanning and cancels the pending scan timer so ScanTimerTask does not fire later;
     * unbindService and unregisterReceiver pair with the calls in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bleService) {
            bleService.setScanning(false);
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        unbindService(serviceConnection);
        unregisterReceiver(gattReceiver);
        DialogHelper.dismissDialog(connectingDialog);
        DialogHelper.dismissDialog(syncDialog);

    }

    /**
     * Back is consumed here and answered with the exit dialog, with KEYCODE_BACK passed as
     * exitMode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(this, keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the push login action is acted on; its access_token extra starts push work.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        if ("com.baidu.pushdemo.action.LOGIN".equals(intent.getAction())) {
            final String accessToken = intent
                    .getStringExtra("access_token");
            // 1: log in with an access token
            PushManager.startWork(getApplicationContext(),
                    1, accessToken);
        }
    }

}
