package com.selmemex.max.main.profile;

/**
 * The host activity must implement this. It is called after a profile save, to send the body data
 * to the band.
 */
public interface ProfileUpdateListener {
	void onStatusChanged();
}
