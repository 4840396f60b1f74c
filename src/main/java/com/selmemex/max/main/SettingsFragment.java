/*
 * Settings screen for a wristband. It inflates the layout, wires its widgets to
 * SettingsClickListener and UnitCheckedListener, binds to BLEService, and opens sub-screens by
 * hiding itself and adding a fragment through FragmentNavigator. The bound device address and id,
 * the watch version and the unit choice live in the "KEY_WRISTBAND" shared preferences, read and
 * written by static helpers that need only a Context. Activity sync runs as a chain: startSyncing
 * sends a time sync, handleActivityCountResponse resets the counters and starts a SyncTask, and
 * each handleActivityData call adds parsed records and counts down. When the count reaches zero,
 * message 14 goes to SettingsHandler, which passes the list to a second SyncTask. The BLE receiver
 * is registered only in onHiddenChanged(false) and unregistered on hide or in onDestroyView, with
 * receiverRegistered tracking the state.
 */
package com.selmemex.max.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.config.AppConstants;
import com.selmemex.max.camera.CameraActivity;
import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.camera2.TimerHelper;
import com.selmemex.max.main.profile.AboutUsFragment;
import com.selmemex.max.main.profile.AlarmFragment;
import com.selmemex.max.main.profile.LostModeFragment;
import com.selmemex.max.main.profile.RemindFunctionFragment;
import com.selmemex.max.main.profile.SettingsGoalFragment;
import com.selmemex.max.main.profile.SettingsProfileFragment;
import com.selmemex.max.main.profile.TestFragment;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.splash.SyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class SettingsFragment extends Fragment {
	static String TAG = "SettingsFragment";
	/**
	 * Scan results keyed by device address, with RSSI as the value. recordFoundDevice overwrites
	 * the value when an address is seen again, and getNearestDeviceAddress picks the strongest
	 * entry.
	 */
	Map<String, Integer> foundDevices = new HashMap<String, Integer>();
	/**
	 * SettingsHandler hides this dialog on messages 11 to 14, and onDestroyView dismisses it.
	 */
	ProgressDialog scanDialog;
	Timer retryTimer;
	/**
	 * SettingsHandler cancels this timer on message 14, but only when it is non-null.
	 */
	Timer scanTimer;
	/**
	 * The host activity, cast in onAttach. It receives the switch and sync-button events from
	 * SettingsClickListener.
	 */
	StateCallback settingsListener;
	ToggleButton bluetoothSwitch;
	/**
	 * Static, so it is shared by every instance. A switch tap and setSwitchClicked are the only
	 * shown writers.
	 */
	public static boolean switchClicked = false;

	ImageView bindStatusImage;
	private BluetoothAdapter bluetoothAdapter = null;
	RadioButton metricRadio;
	RadioButton imperialRadio;
	private FragmentManager fragmentManager;
	SharedPreferences preferences = null;
	/**
	 * Watch type read in onCreateView. SettingsHandler passes it to the final SyncTask, and it
	 * stays -1 until the view is created.
	 */
	int profileId = -1;
	/**
	 * Mirrors the last onHiddenChanged value. When it is true, onDestroyView skips unregistering
	 * because hiding already did it.
	 */
	private boolean hidden = false;
	private boolean receiverRegistered = false;

	// current sync activity
	List activityList = new ArrayList();
	/**
	 * activityCount and activityIndex come from the count response. remainingCount starts at four
	 * times the count and drops by one per handleActivityData call.
	 */
	private int activityCount = 0;
	private int activityIndex = 0;
	private int remainingCount = 0;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new SettingsHandler(this);

	// bluetooth
	BLEService bleService = null;
	/**
	 * Created in onCreateView, and every open method except openCamera dereferences it. Those
	 * methods therefore only work after the view exists.
	 */
	private FragmentNavigator fragmentSwitcher;
	private Timer refreshTimer;

	/**
	 * Static. startSyncing sets it after sending the time sync; message 14, hiding and
	 * onDestroyView clear it.
	 */
	public static boolean syncing = false;
	/**
	 * Created lazily by showSyncDialog and reused afterwards. It is also handed to the final
	 * SyncTask.
	 */
	ProgressDialog syncDialog;

	private View.OnClickListener clickListener = new SettingsClickListener(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new UnitCheckedListener(
			this);
	/**
	 * Touched only through registerBleReceiver and unregisterBleReceiver, so receiverRegistered
	 * stays in step with the real registration.
	 */
	private BroadcastReceiver bleReceiver = new BluetoothSyncReceiver(this);

	// bluetooth
    private int retryCount = 0;
    private boolean reconnecting = false;
    /**
     * Passed to bindService in onCreateView and to unbindService in onDestroyView.
     */
    private ServiceConnection serviceConnection = new BluetoothServiceConnection(this);

    private int bandState = 0;

    /**
     * Returns null when no band is stored, including after clearDeviceAddress writes null.
     */
    public static String getBoundDeviceAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "KEY_WRISTBAND", Context.MODE_PRIVATE);
        String address = preferences.getString(
                "KEY_DEVICE_ADDRESS", null);
        return address;
    }

	/**
	 * Must run before restoreUnitSelection and before any callback that reads the widget fields,
	 * because it assigns them. deviceIdText is static, so each new view replaces the TextView that
	 * earlier instances set.
	 */
	private void bindViews(View v) {
		metricRadio = (RadioButton) v.findViewById(R.id.radio_metric);
		metricRadio.setOnCheckedChangeListener(checkedListener);
		imperialRadio = (RadioButton) v.findViewById(R.id.radio_imperial);
		imperialRadio.setOnCheckedChangeListener(checkedListener);

		ImageView titleImage = (ImageView) v.findViewById(R.id.image_title_logo);
		titleImage.setOnClickListener(clickListener);

		ImageView lostImage = (ImageView) v.findViewById(R.id.image_lost_mode);
		lostImage.setOnClickListener(clickListener);

		bindStatusImage = (ImageView) v.findViewById(R.id.image_unbound);
		bindStatusImage.setOnClickListener(clickListener);

		View profileLayout = v.findViewById(R.id.layout_profile);
		profileLayout.setOnClickListener(clickListener);

		View goalLayout = v.findViewById(R.id.layout_goal);
		goalLayout.setOnClickListener(clickListener);

		View alarmLayout = v.findViewById(R.id.layout_alarm);
		alarmLayout.setOnClickListener(clickListener);

		View aboutUsLayout = v.findViewById(R.id.layout_about_us);
		aboutUsLayout.setOnClickListener(clickListener);

		View cameraLayout = v.findViewById(R.id.layout_camera);
		cameraLayout.setOnClickListener(clickListener);

		View remindLayout = v.findViewById(R.id.layout_remind_function);
		remindLayout.setOnClickListener(clickListener);

		View lostLayout = v.findViewById(R.id.layout_lost_mode);
		lostLayout.setOnClickListener(clickListener);

		// bluetooth switch
		bluetoothSwitch = (ToggleButton) v
				.findViewById(R.id.button_bluetooth_switch);
		// The switch gets both listeners, but UnitCheckedListener has no case for its id. So only
		// user taps, seen by SettingsClickListener, have an effect.
		bluetoothSwitch.setOnCheckedChangeListener(checkedListener);
		bluetoothSwitch.setOnClickListener(clickListener);

		// sync button
		Button syncButton = (Button) v.findViewById(R.id.button_sync);
		syncButton.setOnClickListener(clickListener);

		// device id
		deviceIdText = (TextView) v
				.findViewById(R.id.text_device_id);

		// test
		View testLayout = v.findViewById(R.id.layout_test);
		testLayout.setOnClickListener(clickListener);
	}

	/**
	 * Sends the UUID request only when the service exists and reports STATE_CONNECTED. Otherwise
	 * it shows the connect-first toast.
	 */
	final void runIfConnected(BLEService bleService) {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.sendUuidRequest();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the address with the highest RSSI. RSSI is negative dBm, so a nearer device reads
	 * higher. For example, {A:-70, B:-55} returns B. Null RSSI values are skipped. A null or empty
	 * map, or no value above -9999, gives null. On a tie, the key met first in HashMap order wins,
	 * because only a strictly greater value replaces the current one.
	 */
	public static String getNearestDeviceAddress(
			Map<String, Integer> found) {
		String nearestAddress = null;
		int maxRssi = -9999;
		if (found != null) {
			for (String address : found.keySet()) {
				Integer rssi = found.get(address);
				if (rssi != null && rssi > maxRssi) {
					maxRssi = rssi;
					nearestAddress = address;
				}
			}
            Log.i("SettingsFragment", "nearest address: " + nearestAddress);
		}
		return nearestAddress;
	}

	/**
	 * commit() writes synchronously on the calling thread. Putting a null string removes the key.
	 */
	public static void saveDeviceAddress(Context context, String address) {
		SharedPreferences preference = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("KEY_DEVICE_ADDRESS", address);
		editor.commit();
	}

	/**
	 * Records only bands whose name starts with AppConstants.devicePrefix.
	 */
	public static void recordFoundDevice(Map<String, Integer> foundDevices,
										 BluetoothDevice device, int rssi) {
		if (device == null) {
			return;
		}
		String deviceName = device.getName();
		String deviceAddress = device.getAddress();
		if (deviceName == null || deviceAddress == null
				|| !deviceName.startsWith(AppConstants.devicePrefix)) {
			return;
		}
        Log.i("find device", deviceAddress + ", " + rssi);
		// A repeat sighting replaces the earlier RSSI, so each address holds only its latest
		// reading.
		foundDevices.put(deviceAddress, rssi);
	}

	public static void setSwitchClicked(boolean switchClicked) {
		SettingsFragment.switchClicked = switchClicked;
	}

    /**
     * Clears any earlier list and starts the request SyncTask in mode 1. Four handleActivityData
     * calls are expected per record. For example, a count of 3 gives remainingCount 12, and the
     * twelfth call posts message 14.
     */
    final void handleActivityCountResponse(byte[] parseContent) {
        activityCount = BandCommands.parseRecordCount(parseContent);
        activityIndex = BandCommands.parseSerialNumber(parseContent);
        remainingCount = activityCount * 4;
        activityList.clear();
        System.out.println("start request activity");
        new SyncTask(getActivity(), bleService, activityCount, activityIndex, 1)
                .execute(null, null, null);
    }

	// ****** device id

	public static TextView deviceIdText;

	public static String getBoundDeviceId(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		return preference.getString("KEY_DEVICE_ID", null);
	}

	public static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences preference = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("KEY_DEVICE_ID", deviceId);
		editor.commit();
	}

    /**
     * The dialog is shown before the time sync is sent, and syncing becomes true only on the
     * connected branch.
     */
    final void startSyncing(BLEService bleService) {
        if (bleService != null
                && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            showSyncDialog();
            bleService.sendSyncTime();
            syncing = true;
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.Please_connect_to_your_band_firstly),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every call counts down, even when parsing returns null and nothing is added.
     */
    final void handleActivityData(byte[] parseContent) {
        List list = BandCommands.parseHistory(parseContent);
        if (list != null) {
            activityList.addAll(list);
        }
        Log.i(TAG, "receiveActivity return");
        remainingCount--;
        Log.i("request_activity_by_sn", "***remain count:" + remainingCount);
        // Only the exact step from 1 to 0 posts message 14. Later calls make the counter negative
        // and post nothing.
        if (remainingCount == 0) {
            handler.sendEmptyMessage(14);
        }
    }

    /**
     * The first call builds the dialog with a key listener and with outside-touch cancel turned
     * off. Later calls just show the same instance again.
     */
    private void showSyncDialog() {
        if (syncDialog == null) {
            syncDialog = DialogHelper.createProgressDialog(getActivity(),
                    getString(R.string.synchronizing));
            syncDialog.setOnKeyListener(new SyncCancelKeyListener(this));
            syncDialog.setCanceledOnTouchOutside(false);
            syncDialog.show();
        } else {
            syncDialog.show();
        }
    }

    /**
     * Storing null removes the key, so getBoundDeviceAddress returns null afterwards.
     */
    public static void clearDeviceAddress(Context context) {
        saveDeviceAddress(context, null);
    }

    /**
     * Converts the raw payload to a hex id, saves it, then writes it into the static deviceIdText
     * that bindViews assigned.
     */
    final void handleDeviceIdResponse(byte[] parseContent) {
        String id = BandCommands.toHexId(parseContent);
        saveDeviceId(getActivity(), id);
        deviceIdText.setText(id);
    }

	/**
	 * Also fills fragmentManager on first use. The open methods pass that field to addFragment, so
	 * they must call this first. The lookup uses the "FRAGMENT_SETTINGS" tag, so if no fragment
	 * carries that tag, nothing is hidden.
	 */
	private void hideSettingsFragment() {
		if (fragmentManager == null) {
			fragmentManager = getActivity().getFragmentManager();
		}
		SettingsFragment settingsFragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (settingsFragment != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.hide(settingsFragment);
			ft.commit();
		}
	}

	/**
	 * Commit runs UnbindClickListener with the given context, and Cancel leaves the binding as it
	 * is.
	 */
	final void showUnbindDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.Notice)
				.setMessage(getString(R.string.notice_unbound))
				.setPositiveButton(R.string.Commit,
						new UnbindClickListener(this,context))
				.setNegativeButton(R.string.Cancel, new CancelClickListener(this)
						).show();
	}

	final void openProfile() {
		// Runs before addFragment because it is what initializes fragmentManager.
		hideSettingsFragment();
		SettingsProfileFragment profileFragment = new SettingsProfileFragment();
		fragmentSwitcher
				.addFragment(fragmentManager, profileFragment,
						"FRAGMENT_SETTINGS_PROFILE");

	}

	final void openGoal() {
		hideSettingsFragment();
		SettingsGoalFragment goalFragment = new SettingsGoalFragment();
		fragmentSwitcher.addFragment(fragmentManager,
				goalFragment,
				"FRAGMENT_SETTINGS_GOAL");
	}

	final void openAlarm() {
		hideSettingsFragment();
		AlarmFragment alarmFragment = new AlarmFragment();
		fragmentSwitcher.addFragment(fragmentManager, alarmFragment,
				"FRAGMENT_SETTINGS_ALARM");

	}

	final void openAboutUs() {
		hideSettingsFragment();
		AboutUsFragment aboutUsFragment = new AboutUsFragment();
		fragmentSwitcher.addFragment(fragmentManager,
				aboutUsFragment,
				"FRAGMENT_SETTINGS_ABOUT_US");
	}

	/**
	 * When the band is not connected, it returns before hiding, so the settings screen stays
	 * visible.
	 */
	final void openTest() {
		if (bleService == null
				|| bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(getActivity(),
					getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}
		hideSettingsFragment();
		TestFragment testFragment = new TestFragment();
		fragmentSwitcher.addFragment(fragmentManager, testFragment,
				"FRAGMENT_SETTINGS_TEST");
	}

	/**
	 * The version check comes before the connection check. A band whose stored version contains
	 * "NO_ANTI_LOST" therefore gets the not-supported toast whether or not it is connected.
	 */
	final void openLostMode() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences(
					"KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		}
		String versionName = preferences.getString(
				"KEY_VERSION_WATCH", null);
		if (versionName != null && versionName.contains("NO_ANTI_LOST")) {
			Toast.makeText(getActivity(), getString(R.string.not_support),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (bleService == null
				|| bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(getActivity(),
					getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}
		hideSettingsFragment();
		LostModeFragment testFragment = new LostModeFragment();
		fragmentSwitcher.addFragment(fragmentManager, testFragment,
				"FRAGMENT_SETTINGS_LOST_MODE");
	}

	/**
	 * Starts CameraActivity as a separate activity instead of adding a fragment, so this fragment
	 * is not hidden. It needs a connected band and at least one camera.
	 */
	final void openCamera() {
		if (bleService == null
				|| bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			Toast.makeText(getActivity(),
					getString(R.string.Please_connect_to_your_band_firstly),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (Camera.getNumberOfCameras() < 1) {
			Toast.makeText(getActivity(), getString(R.string.Open_camera_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), CameraActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Unlike test and lost mode, it opens without checking the connection.
	 */
	final void openRemindFunction() {
		hideSettingsFragment();
		RemindFunctionFragment remindFunctionFragment = new RemindFunctionFragment();
		fragmentSwitcher.addFragment(fragmentManager,
				remindFunctionFragment,
				"FRAGMENT_SETTINGS_REMIND_FUNCTION");
	}

    // bluetooth


    private void bindBleService() {
        // BIND_AUTO_CREATE creates the service if needed. The binding result arrives later through
        // serviceConnection, not before this returns.
        Intent serviceIntent = new Intent(getActivity(), BLEService.class);
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

	/**
	 * Filters on the service's connection, scan, data, version and reconnect actions, plus the
	 * system adapter state change. The strings must match the senders' action names exactly.
	 */
	private void registerBleReceiver() {
		System.out.println("开始注册");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter
				.addAction("com.selmemex.guodongACTION_WRITE_DATE_TIME_SUCCESS");
		intentFilter
				.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY_COUNT");
		intentFilter
				.addAction("com.selmemex.guodongACTION_RETURN_ACTIVITY");
		intentFilter
				.addAction("com.selmemex.guodongACTION_RETURN_BEACON_ZOON");
		intentFilter.addAction("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CONFORM");
		intentFilter.addAction("com.selmemex.guodong.ACTION_BLUETOOTH_ENABLE_CANCLE");
		intentFilter.addAction("com.selmemex.guodong.ACTION_RECONNECT_SUCCESS");
		intentFilter.addAction("com.selmemex.guodong.ACTION_RECONNECT_FAIL");
		intentFilter.addAction("com.selmemex.guodongbluetooth.le.ACTION_RETURN_VERSION_RESULT");
		getActivity().registerReceiver(bleReceiver, intentFilter);
		receiverRegistered = true;
	}

	/**
	 * Guarded because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private void unregisterBleReceiver() {
		if (receiverRegistered) {
			getActivity().unregisterReceiver(bleReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * A stored 0 checks metric and 1 checks imperial; any other value leaves both as they are. If
	 * checking changes the radio's state, UnitCheckedListener fires, rewrites the same value and
	 * sends the unit broadcast again.
	 */
	private void restoreUnitSelection() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences(
					"KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		}
		int unit = preferences.getInt("KEY_UNIT", 0);
		switch (unit) {
		case 0:
			metricRadio.setChecked(true);
			break;
		case 1:
			imperialRadio.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the current text when no id is stored.
	 */
	public void refreshDeviceId() {
		String bound = getBoundDeviceId(getActivity());
		if (bound != null) {
			deviceIdText.setText(bound);
		}
	}

	/**
	 * setChecked fires the checked listener but not the click listener, so setStatus is not called
	 * and switchClicked stays unchanged.
	 */
	public void setBluetoothSwitch(boolean enable) {
		if (enable) {
			Log.i(TAG, "bluetooth enable");
			bluetoothSwitch.setChecked(true);
		} else {
			bluetoothSwitch.setChecked(false);
		}
	}

	public void setBoundImage(boolean bound) {
		if (bound) {
			bindStatusImage.setImageResource(R.drawable.image_bound);
		} else {
			bindStatusImage.setImageResource(R.drawable.image_unbound);
		}
	}

	/**
	 * Fails fast when the host is not a StateCallback, because the switch and sync taps are routed
	 * through settingsListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			settingsListener = (StateCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSettingsUpdateListener");
		}

		super.onAttach(activity);
	}

	/**
	 * Order matters here. preferences is opened first, and bindViews assigns the radios before
	 * restoreUnitSelection checks one. fragmentSwitcher is only ready when this returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		preferences = getActivity().getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		bindViews(v);
		restoreUnitSelection();

        bindBleService();
		profileId = BluetoothActivity.getWatchType(getActivity());
		fragmentSwitcher = new FragmentNavigator(getActivity());
		return v;
	}

	/**
	 * Cancels the refresh timer, stops scanning and disconnects before unbinding the service. The
	 * !hidden branch undoes the receiver's registration.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        syncing = false;
		TimerHelper.cancelTimer(refreshTimer);
		if (bleService != null) {
			bleService.setScanning(false);
			bleService.disconnect();
		}
		// Unbinds whether or not bleService was set, since onCreateView always called bindService.
		getActivity().unbindService(serviceConnection);
		if (!hidden) {
			System.out.println("解除注册");
			unregisterBleReceiver();
		}
		DialogHelper.dismissDialog(scanDialog);
		DialogHelper.dismissDialog(syncDialog);
	}

	/**
	 * Hiding clears the static syncing flag and unregisters the receiver. Showing again registers
	 * the receiver and sets the switch to the connection state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG, "hidden " + hidden);
		if (hidden) {
            syncing = false;
            unregisterBleReceiver();
            // Set after unregistering, so onDestroyView knows the receiver is already gone.
            this.hidden = true;
		} else if (!hidden) {
			int watchType = BluetoothActivity.getWatchType(getActivity());
			System.out.println("PROFILE ID = " + watchType);
			registerBleReceiver();
			if (bleService != null
					&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				bluetoothSwitch.setChecked(true);
			} else {
				bluetoothSwitch.setChecked(false);
			}
			this.hidden = false;
		}
	}

	/**
	 * Reloads the bound icon and id from preferences on every resume, so values saved while paused
	 * show up. A missing id leaves the previous text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String bound = getBoundDeviceAddress(getActivity());
		if (bound == null) {
			bindStatusImage.setImageResource(R.drawable.image_unbound);
		} else {
			bindStatusImage.setImageResource(R.drawable.image_bound);
		}

		String boundId = getBoundDeviceId(getActivity());
		if (boundId != null) {
			deviceIdText.setText(boundId);
		}
	}

	/**
	 * If the service connection has not set bleService yet, the switch starts unchecked.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bluetoothSwitch.setChecked(true);
		} else {
			bluetoothSwitch.setChecked(false);
		}
	}


}
