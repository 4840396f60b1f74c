/*
 * Lets the user pick step, calorie and sleep goals on one shared wheel and stores them per band.
 * onCreateView reads the band id, builds the wheel values, wires the views to GoalClickListener
 * and fills the three buttons from the stored goal or from defaults. The button texts hold the
 * pending values: showWheel preselects the wheel from a button, commitWheel writes the chosen item
 * back, and doReset rewrites all three buttons. saveGoal parses the texts, writes them through
 * RecordDao, broadcasts, navigates and notifies the activity that onAttach cast to
 * OnGoalUpdateListener.
 */
package com.selmemex.max.main.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.camera2.WheelHelper;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.splash.BluetoothActivity;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Set Goal Fragment
 */
public class SettingsGoalFragment extends Fragment {
    private FragmentNavigator navigator;

    // views
    private View goalLayout;
    /**
     * A single WheelView serves all three goals; showWheel swaps in the adapter that matches mode.
     */
    private WheelView wheel;
    private Button stepButton, sleepButton, burnButton;

    /**
     * notified when the goal is saved
     */
    private OnGoalUpdateListener listener;

    // wheel values
    private ArrayWheelAdapter<String> stepAdapter, kcalAdapter, hourAdapter;
    // mode is used to mark current selected set goal item,
    // 1 = burn_button, 2 = step_button, 3 = sleep_button
    int mode = 0;
    // band model id, -1 = no band
    private int bandId = -1;

    /**
     * Created at field initialisation, before onCreateView, so every view wired in initViews
     * shares this one listener.
     */
    private View.OnClickListener clickListener = new GoalClickListener(this);

