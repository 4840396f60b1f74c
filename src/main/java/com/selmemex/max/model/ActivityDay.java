package com.selmemex.max.model;

import java.util.Calendar;

/**
 * The totals of one day: a row of TABLE_HISTORY_DAY, or the sum of the day's hours. The deep,
 * light and active counts are hours; sleepRating is the day's sleep percentage.
 */
public class ActivityDay {

	private Calendar date;
	private int steps;
	private double calories;
	private int sleepMinutes;
	private int sleepRating;
	private int deepSleepCount;
	private int lightSleepCount;
	private int activeHours;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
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

	public int getSleepMinutes() {
		return sleepMinutes;
	}

	public void setSleepMinutes(int sleepMinutes) {
		this.sleepMinutes = sleepMinutes;
	}

	public int getSleepRating() {
		return sleepRating;
	}

	public void setSleepRating(int sleepRating) {
		this.sleepRating = sleepRating;
	}

	public int getDeepSleepCount() {
		return deepSleepCount;
	}

	public void setDeepSleepCount(int deepSleepCount) {
		this.deepSleepCount = deepSleepCount;
	}

	public int getLightSleepCount() {
		return lightSleepCount;
	}

	public void setLightSleepCount(int lightSleepCount) {
		this.lightSleepCount = lightSleepCount;
	}

	public int getActiveHours() {
		return activeHours;
	}

	public void setActiveHours(int activeHours) {
		this.activeHours = activeHours;
	}
}
