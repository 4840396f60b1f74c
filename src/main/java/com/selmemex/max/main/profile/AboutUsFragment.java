package com.selmemex.max.main.profile;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.FragmentNavigator;

/**
 * The app's name and version.
 */
public class AboutUsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_about_us, container, false);
        root.findViewById(R.id.button_back).setOnClickListener(this);
        String version = "";
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) root.findViewById(R.id.text_version)).setText(getString(R.string.app_name) + " " + version);
        return root;
    }

    @Override
    public void onClick(View v) {
        new FragmentNavigator(getActivity()).switchSettings(getActivity(), this);
    }
}
