/*
 * Stores the two lost-mode toggles of LostModeFragment in the "KEY_WRISTBAND" preferences, the
 * band switch under KEY_LOST_MODE_BAND and the phone switch under KEY_LOST_MODE_PHONE. After each
 * write it broadcasts ACTION_SET_LOST_MODE_SUCCESS, an action that the fragment's own receiver
 * filter also lists.
 */
package com.selmemex.max.main.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.selmemex.guodong.R;

class LostModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final LostModeFragment fragment;
    
    LostModeCheckedListener (LostModeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preferences are fetched here when still null, so the listener works even if it fires
        // before the fragment has loaded them.
        if (fragment.prefs == null) {
            fragment.prefs = fragment.getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = null;
        switch (buttonView.getId()) {
            case R.id.button_switch_band:
                editor = fragment.prefs.edit();
                editor.putBoolean("KEY_LOST_MODE_BAND", isChecked);
                // commit writes synchronously, so the new value is stored before the broadcast
                // goes out and anyone reading the preference on receipt sees it.
                editor.commit();
                // send the broadcast
                Intent band = new Intent("com.selmemex.guodong.ACTION_SET_LOST_MODE_SUCCESS");
                fragment.getActivity().sendBroadcast(band);
                break;
            case R.id.button_switch_phone:
                editor = fragment.prefs.edit();
                editor.putBoolean("KEY_LOST_MODE_PHONE", isChecked);
                editor.commit();
                // send the broadcast
                Intent phone = new Intent("com.selmemex.guodong.ACTION_SET_LOST_MODE_SUCCESS");
                fragment.getActivity().sendBroadcast(phone);
                break;
        }
    }
}
