package com.selmemex.max.main.profile;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.BandStatus;
import com.selmemex.max.splash.BluetoothActivity;

/**
 * The call, SMS and mail reminders, stored in TABLE_REMIND (0 means on). After a save MainActivity
 * reloads the flags that let calls and SMS reach the band.
 */
public class RemindFunctionFragment extends Fragment implements View.OnClickListener {

    private ToggleButton callSwitch, smsSwitch, mailSwitch;
    private int bandId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_remind, container, false);
        root.findViewById(R.id.button_back).setOnClickListener(this);
        root.findViewById(R.id.button_save).setOnClickListener(this);
        callSwitch = (ToggleButton) root.findViewById(R.id.button_switch_call);
        smsSwitch = (ToggleButton) root.findViewById(R.id.button_switch_sms);
        mailSwitch = (ToggleButton) root.findViewById(R.id.button_switch_mail);
        bandId = BluetoothActivity.getWatchType(getActivity());

        BandStatus reminders = RecordDao.loadReminder(getActivity(), bandId);
        if (reminders != null) {
            callSwitch.setChecked(reminders.getHour() == 0);
            smsSwitch.setChecked(reminders.getMinute() == 0);
            mailSwitch.setChecked(reminders.getRepeat() == 0);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_save) {
            BandStatus reminders = new BandStatus();
            reminders.setHour(callSwitch.isChecked() ? 0 : 1);
            reminders.setMinute(smsSwitch.isChecked() ? 0 : 1);
            reminders.setRepeat(mailSwitch.isChecked() ? 0 : 1);
            if (RecordDao.loadReminder(getActivity(), bandId) == null) {
                RecordDao.saveReminder(getActivity(), bandId, reminders);
            } else {
                RecordDao.updateReminder(getActivity(), bandId, reminders);
            }
            getActivity().sendBroadcast(new Intent("com.selmemex.guodong.ACTION_SET_REMIND_SUCCESS"));
            Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
        }
        new FragmentNavigator(getActivity()).switchSettings(getActivity(), this);
    }
}
