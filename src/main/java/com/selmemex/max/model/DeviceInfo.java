package com.selmemex.max.model;

/**
 * One row of TABLE_GOAL: the daily step, calorie (kcal) and sleep (hours) goals.
 */
public class DeviceInfo {

	private int stepGoal;
	private double burnGoal;
	private double sleepGoal;

	public int getStepGoal() {
		return stepGoal;
	}

	public void setStepGoal(int stepGoal) {
		this.stepGoal = stepGoal;
	}

	public double getBurnGoal() {
		return burnGoal;
	}

	public void setBurnGoal(double burnGoal) {
		this.burnGoal = burnGoal;
	}

	public double getSleepGoal() {
		return sleepGoal;
	}

	public void setSleepGoal(double sleepGoal) {
		this.sleepGoal = sleepGoal;
	}
}
