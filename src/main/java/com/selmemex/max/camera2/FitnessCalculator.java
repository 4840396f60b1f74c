/*
 * Converts step counts into calorie and distance estimates, and converts between metric and
 * imperial units. The profile-based methods read the profile name from the KEY_WRISTBAND
 * preferences and load that profile through RecordDao. They fall back to 175 cm and 70 kg when the
 * profile is missing or holds zero. applyCalories writes estimateCalories results into step
 * records, while profileCalories applies the same formula directly with a 0.5 reduction.
 */
package com.selmemex.max.camera2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.UserProfile;

import java.util.List;

public class FitnessCalculator {

	// sex is accepted but does not enter the formula
	public static double estimateCalories(int sex, double heightCm, double weightKg, int stepCount) {
		// Zero steps give 0, and a negative result is clamped to 0; 175 cm, 70 kg and 1000 steps
		// give 92.75 + 40.6 + 40 - 135 = 38.35.
		double result = 0;
		if (stepCount != 0) {
			double calories = 0.53 * heightCm + 0.58 * weightKg + 0.04 * stepCount - 135;
			if (!(calories < 0))
				result = calories;
		}
		return result;
	}

	/**
	 * Step records (type 101) are changed in place and the same list is returned. A null or empty list
	 * comes back untouched.
	 */
	public static List applyCalories(Context context, List activityRecords) {
		if (context == null || activityRecords == null || activityRecords.size() <= 0)
			return activityRecords;

		SharedPreferences pfsLauncher = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
		String name = pfsLauncher.getString("KEY_PROFILE_NAME", "NAME");

		UserProfile userProfile = RecordDao.loadProfile(context, name);

		// sex defaults to 1 when no profile loads; a stored sex is used as is.
		int sex = 1;
		double height = 175;
		double weight = 70;
		if (null != userProfile) {
			sex = userProfile.getGender();
			height = userProfile.getHeight();
			weight = userProfile.getWeight();
			if (height == 0)
				height = 175;
			if (weight == 0)
				weight = 70;
		}
		for (Object rec : activityRecords) {
			// Every element must be an ActivityRecord, or the cast throws ClassCastException.
			ActivityRecord record = (ActivityRecord) rec;
			if (101 == record.getType()) {
				double energy = estimateCalories(sex, height, weight, record.getSteps());
				record.setCalories(energy);
			}
		}
		return activityRecords;
	}

	public static double cmToInches(double cm) {
		return 0.39370078740157 * cm;
	}

	public static double inchesToCm(double inches) {
		return inches * 2.54;
	}

	public static double kgToLb(double kg) {
		return kg / 0.4536;
	}

	public static double lbToKg(double lb) {
		return lb * 0.4536;
	}

	public static double kmToMiles(double km) {
		return km / 1.609;
	}

	/**
	 * The stride is taken as 45% of height, and dividing by 100 turns centimetres into metres, so
	 * 175 cm and 1000 steps give 787.5.
	 */
	public static double stepDistance(double heightCm, int stepCount) {
		return 0.45 * heightCm * stepCount / 100.0;
	}

	public static double profileDistanceKm(Context context, int stepCount) {
		SharedPreferences pfsLauncher = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
		String name = pfsLauncher.getString("KEY_PROFILE_NAME", "NAME");
		UserProfile userProfile = RecordDao.loadProfile(context, name);
		double height = 175;
		if (null != userProfile) {
			height = userProfile.getHeight();
			if (height == 0)
				height = 175;
		}
		double km = stepDistance(height, stepCount) / 1000;
		// Subtracts 5 metres whenever the result allows it, so 0.7875 km becomes 0.7825 km;
		// smaller values pass through unchanged.
		if (km >= 0.005)
			km -= 0.005;
		return km;
	}

	public static double profileCalories(Context context, int stepCount) {
		double calories = 0;
		SharedPreferences pfsLauncher = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
		String name = pfsLauncher.getString("KEY_PROFILE_NAME", "NAME");
		UserProfile userProfile = RecordDao.loadProfile(context, name);
		double height = 175;
		double weight = 70;
		if (null != userProfile) {
			height = userProfile.getHeight();
			weight = userProfile.getWeight();
			if (height == 0)
				height = 175;
			if (weight == 0)
				weight = 70;
		}
		if (stepCount != 0) {
			double result = weight * 0.58 + height * 0.53 + 0.04 * stepCount - 135;
			// Uses the same formula as estimateCalories, minus 0.5 once the result reaches 0.5, so
			// the 38.35 example becomes 37.85.
			if (result >= 0.5)
				result -= 0.5;
			if (!(result < 0))
				calories = result;
		}
		return calories;
	}
}
