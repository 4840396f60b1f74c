package com.selmemex.max.main.profile;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.model.DeviceSettings;
import com.selmemex.max.splash.BluetoothActivity;

/**
 * The band's alarm: on or off, hour, minute and the days of the week, stored in TABLE_ALARM and
 * sent to the band by the host's onInfoChanged. 0 means on, for the state and for each day.
 */
public class AlarmFragment extends Fragment implements View.OnClickListener {

    private static final int[] DAY_IDS = { R.id.check_monday, R.id.check_tuesday, R.id.check_wednesday,
            R.id.check_thursday, R.id.check_friday, R.id.check_saturday, R.id.check_sunday };

    private View root;
    private int bandId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_settings_alarm, container, false);
        root.findViewById(R.id.button_back).setOnClickListener(this);
        root.findViewById(R.id.button_save).setOnClickListener(this);
        bandId = BluetoothActivity.getWatchType(getActivity());

        DeviceSettings alarm = RecordDao.loadAlarm(getActivity(), bandId);
        if (alarm != null) {
            ((ToggleButton) root.findViewById(R.id.button_alarm_switch)).setChecked(alarm.getState() == 0);
            ((EditText) root.findViewById(R.id.edit_alarm_hour)).setText(String.valueOf(alarm.getHour()));
            ((EditText) root.findViewById(R.id.edit_alarm_minute)).setText(String.valueOf(alarm.getMinute()));
            int[] days = { alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(),
                    alarm.getFriday(), alarm.getSaturday(), alarm.getSunday() };
            for (int i = 0; i < DAY_IDS.length; i++) {
                ((CheckBox) root.findViewById(DAY_IDS[i])).setChecked(days[i] == 0);
            }
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_save) {
            save();
        } else {
            new FragmentNavigator(getActivity()).switchSettings(getActivity(), this);
        }
    }

    private void save() {
        int hour = readNumber(R.id.edit_alarm_hour);
        int minute = readNumber(R.id.edit_alarm_minute);
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            Toast.makeText(getActivity(), getString(R.string.write_alarm_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceSettings old = RecordDao.loadAlarm(getActivity(), bandId);
        DeviceSettings alarm = new DeviceSettings();
        alarm.setState(((ToggleButton) root.findViewById(R.id.button_alarm_switch)).isChecked() ? 0 : 1);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setDuration(old != null ? old.getDuration() : 0);
        int[] days = new int[DAY_IDS.length];
        for (int i = 0; i < DAY_IDS.length; i++) {
            days[i] = ((CheckBox) root.findViewById(DAY_IDS[i])).isChecked() ? 0 : 1;
        }
        alarm.setMonday(days[0]);
        alarm.setTuesday(days[1]);
        alarm.setWednesday(days[2]);
        alarm.setThursday(days[3]);
        alarm.setFriday(days[4]);
        alarm.setSaturday(days[5]);
        alarm.setSunday(days[6]);
        if (old == null) {
            RecordDao.saveAlarm(getActivity(), bandId, alarm);
        } else {
            RecordDao.updateAlarm(getActivity(), bandId, alarm);
        }
        ((BluetoothSwitchCallback) getActivity()).onInfoChanged();

        // On first start-up the chain goes on to pairing, as the profile screen's goToNextPage does.
        if (MainActivity.isNewStartUp()) {
            startActivity(new Intent(getActivity(), BluetoothActivity.class));
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
            new FragmentNavigator(getActivity()).switchSettings(getActivity(), this);
        }
    }

    private int readNumber(int id) {
        try {
            return Integer.parseInt(((EditText) root.findViewById(id)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
