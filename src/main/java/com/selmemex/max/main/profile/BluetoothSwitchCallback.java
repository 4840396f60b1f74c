package com.selmemex.max.main.profile;

/**
 * The host activity must implement this: onInfoChanged sends the saved alarm to the band, and
 * clearNewStartUp ends the first-start chain.
 */
public interface BluetoothSwitchCallback {
	void onInfoChanged();

	void clearNewStartUp();
}
