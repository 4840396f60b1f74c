/*
 * Shows how near the band is by averaging up to ten recent RSSI readings and mapping the average
 * to one of four signal images and distance texts, and holds the two lost-mode toggles.
 * onCreateView loads the preferences, wires the views, binds BLEService through
 * LostModeServiceConnection and registers LostModeReceiver. The receiver feeds RSSI readings into
 * updateSignal and shows the disconnected state. onDestroyView undoes this by stopping the scan,
 * unbinding, unregistering and cancelling the timers. The helper classes in this package read and
 * write the package-private fields directly.
 */
package com.selmemex.max.main.profile;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;

import java.util.Timer;

/**
 * Switch on/off lost mode
 */
public class LostModeFragment extends Fragment {
    
    /**
     * Shared "KEY_WRISTBAND" preferences; set in onCreateView and also filled lazily by initViews
     * and LostModeCheckedListener when null.
     */
    SharedPreferences prefs;
    
    FragmentNavigator navigator;  // fragment navigator
    
    private Timer scanTimer;
    
    private Timer refreshTimer;
    
    ImageView signalImage;  // band signal image view
    TextView statusText;  // text view
    TextView distanceText; // text view
    
    private ToggleButton bandSwitch;  // switch set
    private ToggleButton phoneSwitch; // switch set
    
    /**
     * ble data bridge
     */
    BLEService bleService = null;
    
    /**
     * Bluetooth adapter
     */
    BluetoothAdapter bluetoothAdapter = null;
    
    /**
     * re-calculate rssi
     */
    private int[] rssiBuffer = new int[10];
    /**
     * Sliding window of readings in which a zero entry counts as an empty slot; readings fill
     * slots from the front until slot 9 is non-zero, after which the window shifts by one per
     * reading.
     */
    private int[] rssiSamples = new int[10];
    
    private View.OnClickListener clickListener = new LostModeClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new LostModeCheckedListener(this);
    /**
     * The connection object is kept in a field so that onDestroyView can unbind the same instance
     * that bindBleService bound.
     */
    private ServiceConnection connection = new LostModeServiceConnection(this);
    
