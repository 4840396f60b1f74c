package com.selmemex.max.model;

import java.util.Calendar;

/**
 * The totals of one month: sums of its days' steps, calories and deep and light sleep hours,
 * the sum of the days' sleep ratings and the number of days that have one.
 */
public class ActivityTotal {

	private Calendar date;
	private int steps;
	private double calories;
	private int sleepRatingTotal;
	private int sleepCount;
	private int deepSleepCount;
	private int lightSleepCount;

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

	public int getSleepRatingTotal() {
		return sleepRatingTotal;
	}

	public void setSleepRatingTotal(int sleepRatingTotal) {
		this.sleepRatingTotal = sleepRatingTotal;
	}

	public int getSleepCount() {
		return sleepCount;
	}

	public void setSleepCount(int sleepCount) {
		this.sleepCount = sleepCount;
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
}
