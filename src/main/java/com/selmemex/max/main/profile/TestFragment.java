package com.selmemex.max.main.profile;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;
import com.selmemex.max.main.SettingsFragment;

/**
 * Shown only with a connected band: the band's id and the firmware version it reported.
 */
public class TestFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_test, container, false);
        root.findViewById(R.id.button_back).setOnClickListener(this);
        String version = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE)
                .getString("KEY_VERSION_WATCH", "");
        ((TextView) root.findViewById(R.id.text_version)).setText(
                SettingsFragment.getBoundDeviceId(getActivity()) + " " + version);
        return root;
    }

    @Override
    public void onClick(View v) {
        new FragmentNavigator(getActivity()).switchSettings(getActivity(), this);
    }
}
