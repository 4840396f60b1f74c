package com.selmemex.max.main;

/**
 * Callback reporting connecting and connected flags, plus a reset hook.
 */
public interface StateCallback {
	void setStatus(boolean isConnecting, boolean isConnected);
	void reset();
}
