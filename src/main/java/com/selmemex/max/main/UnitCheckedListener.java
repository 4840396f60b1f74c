/*
 * Saves the metric or imperial choice and colors the two radio labels. When a radio becomes
 * checked, it stores 0 for metric or 1 for imperial under "KEY_UNIT", sends the
 * "com.selmemex.guodong.ACTION_UNIT_CHANGE" broadcast, and gives its own label the color_click
 * color. When a radio becomes unchecked, its label goes back to color_default and nothing is
 * stored. The fragment's Bluetooth switch also uses this listener, but its id has no case here, so
 * its changes fall to the default branch.
 */
package com.selmemex.max.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.CompoundButton;

import com.selmemex.guodong.R;

class UnitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    UnitCheckedListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.radio_metric:
                if (isChecked) {
                    // Opens the preferences file itself when the fragment's field is still null,
                    // and stores it back on the fragment for later calls.
                    if (fragment.preferences == null) {
                        fragment.preferences = fragment.getActivity()
                                .getSharedPreferences(
                                        "KEY_WRISTBAND",
                                        Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor pEditor = fragment.preferences.edit();
                    pEditor.putInt("KEY_UNIT", 0);
                    // commit() writes synchronously, so the new unit is saved before the broadcast
                    // goes out, and any receiver reading "KEY_UNIT" sees it.
                    pEditor.commit();

                    Intent intent = new Intent(
                            "com.selmemex.guodong.ACTION_UNIT_CHANGE");
                    fragment.getActivity().sendBroadcast(intent);

                    // The color resource is read as a string and parsed. parseColor accepts forms
                    // such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException on text it
                    // cannot parse.
                    fragment.metricRadio
                            .setTextColor(Color.parseColor(fragment
                                    .getString(R.color.color_click)));
                } else {
                    // Only the label color changes here. The radio that became checked writes the
                    // value, so a single switch between units stores one value.
                    fragment.metricRadio
                            .setTextColor(Color.parseColor(fragment
                                    .getString(R.color.color_default)));
                }

                break;

            case R.id.radio_imperial:
                if (isChecked) {
                    if (fragment.preferences == null) {
                        fragment.preferences = fragment.getActivity()
                                .getSharedPreferences(
                                        "KEY_WRISTBAND",
                                        Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor pEditor = fragment.preferences.edit();
                    pEditor.putInt("KEY_UNIT", 1);
                    pEditor.commit();
                    Intent intent = new Intent(
                            "com.selmemex.guodong.ACTION_UNIT_CHANGE");
                    fragment.getActivity().sendBroadcast(intent);

                    fragment.imperialRadio
                            .setTextColor(Color.parseColor(fragment
                                    .getString(R.color.color_click)));

                } else {
                    fragment.imperialRadio
                            .setTextColor(Color.parseColor(fragment
                                    .getString(R.color.color_default)));
                }
                break;

            default:
                break;
        }
    }
}
