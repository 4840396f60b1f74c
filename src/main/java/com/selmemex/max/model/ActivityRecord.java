package com.selmemex.max.model;

import java.util.Calendar;

/**
 * One hour of band data, a row of TABLE_HISTORY_HOUR. type is 101 for an hour of steps; sleep is
 * the band's sleep level of the hour (SLEEP_MOVE) and calories are in kcal.
 */
public class ActivityRecord {

	private Calendar time;
	private int steps;
	private double calories;
	private int sleep;
	private int type;

	public Calendar getTime() {
		return time;
	}

	public void setTime(Calendar time) {
		this.time = time;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