    /**
     * bind ble service
     */
    private void bindBleService() {
        Intent gattServiceIntent = new Intent(getActivity(), BLEService.class);
        // BIND_AUTO_CREATE starts BLEService if it is not running; the service reference arrives
        // later and asynchronously in LostModeServiceConnection.onServiceConnected.
        getActivity().bindService(gattServiceIntent, connection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Calculate the signal level to show on screen
     * 
     * @param rssi rssi
     */
    void updateSignal(int rssi) {
        int avgRssi = 0;
        // put the original rssi value into average array
        if (rssiSamples[9] == 0) {
            // Filling phase: sum the stored readings up to the first empty slot, store the new
            // reading there and average over the filled count. For example, with samples -70 and
            // -74 stored and rssi -78, slot 2 gets -78, the sum is -222, the count is 3 and the
            // average is -74.
            int count = 0;
            int sum = 0;
            for (int i = 0, size = rssiSamples.length; i < size; ++i) {
                if (rssiSamples[i] == 0) {
                    rssiSamples[i] = rssi;
                    ++count;
                    sum += rssiSamples[i];
                    break;
                }
                sum += rssiSamples[i];
                ++count;
            }
            avgRssi = sum / count;
        } else {
            // Full phase: copy slots 1..9 to 0..8, append the new reading at slot 9 and average
            // all ten values with integer division.
            int sum = 0;
            for (int i = 0; i < 10 - 1; ++i) {
                rssiBuffer[i] = rssiSamples[i + 1];
                sum += rssiBuffer[i];
            }
            rssiBuffer[9] = rssi;
            avgRssi = (rssiBuffer[9] + sum) / 10;
            // After the first slide both fields point to the same array, and the shift then runs
            // in place. This works only because the loop runs in ascending order and reads index
            // i+1 before overwriting it.
            rssiSamples = rssiBuffer;
        }
        
        // Devices whose model matches the first two supported models use stricter thresholds
        // (-72/-80/-87) than other devices (-81/-89/-95). For example, an average of -75 shows
        // medium signal on those devices and high signal on the others. The ranges touch without
        // gaps, so exactly one branch runs.
        if (MainActivity.deviceModel.contains(MainActivity.supportedModels[0])
                || MainActivity.deviceModel.contains(MainActivity.supportedModels[1])) {
            if (avgRssi > -72) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_high);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_1));
            } else if (avgRssi <= -72 && avgRssi > -80) {
                signalImage.setImageResource(R.drawable.image_lost_mode_siganl_midum);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_2));
            } else if (avgRssi <= -80 && avgRssi > -87) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_low);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_3));
            } else if (avgRssi <= -87) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_null);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_4));
            }
        } else {
            if (avgRssi > -81) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_high);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_1));
            } else if (avgRssi <= -81 && avgRssi > -89) {
                signalImage.setImageResource(R.drawable.image_lost_mode_siganl_midum);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_2));
            } else if (avgRssi <= -89 && avgRssi > -95) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_low);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_3));
            } else if (avgRssi <= -95) {
                signalImage.setImageResource(R.drawable.image_lost_mode_signal_null);
                statusText.setText(getString(R.string.Found_Within));
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(getString(R.string.distance_4));
            }
        }
    }
    
    /**
     * initialize views
     * @param root root view
     */
    private void initViews(View root) {
        statusText = (TextView) root.findViewById(R.id.text_status);
        distanceText = (TextView) root.findViewById(R.id.text_distance);
        signalImage = (ImageView) root.findViewById(R.id.image_signal);
        ImageView imageTitleLogo = (ImageView) root.findViewById(R.id.image_title_logo);
        imageTitleLogo.setOnClickListener(clickListener);
        ((ImageView) root.findViewById(R.id.button_back)).setOnClickListener(clickListener);
        bandSwitch = (ToggleButton) root.findViewById(R.id.button_switch_band);
        bandSwitch.setOnCheckedChangeListener(checkListener);
        phoneSwitch = (ToggleButton) root.findViewById(R.id.button_switch_phone);
        phoneSwitch.setOnCheckedChangeListener(checkListener);
        // onCreateView has already loaded the preferences, so this only matters if initViews is
        // called on its own.
        if (prefs == null) {
            prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        }
        // setChecked fires checkListener when the state changes, so restoring a saved true value
        // writes it back again and sends the lost-mode broadcast.
        bandSwitch.setChecked(prefs.getBoolean("KEY_LOST_MODE_BAND", false));
        phoneSwitch.setChecked(prefs.getBoolean("KEY_LOST_MODE_PHONE", false));
    }
    
    /**
     * Handles the disconnect and remote rssi broadcasts of the service.
     */
    private BroadcastReceiver receiver = new LostModeReceiver(this);
    
    /**
     * Of these actions, LostModeReceiver acts only on ACTION_GATT_DISCONNECTED and
     * READ_REMOVE_RSSI; the others reach it and are ignored.
     */
    private void registerLostModeReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
        filter.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.selmemex.guodong.bluetooth.le.READ_REMOVE_RSSI");
        filter.addAction("com.selmemex.guodong.ACTION_SET_LOST_MODE_SUCCESS");
        filter.addAction("lost_mode");
        
        getActivity().registerReceiver(receiver, filter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_lost_mode, container, false);
        
        prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        
        initViews(root);
        
        navigator = new FragmentNavigator (getActivity ());
        
        // Binding and registering come after initViews, because the service callback and the
        // receiver touch the views and fields set up there.
        bindBleService();
        registerLostModeReceiver();
        
        return root;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("onDestroyView");
        if (bleService != null) {
            System.out.println("lost mode close");
            // Scanning is stopped while the service reference is still held; the unbind below does
            // not null it, because onServiceDisconnected is not called for a normal unbind.
            bleService.setScanning(false);
        }
        // Each view creation binds and registers exactly once, and this undoes both exactly once;
        // a second unregisterReceiver for the same receiver throws IllegalArgumentException.
        getActivity().unbindService(connection);
        getActivity().unregisterReceiver(receiver);
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
    
    /**
     * These lifecycle overrides only log the state change.
     */
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop");
    }
}