    /**
     * go back
     */
    final void goBack() {
        // get the application start up mode
        boolean isNewStartUp = MainActivity.isNewStartUp ();
        Log.i (getTag(), "is new start up: " + isNewStartUp);

        // During a new start-up the flow continues back to the profile screen instead of returning
        // to the settings screen.
        if (isNewStartUp) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // in new start up, we should switch to setting profile fragment
            navigator.removeFragment(fragmentManager, this);
            navigator.addFragment(fragmentManager,
                    new SettingsProfileFragment (),
                    "FRAGMENT_SETTINGS_PROFILE");
        } else {
            // switch to setting fragment
            navigator.switchSettings(getActivity(), this);
        }
    }

    /**
     * init views
     * @param root root view
     */
    private void initViews(View root) {
        ((ImageView) root.findViewById(R.id.button_back)).setOnClickListener(clickListener);
        ((ImageView) root.findViewById(R.id.button_save)).setOnClickListener(clickListener);

        goalLayout = root.findViewById(R.id.layout_wheel_goal);
        wheel = (WheelView) root.findViewById(R.id.wheel_wheel);
        stepAdapter = new ArrayWheelAdapter<String>(getActivity(), stepValues);
        kcalAdapter = new ArrayWheelAdapter<String>(getActivity(), kcalValues);
        hourAdapter = new ArrayWheelAdapter<String>(getActivity(), hourValues);
        wheel.setViewAdapter(stepAdapter);
        ((Button) root.findViewById(R.id.button_one_wheel_commit)).setOnClickListener(clickListener);

        stepButton = (Button) root.findViewById(R.id.button_step);
        stepButton.setOnClickListener(clickListener);

        burnButton = (Button) root.findViewById(R.id.button_burn);
        burnButton.setOnClickListener(clickListener);

        sleepButton = (Button) root.findViewById(R.id.button_sleep);
        sleepButton.setOnClickListener(clickListener);

        ((Button) root.findViewById(R.id.button_reset_all)).setOnClickListener(clickListener);

        ImageView imageTitleLogo = (ImageView) root.findViewById(R.id.image_title_logo);
        imageTitleLogo.setOnClickListener(clickListener);
    }

    /**
     * save goal
     */
    final void saveGoal() {
        String goal_txt_goal = getString(R.string.GOAL);
        // The buttons read "<GOAL text> = value", and the sleep button adds " H"; stripping both
        // leaves a bare number. For example, "<GOAL text> = 7.5 H" becomes "7.5".
        String step = stepButton.getText().toString().replace(goal_txt_goal + " = ", "");
        String burn = burnButton.getText().toString().replace(goal_txt_goal + " = ", "");
        String sleep = sleepButton.getText().toString().replace(goal_txt_goal + " = ", "").replace(" H", "");

        // parseInt and parseDouble throw NumberFormatException unless the texts keep the form
        // written by loadGoal, commitWheel and doReset.
        int goalStep = Integer.parseInt(step);
        double goalBurn = Double.parseDouble(burn);
        double goalSleep = Double.parseDouble(sleep);

        // save goal to local database
        DeviceInfo info = new DeviceInfo();
        info.setStepGoal(goalStep);
        info.setBurnGoal(goalBurn);
        info.setSleepGoal(goalSleep);
        // With no band (-1) nothing is stored, but the broadcast, navigation and listener call
        // still happen.
        if (bandId != -1) {
            // get old goal info first
            DeviceInfo oldInfo = RecordDao.loadGoal(getActivity(), bandId);
            // Insert when the band has no stored goal yet, otherwise update the existing row.
            if (oldInfo == null) {
                RecordDao.saveGoal(getActivity(), bandId, info);
            }
            else { // has old goal info, update it
                RecordDao.updateGoal(getActivity(), bandId, info);
            }
        }
        // broadcast that the goal was saved
        Intent intentGoal = new Intent("com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS");
        getActivity().sendBroadcast(intentGoal);

        // get the application start up mode
        boolean isNewStartUp = MainActivity.isNewStartUp ();
        Log.i (getTag(), "is new start up: " + isNewStartUp);

        FragmentManager fragmentManager = getActivity().getFragmentManager();

        if (isNewStartUp) {
            // in new start up we should switch to alarm fragment
            navigator.removeFragment(fragmentManager, this);
            navigator.addFragment(fragmentManager,
                    new AlarmFragment(),
                    "FRAGMENT_SETTINGS_ALARM");
        } else {
            // show toast
            Toast.makeText(getActivity(), getString(R.string.Save_succeeded),
                    Toast.LENGTH_SHORT).show();
            // and switch to setting fragment
            navigator.removeFragment(fragmentManager, this);
            navigator.addFragment(fragmentManager,
                    new SettingsFragment(),
                    "FRAGMENT_SETTINGS");
        }

        // notify listener
        listener.onGoalChanged();
    }

    /**
     * show wheel
     */
    final void showWheel() {
        WheelHelper.hideIfShown(goalLayout);
        String goal_txt_goal = getString(R.string.GOAL) + " = ";
        if(mode == 2) {
            // step
            wheel.setViewAdapter(stepAdapter);
            // The wheel items carry a unit suffix, so the bare button value is rebuilt into the
            // full item text to match it in stepValues. For example, "<GOAL text> = 3500" becomes
            // "3500 <steps_per_day>", which is stepValues[3].
            WheelHelper.selectWheelValue(stepButton.getText().toString().replaceAll(goal_txt_goal, "") + " " + getString(R.string.steps_per_day), stepValues, wheel);
        } else if(mode == 1) {
            // kcal
            wheel.setViewAdapter(kcalAdapter);
            WheelHelper.selectWheelValue(burnButton.getText().toString().replaceAll(goal_txt_goal, "") + " " + getString(R.string.kcals_per_day), kcalValues, wheel);
        } else if(mode == 3) {
            // hour
            wheel.setViewAdapter(hourAdapter);
            // The " H" suffix is removed so that a value of 8.0 becomes "8.0 <hours_per_day>",
            // matching hourValues[15].
            String hour = sleepButton.getText().toString().replaceAll(goal_txt_goal, "").replaceAll(" H", "");
            WheelHelper.selectWheelValue(hour + " " + getString(R.string.hours_per_day), hourValues, wheel);
        }
        // The layout is shown only after the adapter and selection are set, so it never appears
        // with the previous goal's values.
        SettingsProfileFragment.showView(goalLayout);
    }

    /**
     * commit selected value in wheel view
     */
    final void commitWheel() {
        SettingsProfileFragment.hideView(goalLayout);
        // With mode still 0, no wheel has been opened and no button changes.
        if(mode == 2) {
            // step
            String value = stepValues[wheel.getCurrentItem()].replace(" " + getString(R.string.steps_per_day).toString(), "");
            stepButton.setText(getString(R.string.GOAL) + " = " +  value);
        } else if(mode == 3) {
            // sleep
            String value = hourValues[wheel.getCurrentItem()].replace(" " + getString(R.string.hours_per_day).toString(), "");
            // " H" is added back because saveGoal and showWheel both strip it when reading the
            // sleep button.
            sleepButton.setText(getString(R.string.GOAL) + " = " +  value + " H");
        } else if(mode == 1) {
            // burn
            String value = kcalValues[wheel.getCurrentItem()].replace(" " + getString(R.string.kcals_per_day).toString(), "");
            burnButton.setText(getString(R.string.GOAL) + " = " +  value);
        }
    }

    /**
     * ask before resetting all settings
     */
    final void resetAll() {
        showResetDialog();
    }

    /**
     * called when the reset is confirmed; shows the defaults that loadGoal shows when no goal is
     * stored, for the next save
     */
    final void doReset() {
        String goal_txt_goal = getString(R.string.GOAL);
        // Nothing is stored here; the defaults reach the database only if the user then saves.
        stepButton.setText(goal_txt_goal + " = " + 2000);
        burnButton.setText(goal_txt_goal + " = " + 100);
        sleepButton.setText(goal_txt_goal + " = " + 8.0 + " H");
    }

    /**
     * The positive button runs doReset through GoalResetConfirmListener; the negative button's
     * listener does nothing.
     */
    private void showResetDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Notice)
                .setMessage(getString(R.string.notice_reset))
                .setPositiveButton(R.string.Commit,
                        new GoalResetConfirmListener(this))
                .setNegativeButton(R.string.Cancel,
                        new GoalResetCancelListener(this))
                .show();
    }

    // wheel item texts
    private String[] stepValues = null;
    private String[] kcalValues = null;
    private String[] hourValues = null;

    /**
     * init wheel values
     */
    private void buildValues() {
        int i = 0;
        // Steps run from 2000 to 25500 in steps of 500 (index i gives 2000 + 500*i).
        stepValues = new String[48];
        int step = 1500;
        for (i = 0; i < stepValues.length; i++) {
            step += 500;
            stepValues[i] = step + " " + getString(R.string.steps_per_day);
        }

        // Calories run from 100 to 1275 in steps of 25.
        kcalValues = new String[48];
        int kcal = 75;
        for (i = 0; i < kcalValues.length; i++) {
            kcal += 25;
            kcalValues[i] = kcal + " " + getString(R.string.kcals_per_day);
        }

        hourValues = new String[48];
        // Hours run from 0.5 to 24.0 in steps of 0.5; 0.5 is exact in binary, so the sums stay
        // exact and print as text like "8.0".
        double hour = 0.0;
        for (i = 0; i < hourValues.length; i++) {
            hour += 0.5;
            hourValues[i] = hour + " " + getString(R.string.hours_per_day);
        }
    }

    /**
     * load goal
     */
    private void loadGoal() {
        // Defaults are used when there is no band or the band has no stored goal.
        int step = 2000;
        double burn = 100;
        double sleep = 8;
        if (bandId != -1) {
            DeviceInfo info = RecordDao.loadGoal(getActivity(), bandId);
            if (info != null) {
                step = info.getStepGoal();
                burn = info.getBurnGoal();
                sleep = info.getSleepGoal();
            }
        }

        // set the button text
        String goal_txt_goal = getString(R.string.GOAL);
        stepButton.setText(goal_txt_goal + " = "+ step);
        // Burn is shown as an int so that the text reads "100" rather than "100.0" and matches the
        // kcalValues items in showWheel; any fractional part is dropped.
        burnButton.setText(goal_txt_goal + " = " + String.valueOf((int)burn));
        // Sleep is a double, so 8 is shown as "8.0", the same form as the hourValues items.
        sleepButton.setText(goal_txt_goal + " = " + sleep + " H");

    }

    /* life cycle methods */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails immediately if the host activity does not implement the callback that
            // saveGoal relies on.
            listener = (OnGoalUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException (activity.toString()
                    + " must implement OnGoalUpdateListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_goal, container, false);

        // get the connected band id
        bandId = BluetoothActivity.getWatchType (getActivity());

        navigator = new FragmentNavigator (getActivity ());
        // The order matters: buildValues must run before initViews, which builds the adapters from
        // the arrays, and initViews must run before loadGoal, which writes to the buttons.
        buildValues();
        initViews(root);
        loadGoal();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
