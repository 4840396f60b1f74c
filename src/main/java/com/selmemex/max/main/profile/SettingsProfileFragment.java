/*
 * Edits one stored user profile (name, sex, unit system, height, weight, language and an hour
 * range), saves it locally, and starts account actions: login, logout, registration, password
 * reset, upload and download. onCreateView reads the last profile name from the "KEY_WRISTBAND"
 * preferences, builds the views and fills them through loadProfile. It then registers a receiver
 * for network result broadcasts, which onDestroy unregisters. Separate listener classes, each
 * built with this fragment, receive the clicks, radio changes, text edits and broadcasts.
 * saveProfile validates the form, converts imperial input with FitnessCalculator, inserts or
 * updates the record by name, stores name and unit in preferences, broadcasts the change and moves
 * to the next fragment.
 */
package com.selmemex.max.main.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.guodong.R;
import com.selmemex.max.model.UserProfile;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.constant.AppConstants;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.camera2.NetworkHelper;
import com.selmemex.max.camera2.ShareHelper;
import com.selmemex.max.camera2.WheelHelper;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsProfileFragment extends Fragment {
    /**
     * Tag used by most Log calls here; goToNextPage uses the fragment's own getTag() instead.
     */
    private final String logTag = "SettingsProfileFragment";
    /**
     * Opened lazily by each method that needs it. onCreateView sets it first, so later null checks
     * only matter if a method runs before the view exists.
     */
    private SharedPreferences preferences = null;
    /**
     * Name read from preferences in onCreateView, defaulting to "NAME". loadProfile uses it as the
     * key for the profile record.
     */
    private String profileName = null;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private ImageView uploadButton;
    private ImageView downloadButton;
    private RadioButton imperialRadio;
    private RadioButton metricRadio;
    /**
     * Height and weight inputs hold values in whichever unit the metric or imperial radio selects.
     * saveProfile converts them back before storing.
     */
    EditText heightEdit;
    EditText weightEdit;
    TextView heightLabel;
    TextView weightLabel;
    TextView nameText;
    TextView passwordText;

    /**
     * Language and time wheel panels share screen space. Opening one picker hides the other.
     */
    private View languageWheelLayout;
    private WheelView languageWheel;
    private ArrayWheelAdapter languageAdapter;
    private TextView languageText;
    private View timeWheelLayout;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * The hour wheel swaps between the begin and end adapters by pickerMode, while one minute
     * adapter serves both modes.
     */
    private ArrayWheelAdapter beginHourAdapter;
    private ArrayWheelAdapter endHourAdapter;
    private ArrayWheelAdapter minuteAdapter;
    private TextView beginTimeText;
    private TextView endTimeText;
    private Button registerButton;
    private Button resetPasswordButton;

    String pendingText = null;
    /**
     * Password used by login and register; it starts null, and both refuse to proceed while it is
     * null.
     */
    String password = null;
    /**
     * At most one progress dialog is referenced: each network action dismisses the previous one
     * before creating a new one.
     */
    ProgressDialog progressDialog = null;

    int unit = 0;
    // 1 = editing begin time, 2 = editing end time
    int pickerMode = 0;
    /**
     * Height and weight as last loaded, already converted to the displayed unit. saveProfile falls
     * back to them when the text fields are unchanged.
     */
    private double savedHeight;
    private double savedWeight;
    /**
     * Formatted text of savedHeight and savedWeight as put into the edit fields. saveProfile
     * compares the current field text against these to detect an edit.
     */
    private String heightStr;
    private String weightStr;

    /**
     * Integer height and weight in both unit systems, truncated by casts. loadProfile fills all
     * four whichever unit is active.
     */
    int heightCm;
    int weightKg;
    int heightInch;
    int weightLbs;

    /**
     * The host activity, cast in onAttach. saveProfile calls it after a successful save.
     */
    private ProfileUpdateListener profileListener;

    private FragmentNavigator fragmentNavigator;

    public SettingsProfileFragment() {
    }

    /**
     * Changes visibility only when the view is not already shown, and ignores null. isShown also
     * reflects ancestors, so a view under a hidden parent is still set VISIBLE.
     */
    public static void showView(View view) {
        if (view != null && !view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE, so the hidden panel frees its layout space, unlike the INVISIBLE used for the
     * edit fields in showTimePicker.
     */
    public static void hideView(View view) {
        if (view != null && view.isShown()) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Compares only the first two characters of each string as hour numbers; minutes are ignored.
     * The end hour must be strictly later. For example, "07:00" and "10:00" give 7 and 10 and
     * return true, while "10:00" and "10:30" give 10 and 10 and return false. Either argument null
     * returns false.
     */
    public static boolean isHourGreater(String hourBegin, String hourEnd) {
        if (hourBegin != null && hourEnd != null) {
            String a = hourBegin.substring(0, 2);
            String b = hourEnd.substring(0, 2);
            int aH = Integer.parseInt(a);
            int bH = Integer.parseInt(b);
            if (bH > aH) {
                return true;
            }
            else {
                return false;
            }
        }
        else return false;
    }


    /**
     * On first start-up this hands over to BluetoothActivity and finishes the host activity.
     * Otherwise it switches back to the settings screen through the navigator.
     */
    final void goToNextPage() {
        boolean isNewSetup = MainActivity.isNewStartUp();
        Log.i(getTag(), "is new start up: " + isNewSetup);
        if (isNewSetup) {
            Intent intent = new Intent(getActivity(), BluetoothActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        else {
            // 返回设置页
            fragmentNavigator.switchSettings(getActivity(), this);
        }
    }

    /**
     * Validates the form and only saves when all three checks pass: the end hour is later than the
     * begin hour, and height and weight fall within 0 to 300 after conversion. On failure a single
     * toast is shown. Height is checked first, then weight, then hours, so only the first failing
     * check is reported.
     */
    final void saveProfile() {
        if (preferences == null) {
            preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        }

        // sex, 1 = male, 0 = female
        int sex;
        // unit, 0 = metric, 1 = imperial
        int unit = 0;
        // Local unit shadows the field and is taken from the radio at save time. This is the value
        // written to "KEY_UNIT" below.
        if (imperialRadio.isChecked()) {
            unit = 1;
        }

        // Time labels have the form "HH:MM" as written by confirmTime or loadProfile. Only their
        // hour part is checked and stored.
        String hourBegin = beginTimeText.getText().toString();
        String hourEnd = endTimeText.getText().toString();
        boolean isHourGreater = isHourGreater(hourBegin, hourEnd);
        boolean isHeightOK = true;
        boolean isWeightOK = true;

        String heightStr = heightEdit.getText().toString();
        String weightStr = weightEdit.getText().toString();

        double height = 0;
        double weight = 0;

        Log.i(logTag, "height database = " + savedHeight + "   weight database = " + savedWeight);
        Log.i(logTag, "height show = " + this.heightStr + "   weight show = " + this.weightStr);
        Log.i(logTag, "heightStr = " + heightStr + "   weightStr = " + weightStr);
        Log.i(logTag, " is h = " + heightStr.equalsIgnoreCase(this.heightStr) + "  " +
                "is w = " + weightStr.equalsIgnoreCase(this.weightStr));
        // Unchanged field text means the value came from loadProfile. Using savedHeight keeps the
        // unformatted loaded number instead of re-parsing its formatted text. In imperial mode
        // savedHeight is in inches, so it is converted back with inchesToCm just like typed input.
        if (heightStr.equalsIgnoreCase(this.heightStr)) {
            if (unit == 1) {
                height = FitnessCalculator.inchesToCm(savedHeight);
            }
            else {
                height = savedHeight;
            }
        }
        else {
            // An empty field stores 0. loadProfile later leaves the edit empty for a 0 value, so
            // the hint shows again.
            if (heightStr == null || heightStr.equals("")) {
                height = 0;
            }
            else {
                // Double.parseDouble throws on non-numeric text. The range check applies after
                // conversion, so the 300 limit is in the stored unit even when inches were typed.
                height = Double.parseDouble(heightStr);
                if (unit == 1) {
                    height = FitnessCalculator.inchesToCm(height);
                }
                if (height > 300.0 || height < 0.0) {
                    isHeightOK = false;
                }
            }
        }
        // Weight follows the same path as height: unchanged text reuses savedWeight, empty stores
        // 0, and typed text is parsed, converted from pounds in imperial mode and range-checked.
        if (weightStr.equalsIgnoreCase(this.weightStr)) {
            if (unit == 1) {
                weight = FitnessCalculator.lbToKg(savedWeight);
            }
            else {
                weight = savedWeight;
            }
        }
        else {
            if (weightStr == null || weightStr.equals("")) {
                weight = 0;
            }
            else {
                weight = Double.parseDouble(weightStr);
                if (unit == 1) {
                    weight = FitnessCalculator.lbToKg(weight);
                }
                if (weight > 300.0 || weight < 0.0) {
                    isWeightOK = false;
                }
            }
        }
        Log.i(logTag, "   height = " + height + "      weight = " + weight);

        // The saved record gets gender only when one of the sex radios is checked. initViews
        // checks the man radio by default.
        if (isHourGreater && isHeightOK && isWeightOK) {
            UserProfile store = new UserProfile();

            if (manRadio.isChecked()) {
                sex = 1;
                store.setGender(sex);
            }
            else if (womanRadio.isChecked()) {
                sex = 0;
                store.setGender(sex);
            }
            // The placeholder name, in either its localized or literal form, is always stored as
            // the literal "NAME". loadProfile maps it back to the localized string for display.
            String thisProfileName = nameText.getText().toString();
            if (thisProfileName.equalsIgnoreCase(getString(R.string.NAME)) ||
                    thisProfileName.equalsIgnoreCase("NAME")) {
                thisProfileName = "NAME";
            }
            store.setName(thisProfileName);
            store.setLanguage(languageText.getText().toString());
            store.setHeight(height);
            store.setWeight(weight);
            // Only the two-digit hour is stored. Minutes chosen on the wheel are dropped, and
            // loadProfile redisplays the first MINUTES entry.
            if (hourBegin != null && !hourBegin.equals("")) {
                store.setBeginHour(Integer.parseInt(hourBegin.substring(0, 2)));
            }
            if (hourEnd != null && !hourEnd.equals("")) {
                store.setEndHour(Integer.parseInt(hourEnd.substring(0, 2)));
            }

            // Acts as an insert-or-update by name: a missing record goes through saveProfile, an
            // existing one through saveNamedProfile with the same name.
            UserProfile desc = RecordDao.loadProfile(getActivity(), thisProfileName);
            Log.i(logTag, "text name:" + nameText.getText().toString());
            if (desc == null) {
                Log.i(logTag, "insert");
                RecordDao.saveProfile(getActivity(), store);
            }
            else {
                Log.i(logTag, "update");
                RecordDao.saveNamedProfile(getActivity(), thisProfileName, store);
            }

            if (preferences == null) {
                preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
            }
            // Stores the saved name as the next start-up's profile key and the unit chosen here.
            // commit writes synchronously, so the values are in place before the unit-change
            // broadcast goes out.
            SharedPreferences.Editor editor = preferences.edit();

            // save profile name
            editor.putString("KEY_PROFILE_NAME", thisProfileName);

            // save unit
            editor.putInt("KEY_UNIT", unit);
            editor.commit();

            Intent intentUnitChange = new Intent("com.selmemex.guodong.ACTION_UNIT_CHANGE");
            getActivity().sendBroadcast(intentUnitChange);

            Log.i(logTag, "profile ID = " + BluetoothActivity.getWatchType(getActivity()));

            // During first start-up the flow continues to the goal settings fragment. Otherwise a
            // success toast is shown and the main settings fragment replaces this one.
            if (MainActivity.isNewStartUp()) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentNavigator.removeFragment(fragmentManager, this);
                fragmentNavigator.addFragment(fragmentManager, new SettingsGoalFragment(),
                        "FRAGMENT_SETTINGS_GOAL");
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();

                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentNavigator.removeFragment(fragmentManager, this);
                fragmentNavigator.addFragment(fragmentManager, new SettingsFragment(),
                        "FRAGMENT_SETTINGS");
            }

            // 通知其他fragment刷新
            Intent intentUpdate = new Intent("com.selmemex.guodong.ACTION_SET_PROFILE_SUCCESS");
            // Sent after navigation so that listening screens reload the saved profile. The host
            // listener is then notified directly.
            getActivity().sendBroadcast(intentUpdate);

            profileListener.onStatusChanged();

        }
        else if (!isHeightOK) {
            Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_height),
                    Toast.LENGTH_SHORT).show();
        }
        else if (!isWeightOK) {
            Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_weight),
                    Toast.LENGTH_SHORT).show();
        }
        else if (!isHourGreater){
            Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_datetime),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Wires every clickable view to the one shared clickListener, which tells them apart by view.
     * Both unit radios share unitChangeListener, and the height and weight edits get their own
     * text watchers. Must run before loadProfile, which writes into these views.
     */
    private void initViews(View view) {
        ((ImageView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);
        ((ImageView) view.findViewById(R.id.button_save)).setOnClickListener(clickListener);
        metricRadio = (RadioButton) view.findViewById(R.id.radio_metric);
        metricRadio.setOnCheckedChangeListener(unitChangeListener);
        imperialRadio = (RadioButton) view.findViewById(R.id.radio_imperial);
        imperialRadio.setOnCheckedChangeListener(unitChangeListener);
        manRadio = (RadioButton) view.findViewById(R.id.radio_man);
        // Male is the default choice. loadProfile overrides it from a stored record, and the
        // no-record branch checks it again.
        manRadio.setChecked(true);
        womanRadio = (RadioButton) view.findViewById(R.id.radio_woman);

        uploadButton = (ImageView) view.findViewById(R.id.button_upload);
        uploadButton.setOnClickListener(clickListener);
        downloadButton = (ImageView) view.findViewById(R.id.button_download);
        downloadButton.setOnClickListener(clickListener);

        heightEdit = (EditText) view.findViewById(R.id.edit_height);
        heightEdit.addTextChangedListener(heightWatcher);
        weightEdit = (EditText) view.findViewById(R.id.edit_weight);
        weightEdit.addTextChangedListener(weightWatcher);
        nameText = (TextView) view.findViewById(R.id.text_name);
        languageText = (TextView) view.findViewById(R.id.text_language);

        View profileNameLayout = view.findViewById(R.id.layout_name);
        profileNameLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.layout_password).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_language).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_login).setOnClickListener(clickListener);
        ((ImageView) view.findViewById(R.id.image_title_logo)).setOnClickListener(clickListener);

        languageWheelLayout = view.findViewById(R.id.layout_wheel_language);
        Button languageWheelCommitButton = (Button) view.findViewById(R.id.button_one_wheel_commit);
        languageWheelCommitButton.setOnClickListener(clickListener);
        // Wheel adapters are built from the AppConstants arrays. confirmLanguage and confirmTime
        // read the selection back by index into the same arrays, so adapters and arrays must stay
        // in step.
        languageAdapter = new ArrayWheelAdapter(getActivity(), AppConstants.LANGUAGES);
        languageWheel = (WheelView) view.findViewById(R.id.wheel_wheel);
        languageWheel.setViewAdapter(languageAdapter);

        timeWheelLayout = view.findViewById(R.id.layout_wheel_time);
        Button timeWheelCommitButton = (Button) view.findViewById(R.id.button_two_wheel_commit);
        timeWheelCommitButton.setOnClickListener(clickListener);
        beginHourAdapter = new ArrayWheelAdapter(getActivity(), AppConstants.BEGIN_HOURS);
        endHourAdapter = new ArrayWheelAdapter(getActivity(), AppConstants.END_HOURS);
        minuteAdapter = new ArrayWheelAdapter(getActivity(), AppConstants.MINUTES);
        hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
        // Starts with the begin-hour list. showTimePicker swaps adapters on each opening according
        // to pickerMode.
        hourWheel.setViewAdapter(beginHourAdapter);
        minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);
        minuteWheel.setViewAdapter(minuteAdapter);

        heightLabel = (TextView) view.findViewById(R.id.text_height);
        weightLabel = (TextView) view.findViewById(R.id.text_weight);

        beginTimeText = (TextView) view.findViewById(R.id.text_date_time_begin);
        beginTimeText.setOnClickListener(clickListener);
        endTimeText = (TextView) view.findViewById(R.id.text_date_time_end);
        endTimeText.setOnClickListener(clickListener);

        passwordText = (TextView) view.findViewById(R.id.text_password);

        registerButton = (Button) view.findViewById(R.id.button_register);
        registerButton.setOnClickListener(clickListener);

        resetPasswordButton = (Button) view.findViewById(R.id.button_reset_password);
        resetPasswordButton.setOnClickListener(clickListener);
    }

    /**
     * Shows a plain text dialog. The entered text is handed to NameEditListener together with this
     * fragment.
     */
    final void showNameDialog() {
        final EditText editText = new EditText(getActivity());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Enter_your_name)
                .setView(editText)
                .setPositiveButton(R.string.Commit, new NameEditListener(this, editText))
                .setNegativeButton(R.string.Cancel, new DialogDismissListener(this))
                .show();
    }

    final void showPasswordDialog() {
        System.out.println("click password");
        final EditText editText = new EditText(getActivity());
        // Password input type masks the typed characters. The dialog's commit goes to
        // PasswordCommitListener with this edit field.
        editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Enter_password))
                .setView(editText)
                .setPositiveButton(R.string.Commit, new PasswordCommitListener(this, editText))
                .setNegativeButton(R.string.Cancel, new DialogDismissListener(this))
                .show();
    }




    /**
     * Opens the two-wheel time panel for the label chosen by pickerMode and preselects the wheels
     * from that label's current text. The height and weight edits become INVISIBLE, keeping their
     * layout space, and the language panel is hidden. With pickerMode 0 the panel opens with
     * whatever adapters it last had and nothing preselected.
     */
    final void showTimePicker() {
        heightEdit.setVisibility(View.INVISIBLE);
        weightEdit.setVisibility(View.INVISIBLE);
        hideView(languageWheelLayout);
        if (pickerMode == 1) {
            hourWheel.setViewAdapter(beginHourAdapter);
            minuteWheel.setViewAdapter(minuteAdapter);

            String time = beginTimeText.getText().toString();
            // Splits at the first colon: "07:30" gives hour "07" and minute "30". Each part is
            // matched against its AppConstants array to set the wheel position.
            int pivot = time.indexOf(":");
            String hour = time.substring(0, pivot);
            System.out.println("hourStr = " + hour);
            String minute = time.substring(pivot + 1, time.length());

            WheelHelper.selectWheelValue(hour, AppConstants.BEGIN_HOURS, hourWheel);
            WheelHelper.selectWheelValue(minute, AppConstants.MINUTES, minuteWheel);
        }
        else if (pickerMode == 2) {
            hourWheel.setViewAdapter(endHourAdapter);
            minuteWheel.setViewAdapter(minuteAdapter);

            String time = endTimeText.getText().toString();
            int pivot = time.indexOf(":");
            String hour = time.substring(0, pivot);
            String minute = time.substring(pivot + 1, time.length());

            WheelHelper.selectWheelValue(hour, AppConstants.END_HOURS, hourWheel);
            WheelHelper.selectWheelValue(minute, AppConstants.MINUTES, minuteWheel);
        }

        // Shown last, after the adapters and positions are set.
        showView(timeWheelLayout);
    }

    /**
     * Hides the time panel first so only one wheel panel is visible. It then preselects the
     * language wheel from the current language text.
     */
    final void showLanguagePicker() {
        hideView(timeWheelLayout);

        languageWheel.setViewAdapter(languageAdapter);
        WheelHelper.selectWheelValue(languageText.getText().toString(), AppConstants.LANGUAGES, languageWheel);

        showView(languageWheelLayout);
    }


    final void confirmLanguage() {
        hideView(languageWheelLayout);
        // The wheel's current index maps straight into LANGUAGES, the same array its adapter was
        // built from.
        String languageStr = AppConstants.LANGUAGES[languageWheel.getCurrentItem()];
        languageText.setText(languageStr);
    }

    /**
     * Restores the edit fields hidden by showTimePicker and writes the picked "hour:minute" into
     * the label chosen by pickerMode. Hours come from BEGIN_HOURS or END_HOURS to match the
     * adapter that mode installed.
     */
    final void confirmTime() {
        heightEdit.setVisibility(View.VISIBLE);
        weightEdit.setVisibility(View.VISIBLE);
        hideView(timeWheelLayout);

        String minuteStr = AppConstants.MINUTES[minuteWheel.getCurrentItem()];
        if (pickerMode == 1) {
            String hourStr = AppConstants.BEGIN_HOURS[hourWheel.getCurrentItem()];
            beginTimeText.setText(hourStr + ":" + minuteStr);
        }
        else if (pickerMode == 2) {
            String hourStr = AppConstants.END_HOURS[hourWheel.getCurrentItem()];
            endTimeText.setText(hourStr + ":" + minuteStr);
        }

    }

    /**
     * Requires a stored user id and a network connection, and shows a toast for whichever is
     * missing. It shows a progress dialog that outside touches cannot cancel, then starts the
     * request with queryLastMoveTime.
     */
    final void uploadProfile() {
        String userId = NetworkHelper.getUserId();
        System.out.println("id = " + userId);
        if (userId != null) {
            if(ShareHelper.isNetworkConnected(getActivity())){
                DialogHelper.dismissDialog(progressDialog);
                progressDialog = DialogHelper.createProgressDialog(getActivity(), getString(R.string.Uploading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                NetworkHelper.queryLastMoveTime(getActivity());
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.No_network_connect),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.Please_login_first), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same preconditions and dialog handling as uploadProfile, with a downloading message. The
     * request starts with querySleepData.
     */
    final void downloadProfile() {
        String userId = NetworkHelper.getUserId();
        System.out.println("id = " + userId);
        if (userId != null) {
            if(ShareHelper.isNetworkConnected(getActivity())){
                DialogHelper.dismissDialog(progressDialog);
                progressDialog = DialogHelper.createProgressDialog(getActivity(), getString(R.string.Downloading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                NetworkHelper.querySleepData(getActivity());
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.No_network_connect),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.Please_login_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If any of user id, user name or password is stored, the click offers a logout confirmation
     * handled by ClearCredentialsListener. Otherwise it logs in with the displayed name and the
     * password field.
     */
    final void login() {
        System.out.println("click login");
        String userId = NetworkHelper.getUserId();
        // already logged in: offer to log out instead
        if (userId != null || NetworkHelper.getUserName() != null ||
            NetworkHelper.getPassword() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.Log_Out))
                    .setMessage(getString(R.string.Are_you_sure_to_exit, NetworkHelper.getUserName()))
                    .setPositiveButton(R.string.Commit, new ClearCredentialsListener(this))
                    .setNegativeButton(R.string.Cancel, new NoOpClickListener(this))
                    .show();
        }
        else {
            // The placeholder name counts as no name, so a user who never set a name gets the
            // empty-credentials toast.
            String userName = nameText.getText().toString();
            if (userName.equalsIgnoreCase(getString(R.string.NAME))
                    || userName.equalsIgnoreCase("NAME")) {
                userName = null;
            }
            System.out.println("name ===== " + userName);

            // Both name and password are required before the network check. The login request runs
            // only with a connection and an open progress dialog.
            if (userName != null && password != null) {
                if(ShareHelper.isNetworkConnected(getActivity())){
                    DialogHelper.dismissDialog(progressDialog);
                    progressDialog = DialogHelper.createProgressDialog(getActivity(), getString(R.string.Logging_In));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    NetworkHelper.login(getActivity(), userName, password);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.No_network_connect),
                            Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.Account_or_password_cannot_be_empty), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Refused while any credential is stored. Otherwise it sends name, password, height, weight
     * and gender as strings.
     */
    final void register() {
        String userId = NetworkHelper.getUserId();
        if (userId != null || NetworkHelper.getUserName() != null ||
                NetworkHelper.getPassword() != null) {
            Toast.makeText(getActivity(), getString(R.string.Please_logout_first), Toast.LENGTH_SHORT).show();
        }
        else {
            System.out.println("click register");
            String userName = nameText.getText().toString();
            String height = heightEdit.getText().toString();
            String weight = weightEdit.getText().toString();
            // Empty height or weight fields are sent as "175.0" and "70.0", the output of
            // String.valueOf on those doubles.
            if (height.equalsIgnoreCase("")) {
                height = String.valueOf(175.0);
            }
            if (weight.equalsIgnoreCase("")) {
                weight = String.valueOf(70.0);
            }
            // Gender is sent as "1" for the man radio, "0" for the woman radio, or null when
            // neither is checked.
            String gender;
            if (manRadio.isChecked()) {
                gender = String.valueOf(1);
            }
            else if (womanRadio.isChecked()) {
                gender = String.valueOf(0);
            }
            else {
                gender = null;
            }
            if (userName.equalsIgnoreCase(getString(R.string.NAME))
                    || userName.equalsIgnoreCase("NAME")) {
                userName = null;
            }

            if (userName != null && password != null) {
                // Passwords shorter than 6 characters are rejected with a toast before any network
                // check.
                if (password.length() >= 6) {
                    if(ShareHelper.isNetworkConnected(getActivity())){
                        DialogHelper.dismissDialog(progressDialog);
                        progressDialog = DialogHelper.createProgressDialog(getActivity(), getString(R.string.Sign_up));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                        NetworkHelper.register(getActivity(), userName, password,
                                height, weight, gender);
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.No_network_connect),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.The_password_characters), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.Account_or_password_cannot_be_empty), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Requires a stored user id and a connection before opening the reset dialog. A missing id and
     * a missing connection each get their own toast.
     */
    final void clickResetPassword() {
        System.out.println("click reset password");
        String userId = NetworkHelper.getUserId();
        if (userId != null) {
            if (ShareHelper.isNetworkConnected(getActivity())) {
                showResetPasswordDialog();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.No_network_connect),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.Please_login_first), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Fills the form from the record named by profileName, or from resource defaults when none
     * exists, then logs every stored profile. In imperial mode the stored metric values are
     * converted to inches and pounds before being kept in savedHeight, savedWeight, heightStr and
     * weightStr. saveProfile relies on this when it converts unchanged values back.
     */
    private void loadProfile() {
        String name = profileName;
        UserProfile desc = RecordDao.loadProfile(getActivity(), name);
        if (desc != null) {
            Log.i(logTag, desc.getId() + "," + desc.getName() + ", " + desc.getGender() + ", " + desc.getHeight() + ", " + desc.getWeight());
            String profileName = desc.getName();
            // Reverses the name normalisation in saveProfile: the stored "NAME" placeholder is
            // shown as the localized name string.
            if (profileName.equalsIgnoreCase("NAME") || profileName.equalsIgnoreCase(getString(R.string.NAME))) {
                nameText.setText(getString(R.string.NAME));
            }
            else {
                nameText.setText(profileName);
            }
            languageText.setText(desc.getLanguage());
            // Any gender value other than 1 checks the woman radio.
            if (desc.getGender() == 1) {
                manRadio.setChecked(true);
            }
            else {
                womanRadio.setChecked(true);
            }
            double height = desc.getHeight();
            double weight = desc.getWeight();

            if (preferences == null) {
                preferences = getActivity().
                        getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
            }
            // Unit comes from "KEY_UNIT", defaulting to 0 (metric). Values other than 0 or 1 match
            // neither case and leave the unit, radios and the four integer fields unchanged.
            switch (preferences.getInt("KEY_UNIT", 0)) {
                case 0:
                    unit = 0;

                    metricRadio.setChecked(true);
                    heightLabel.setText(getString(R.string.Height_cm));
                    weightLabel.setText(getString(R.string.Weight_kg));

                    // Casts truncate toward zero, so a stored 175.9 gives heightCm 175. The
                    // imperial figures are converted from the unrounded height.
                    heightCm = (int) height;
                    weightKg = (int) weight;
                    heightInch = (int) FitnessCalculator.cmToInches(height);
                    weightLbs = (int) FitnessCalculator.kgToLb(weight);
                    break;
                case 1:
                    unit = 1;

                    imperialRadio.setChecked(true);
                    heightLabel.setText(getString(R.string.Height_inch));
                    weightLabel.setText(getString(R.string.Weight_lbs));
                    heightEdit.setHint(getString(R.string.height_example_imperial));
                    weightEdit.setHint(getString(R.string.weight_example_imperial));

                    // show value
                    height = FitnessCalculator.cmToInches(height);
                    weight = FitnessCalculator.kgToLb(weight);

                    // Here height and weight already hold inches and pounds. The metric integers
                    // are recomputed from them, and savedHeight below keeps the imperial value.
                    heightInch = (int) height;
                    weightLbs = (int) weight;
                    heightCm = (int) FitnessCalculator.inchesToCm(height);
                    weightKg = (int) FitnessCalculator.lbToKg(weight);
                    break;
            }

            // These values drive the unchanged-text check in saveProfile. heightStr must match
            // exactly the text placed in heightEdit.
            savedHeight = height;
            savedWeight = weight;
            heightStr = AppConstants.DECIMAL_FORMAT.format(height);
            weightStr = AppConstants.DECIMAL_FORMAT.format(weight);
            Log.i(logTag, "show height = "  + heightStr + "   weight = " +
                    weightStr);
            Log.i(logTag, "init height = "  + height + "   weight = " +
                    weight);
            // A zero value leaves the edit field as it was, so an empty field keeps showing its
            // hint.
            if (height != 0) {
                heightEdit.setText(heightStr);
            }
            if (weight != 0) {
                weightEdit.setText(weightStr);
            }

            // Only hours are stored, so both labels take the first MINUTES entry as their minute
            // part.
            beginTimeText.setText(AppConstants.HOUR_FORMAT.format(desc.getBeginHour()) + ":" + AppConstants.MINUTES[0]);
            endTimeText.setText(AppConstants.HOUR_FORMAT.format(desc.getEndHour()) + ":" + AppConstants.MINUTES[0]);

        }
        else {
            // No stored record: set up units and example-based integers, then reset every field to
            // defaults.
            if (preferences == null) {
                preferences = getActivity().
                        getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
            }
            switch (preferences.getInt("KEY_UNIT", 0)) {
                case 0:
                    metricRadio.setChecked(true);
                    heightLabel.setText(getString(R.string.Height_cm));
                    weightLabel.setText(getString(R.string.Weight_kg));
                    // The example string resources are parsed with Integer.parseInt, so each must
                    // hold a plain integer or this throws NumberFormatException.
                    heightCm = Integer.parseInt(getString(R.string.height_example));
                    weightKg = Integer.parseInt(getString(R.string.weight_example));
                    heightInch = Integer.parseInt(getString(R.string.height_example_imperial));
                    weightLbs = Integer.parseInt(getString(R.string.weight_example_imperial));
                    break;
                case 1:
                    imperialRadio.setChecked(true);
                    heightLabel.setText(getString(R.string.Height_inch));
                    weightLabel.setText(getString(R.string.Weight_lbs));
                    heightEdit.setHint(getString(R.string.height_example_imperial));
                    weightEdit.setHint(getString(R.string.weight_example_imperial));
                    heightCm = Integer.parseInt(getString(R.string.height_example));
                    weightKg = Integer.parseInt(getString(R.string.weight_example));
                    heightInch = Integer.parseInt(getString(R.string.height_example_imperial));
                    weightLbs = Integer.parseInt(getString(R.string.weight_example_imperial));
                    break;
            }
            nameText.setText(getString(R.string.NAME));
            languageText.setText(getString(R.string.English));
            manRadio.setChecked(true);
            heightEdit.setText("");
            weightEdit.setText("");
            beginTimeText.setText(getString(R.string.value7));
            endTimeText.setText(getString(R.string.value10));
        }
        // Diagnostic only: logs id and name of every stored profile.
        List<UserProfile> results = RecordDao.loadAllProfiles(getActivity());
        for (UserProfile profile : results) {
            Log.i(logTag, profile.getId() + "," + profile.getName() + "==");
        }

    }

    /**
     * Registers resultReceiver on the activity for ten network result actions covering login,
     * registration, upload, download, no data and password reset. This must be paired with the
     * unregisterReceiver call in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NETWORK_LOGIN_SUCCESS");
        intentFilter.addAction("ACTION_NETWORK_LOGIN_FAIL");
        intentFilter.addAction("ACTION_NETWORK_REGISTER_SUCCESS");
        intentFilter.addAction("ACTION_NETWORK_REGISTER_FAIL");
        intentFilter.addAction("ACTION_NETWORK_UPLOAD_SUCCESS");
        intentFilter.addAction("ACTION_NETWORK_UPLOAD_FAIL");
        intentFilter.addAction("ACTION_NETWORK_DOWNLOAD_SUCCESS");
        intentFilter.addAction("ACTION_NETWORK_DOWNLOAD_FAIL");
        intentFilter.addAction("ACTION_NETWORK_NO_DATA");
        intentFilter.addAction("ACTION_NETWORK_RESET_PASSWORD_SUCCESS");

        getActivity().registerReceiver(resultReceiver, intentFilter);
    }

    public void showResetPasswordDialog() {
        // Inflates the three-field layout with no parent. The old password and the two
        // new-password fields go to PasswordResetListener when the dialog commits.
        View resetPasswordView = LayoutInflater.from(getActivity()).inflate(R.layout.view_reset_password, null);
        EditText oldPasswordEdit = (EditText) resetPasswordView.findViewById(R.id.edit_password_old);
        EditText newPasswordEdit = (EditText) resetPasswordView.findViewById(R.id.edit_password_new);
        EditText newPasswordEdit2 = (EditText) resetPasswordView.findViewById(R.id.edit_password_new2);

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Reset_Password))
                .setView(resetPasswordView)
                .setPositiveButton(R.string.Commit,
                        new PasswordResetListener(this, oldPasswordEdit, newPasswordEdit, newPasswordEdit2))
                .setNegativeButton(R.string.Cancel, new DialogDismissListener(this))
                .show();
    }


    /**
     * Instance field initializers run during construction, so these listeners exist before
     * onCreateView uses them. Each holds a reference to this fragment.
     */
    private CompoundButton.OnCheckedChangeListener unitChangeListener = new UnitRadioListener(this);
    private View.OnClickListener clickListener = new ProfileClickListener(this);
    private BroadcastReceiver resultReceiver = new NetworkResultReceiver(this);
    private TextWatcher heightWatcher = new HeightTextWatcher(this);
    private TextWatcher weightWatcher = new WeightTextWatcher(this);

    /**
     * The host activity must implement ProfileUpdateListener. Otherwise attaching throws a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            profileListener = (ProfileUpdateListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnProfileUpdateListener");
        }
    }

    /**
     * Order matters: preferences and profileName are read before initViews, and loadProfile needs
     * both the views and the name. The receiver is registered only after the form is filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_profile_, container, false);
        preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        profileName = preferences.getString("KEY_PROFILE_NAME", "NAME");
        System.out.println("save name: " + profileName);

        fragmentNavigator = new FragmentNavigator(getActivity());

        initViews(view);
        System.out.println("TAG = SettingsProfileFragment");
        loadProfile();
        registerReceivers();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters on the activity the receiver that onCreateView registered there, so the two
        // calls must stay paired one to one.
        getActivity().unregisterReceiver(resultReceiver);
    }

}
