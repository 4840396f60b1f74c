/*
 * Runs one of three background jobs chosen by mode. Mode 1 pushes the user's settings to the band
 * through BLEService, then requests activity data as (sn, hourLabel) pairs. Modes 2 and 3 store
 * records already received through RecordDao and broadcast a history request; mode 2 also adds
 * calories and passes the current time to deleteBefore. Only mode 2 does work in onPostExecute,
 * which runs on the UI thread.
 */
package com.selmemex.max.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncTask extends AsyncTask {
    Context context;
    private List items = new ArrayList();
    /**
     * The values 1, 2 or 3 pick the job in doInBackground; any other value does nothing.
     */
    private int mode;
    /**
     * Passed through to RecordDao.saveEntries; stays -1 when the BLE constructor is used.
     */
    private int index = -1;
    private ProgressDialog progressDialog;
    /**
     * Number of sn pages to request in mode 1; a value of 16 or more, together with startIndex,
     * selects the wrapping request order.
     */
    private int snCount;
    private int startIndex;
    private BLEService bleService;

    /**
     * Mode 1 constructor: items stays an empty list and no dialog is set.
     */
    public SyncTask(Context context,BLEService bleService, int snCount,int startIndex, int mode) {
        this.context = context;
        this.mode = mode;
        this.bleService = bleService;
        this.snCount = snCount;
        this.startIndex = startIndex;
    }


    public SyncTask(Context context, List items, int index, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.index = index;
    }

    public SyncTask(Context context, List items, int index, ProgressDialog progressDialog, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.index = index;
        this.progressDialog = progressDialog;
    }

    /**
     * An interrupt only cuts the wait short; the caller's next step still runs.
     */
    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object...params ) {
        switch (mode) {
            case 1:
                // Keep this order: the profile, alarm, goal, body and time format sends and
                // sendOptionalRequest all finish before any sn requests, with 10 ms between steps.
                bleService.sendPersonalInfo(context);
                pause(10);
                bleService.sendAlarm(context);
                pause(10);
                bleService.sendStepGoal(context);
                pause(10);
                bleService.sendBodyInfo(context);
                pause(10);
                bleService.sendTimeFormat(context);
                pause(10);

                bleService.sendOptionalRequest();

                int countSn = 0;
                int hourLabel = 18;
                // Example with startIndex 5: requests begin at sn 6, run to 15, wrap to 0 and end
                // at sn 5, with four labels each, giving the 64 requests. With startIndex 15 the
                // else branch runs instead, starting from sn 0.
                if (snCount >= 16 && startIndex != 15) {
                    // request 64 blocks, wrapping around the 16 stored pages
                    countSn = startIndex +1;
                    hourLabel = 18;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= 64) {
                            return null;
                        }
                        Log.i("request_activity_by_sn", "countSn:" + countSn + ", hourLabel:" + hourLabel);
                        pause(10);
                        bleService.sendValuePair(countSn, hourLabel);
                        // Each sn gets labels 18, 12, 6 and 0 before the next sn starts.
                        if (hourLabel > 0) {
                            hourLabel = (hourLabel - 6);
                        } else {
                            countSn += 1;
                            hourLabel = 18;
                            if (countSn >= 16) {
                                countSn = 0;
                                hourLabel = 18;
                            }
                        }
                        i2++;
                    }
                } else {

                    // Example with snCount 2: (0,18), (0,12), (0,6), (0,0), (1,18) through (1,0),
                    // then countSn reaches 2 and the task returns; with snCount 0 nothing is sent.
                    while (true)
                    {
                        if (countSn >= snCount) {
                            return null;
                        }
                        Log.i("request_activity_by_sn", "countSn:" + countSn + ", hourLabel:" + hourLabel);
                        pause(10);
                        bleService.sendValuePair(countSn, hourLabel);
                        if (hourLabel > 0)
                        {
                            hourLabel -= 6;
                        } else {
                            countSn += 1;
                            hourLabel = 18;
                        }
                    }
                }

            // Both mode 1 loops leave only through return, so control never falls into this case
            // from above.
            case 2:
                items = FitnessCalculator.applyCalories(context, items);
                RecordDao.saveEntries(context, items, index);
                RecordDao.deleteBefore(context, Calendar.getInstance());
                BluetoothActivity.broadcastHistoryRequest(context);
                break;

            case 3:
                // Same as mode 2, but without the calorie step and without deleteBefore.
                RecordDao.saveEntries(context, items, index);
                BluetoothActivity.broadcastHistoryRequest(context);
                break;

        }
        return null;
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPostExecute(Object result) {
        // items is cleared only in mode 2, and the toast appears only when a dialog was passed
        // through the five-argument constructor.
        if (mode == 2) {
            if (progressDialog != null) {
                items.clear();
                DialogHelper.hideDialog(progressDialog);
                Toast.makeText(context, context.getString(R.string.sync_finish),
                        Toast.LENGTH_SHORT).show();
                progressDialog = null;
            } else {
                items.clear();
            }
        }
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Object...values) {
        super.onProgressUpdate(values);
    }

}
