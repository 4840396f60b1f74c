package com.selmemex.max.model;

/**
 * One row of TABLE_REMIND, in the column order of DatabaseAdapter.queryReminder: hour is the call
 * reminder, minute the SMS reminder and repeat the mail reminder (0 = on, 1 = off).
 */
public class BandStatus {

	private int hour;
	private int minute;
	private int repeat;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
