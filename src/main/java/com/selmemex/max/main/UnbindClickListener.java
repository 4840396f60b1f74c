/*
 * Confirms an unbind. It clears the stored device address and the device ID, shows the unbound
 * image, empties the device ID text and toasts success. With no bound address,
 * BluetoothSyncReceiver records found devices instead of connecting to one.
 */
package com.selmemex.max.main;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selmemex.guodong.R;

class UnbindClickListener implements DialogInterface.OnClickListener {
	private final SettingsFragment fragment;
	private final Context context;

	UnbindClickListener(SettingsFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsFragment.clearDeviceAddress(fragment.getActivity());
		SettingsFragment.saveDeviceId(fragment.getActivity(), null);
		fragment.bindStatusImage.setImageResource(R.drawable.image_unbound);
		// deviceIdText is static on SettingsFragment, so it is reached through the class rather
		// than through this fragment.
		SettingsFragment.deviceIdText.setText("");
		Toast.makeText(context,
				context.getString(R.string.Unbound_succeeded),
				Toast.LENGTH_SHORT).show();
	}
}
