package com.selmemex.max.model;

/**
 * One row of TABLE_ALARM, in the column order of DatabaseAdapter.queryAlarm: setting1 is the
 * state, 2 the hour, 3 the minute, 4 the duration and 5..11 the days Monday..Sunday (0 = on).
 */
public class DeviceSettings {

	private int setting1;
	private int setting2;
	private int setting3;
	private int setting4;
	private int setting5;
	private int setting6;
	private int setting7;
	private int setting8;
	private int setting9;
	private int setting10;
	private int setting11;

	public int getSetting1() {
		return setting1;
	}

	public void setSetting1(int setting1) {
		this.setting1 = setting1;
	}

	public int getSetting2() {
		return setting2;
	}

	public void setSetting2(int setting2) {
		this.setting2 = setting2;
	}

	public int getSetting3() {
		return setting3;
	}

	public void setSetting3(int setting3) {
		this.setting3 = setting3;
	}

	public int getSetting4() {
		return setting4;
	}

	public void setSetting4(int setting4) {
		this.setting4 = setting4;
	}

	public int getSetting5() {
		return setting5;
	}

	public void setSetting5(int setting5) {
		this.setting5 = setting5;
	}

	public int getSetting6() {
		return setting6;
	}

	public void setSetting6(int setting6) {
		this.setting6 = setting6;
	}

	public int getSetting7() {
		return setting7;
	}

	public void setSetting7(int setting7) {
		this.setting7 = setting7;
	}

	public int getSetting8() {
		return setting8;
	}

	public void setSetting8(int setting8) {
		this.setting8 = setting8;
	}

	public int getSetting9() {
		return setting9;
	}

	public void setSetting9(int setting9) {
		this.setting9 = setting9;
	}

	public int getSetting10() {
		return setting10;
	}

	public void setSetting10(int setting10) {
		this.setting10 = setting10;
	}

	public int getSetting11() {
		return setting11;
	}

	public void setSetting11(int setting11) {
		this.setting11 = setting11;
	}
}
