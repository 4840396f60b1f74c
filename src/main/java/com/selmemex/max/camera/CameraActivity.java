/*
 * Shows a camera preview that takes a picture when a 0xd1 notification with value 1 arrives from
 * the BLE device, and lists the saved photos in a gallery strip. onCreate binds the BLE service
 * and registers a broadcast receiver. Once the service is bound, the service connection either
 * starts scanning or shows the opening dialog and sends camera mode 0x00. The separate listener
 * classes hold this activity and read or write its package-private fields, mainly camera,
 * bleService, cameraId, the dialogs and photoUris. onDestroy reverses the binding and
 * registrations and releases any camera still open.
 */
package com.selmemex.max.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CameraHelper;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.config.AppConstants;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.BluetoothActivity;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity {

    String logTag = "CameraActivity";
    /**
     * Preview surface size in pixels, set by PreviewSurfaceCallback.surfaceChanged with the longer
     * side always in previewLongSide; static, so one value is shared by all instances.
     */
    static int previewShortSide;
    static int previewLongSide;
    int densityDpi;
    /**
     * Passed to Camera.open and to bitmap rotation after a shot; the surface callback gives id 0
     * the full configureCamera setup and other ids sizes only.
     */
    int cameraId = 0; // 设置后置摄像头
    private TextView backButton;
    private ToggleButton cameraSwitchButton;
    private SurfaceView cameraSurface;
    SurfaceHolder surfaceHolder;
    private Gallery photoGallery;
    /**
     * Times in milliseconds of the current and previous press, used to space out shots in
     * handleNotification.
     */
    private long currentShotTime = 0;
    private long lastShotTime = 0;
    /**
     * Set by BleServiceConnection when the service binds, and reset to null when it disconnects.
     */
    BLEService bleService = null;
    private SensorManager sensorManager;
    ProgressDialog openingDialog;
    ProgressDialog connectingDialog;
    /**
     * Backs the photo gallery; every change to photoUris is followed by notifyDataSetChanged on
     * this adapter.
     */
    BaseAdapter galleryAdapter = new PhotoWallAdapter(this);

    /**
     * Held from surfaceCreated until surfaceDestroyed or onDestroy; null whenever no camera is
     * open.
     */
    Camera camera;

    /**
     * These listeners are built during field initialisation, before onCreate runs, and each keeps
     * a reference to this activity.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(
            this);
    private Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);
    private Camera.ShutterCallback shutterCallback = new ShutterListener(this);
    /**
     * 蓝牙广播接收者
     */
    private BroadcastReceiver bleReceiver = new BluetoothReceiver(
            this);
    private CompoundButton.OnCheckedChangeListener cameraSwitchListener = new CameraSwitchListener(
            this);
    private AdapterView.OnItemClickListener itemClickListener = new PhotoClickListener(
            this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new PhotoLongClickListener(
            this);
    /**
     * Kept newest first: PictureSaveCallback inserts at index 0, and onResume drops entries whose
     * media row is gone.
     */
    List<Uri> photoUris = new ArrayList<Uri>();

    public static int getDensityDpi(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }
    
    /**
     * Only connects to devices whose name starts with devicePrefix. With no bound address
     * saved, the first such device is connected and saved as bound. Otherwise only the bound
     * address is connected. Scanning is stopped before each connect.
     */
    public static void autoConnect(Context ctx, BluetoothDevice device, BLEService bleService) {
    	// Nothing happens while the service is absent, connected or connecting, so a later scan
    	// result cannot start a second connection.
    	if(bleService != null && (bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED
				&& bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTING)) {
			if(device != null) {
				if(device.getName() != null) {
					if (device.getName().startsWith(AppConstants.devicePrefix)) {
						String sAddress = SettingsFragment.getBoundDeviceAddress(ctx);
						if (sAddress == null) {
							bleService.setScanning(false);
	    					bleService.connect(device.getAddress(), false);
	    					SettingsFragment.saveDeviceAddress(ctx, device.getAddress());
						} else if (sAddress.equals(device.getAddress()) ){
	    					bleService.setScanning(false);
	    					bleService.connect(device.getAddress(), false);
	    				}
					}
				}
			}
		}
    }

    /**
     * Acts only on 20-byte notifications; byte 0 picks the message and byte 2 carries its value.
     */
    void handleNotification(byte[] data) {
        if(data == null || data.length != 20){
            return;
        }
        
        // The cases 0xd0 and 0xd1 exceed 127, so they can only match after byte 0 is turned into a
        // non-negative int.
        int title = BluetoothActivity.toUnsigned(data[0]);
        System.out.println("title value: 0x" + Integer.toHexString(title));
        switch (title) {
        case 0xd0: {
            Log.i(logTag, "receive write set screen back");
            BluetoothActivity.showWriteFailure(getApplicationContext(), logTag, title, data[2]);

            // 关闭即将显示的对话框
            DialogHelper.dismissDialog(openingDialog);
            break;
        }

        case 0xd1: {
            Log.i(logTag, "receive press key back");
            int what = BluetoothActivity.toUnsigned(data[2]);
            // Only a value of 1 triggers a shot, and only while a camera is open.
            if (what == 1) {
                if (camera != null) {
                    currentShotTime = System.currentTimeMillis();
                    // Presses less than 1200 ms apart are refused. Example: presses at 10000 and
                    // 10900 ms differ by 900, so the second is refused. Because lastShotTime still
                    // moves to 10900, a third press at 12000 (1100 later) is refused too.
                    if (currentShotTime - lastShotTime > 1200) {
                        // 启动拍照
                        camera.takePicture(shutterCallback, null, pictureCallback);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.too_frequently),
                                Toast.LENGTH_SHORT).show();
                    }
                    lastShotTime = currentShotTime;
                }
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * 已连接时只打印日志，未连接时开始扫描并显示连接对话框
     */
    final void startSync() {
        // Needs bleService to be set; BleServiceConnection calls this right after setting it.
        // States other than 2 and 0 do nothing.
        int state = bleService.getConnectionState();
        if (state == 2) {
            Log.i(logTag, "connected to device, begin to sync");
        } else if (state == 0) {
            Log.i(logTag, "no connected device, begin to scan");
            bleService.setScanning(true);
            showConnectingDialog();
        }
    }

    /**
     * A second call reuses the dialog created by the first instead of stacking a new one.
     */
    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = DialogHelper.createProgressDialog(this,
                    getString(R.string.bluetooth_connecting));
            connectingDialog.show();
        } else {
            connectingDialog.show();
        }
    }

    /**
     * Created once and reused; closed by the 0xd0 reply in handleNotification or by a camera open
     * failure in PreviewSurfaceCallback.
     */
    final void showOpeningDialog() {
        if (openingDialog == null) {
            openingDialog = DialogHelper.createProgressDialog(this,
                    getString(R.string.opening_remote_camera));
            openingDialog.show();
        } else {
            openingDialog.show();
        }
    }

    /**
     * Held in a field so that onDestroy can pass the same object to unbindService.
     */
    private ServiceConnection serviceConnection = new BleServiceConnection(this);

    /**
     * The binder arrives later in BleServiceConnection.onServiceConnected, not during this call.
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BLEService.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Listens for the service's GATT, scan and data broadcasts plus adapter state changes;
     * onDestroy unregisters the same receiver.
     */
    private void registerBleReceiver() {
        IntentFilter fif = new IntentFilter();
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED");
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_DISCONNECTED");
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_DEVICE_FOUND");
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        fif.addAction("com.selmemex.guodong.bluetooth.le.WRITE_DESCRIPTOR");
        fif.addAction("com.selmemex.guodong.bluetooth.le.ACTION_RECEIVE_DATA");
        fif.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bleReceiver, fif);
    }

    /**
     * setContentView must come before initViews, which looks up the views; the accelerometer
     * listener registered here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        densityDpi = getDensityDpi(this);
        initViews();
        BluetoothActivity.getBluetoothAdapter(this);
        bindBleService();
        registerBleReceiver();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(CameraHelper.sensorListener, 
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void initViews() {
        cameraSurface = (SurfaceView) findViewById(R.id.surface_camera);
        surfaceHolder = cameraSurface.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(surfaceCallback);

        photoGallery = (Gallery) findViewById(R.id.gallery);
        photoGallery.setAdapter(galleryAdapter);
        photoGallery.setOnItemClickListener(itemClickListener);
        photoGallery.setOnItemLongClickListener(itemLongClickListener);

        backButton = (TextView) findViewById(R.id.button_back);
        backButton.setOnClickListener(backClickListener);
        cameraSwitchButton = (ToggleButton) findViewById(R.id.button_camera_change);
        cameraSwitchButton.setOnCheckedChangeListener(cameraSwitchListener);
        // With fewer than two cameras there is nothing to switch to, so the toggle is hidden.
        if (Camera.getNumberOfCameras() < 2) {
            cameraSwitchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends camera mode 0x01 before leaving when the service is bound; BleServiceConnection sends
     * 0x00 on entry when already connected.
     */
    @Override
    public void onBackPressed() {
        if (bleService != null) {
            bleService.sendCameraMode(0x01);
        }
        super.onBackPressed();
    }

    /**
     * Undoes onCreate: stops scanning, unbinds, unregisters the receiver and the sensor listener,
     * and releases the camera if the surface callback has not already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleService != null) {
            bleService.setScanning(false);
        }
        System.out.println("onDestroy");
        unbindService(serviceConnection);
        unregisterReceiver(bleReceiver);
        sensorManager.unregisterListener(CameraHelper.sensorListener);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Drops each photo URI whose media query finds no row, then refreshes the gallery.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < photoUris.size(); i++) {
            Uri uri = photoUris.get(i);
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor =getContentResolver().query(uri, filePathColumn, null, null, null);
            if(!cursor.moveToFirst()) {
                // i-- makes the element that shifted into index i be checked next. Example: with
                // three URIs and index 1 gone, the old index 2 moves to 1 and is examined on the
                // next pass.
                photoUris.remove(i); // 图片已不存在则移除
                i--;
            }
            cursor.close();
        }
        
        galleryAdapter.notifyDataSetChanged();
    }
}
