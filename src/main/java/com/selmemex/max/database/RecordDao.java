/*
 * Moves profile, alarm, goal, reminder and activity-history data between model objects and the
 * SQLite database behind DatabaseAdapter, using static methods only. Each method opens its own
 * DatabaseAdapter and closes it before a normal return, so calls share no connection. Readers copy
 * cursor columns by position into model setters, so each one depends on the column order of its
 * query. Day and hour history are kept apart: saveEntries updates or inserts hourly rows in one
 * transaction, the range loaders read them back, and deleteBefore prunes both.
 */
package com.selmemex.max.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.config.AppConstants;
import com.selmemex.max.model.ActivityDay;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.BandStatus;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.DeviceSettings;
import com.selmemex.max.model.UserProfile;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库DAO
 */
public class RecordDao {

	/**
	 * Reads the alarm row for profileId into a DeviceSettings, or returns null when the query has
	 * no rows. Columns 0 to 10 fill state to sunday in that order, so the column order of
	 * queryAlarm must stay in step with these reads.
	 */
	public static DeviceSettings loadAlarm(Context ctx, int profileId) {
		DeviceSettings prod = null;
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryAlarm(profileId);
		// A count of 0 leaves prod null, and null is returned after the cursor and adapter close.
		int cnt = cursor.getCount();

		if (cnt != 0) {
			int state = cursor.getInt(0);
			int hour = cursor.getInt(1);
			int minute = cursor.getInt(2);
			int duration = cursor.getInt(3);
			int monday = cursor.getInt(4);
			int tuesday = cursor.getInt(5);
			int wednesday = cursor.getInt(6);
			int thursday = cursor.getInt(7);
			int friday = cursor.getInt(8);
			int saturday = cursor.getInt(9);
			int sunday = cursor.getInt(10);

			prod = new DeviceSettings();
			prod.setState(state);
			prod.setHour(hour);
			prod.setMinute(minute);
			prod.setDuration(duration);
			prod.setMonday(monday);
			prod.setTuesday(tuesday);
			prod.setWednesday(wednesday);
			prod.setThursday(thursday);
			prod.setFriday(friday);
			prod.setSaturday(saturday);
			prod.setSunday(sunday);
		}
		cursor.close();
		adapter.close();

		return prod;
	}

	/**
	 * Returns null when the goal query yields no cursor or no rows. Column 0 is the step goal, column 1
	 * the calorie goal and column 2 the sleep goal.
	 */
	public static DeviceInfo loadGoal(Context ctx, int profileId) {
		DeviceInfo prod = null;
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryGoal(profileId);
		// Unlike loadAlarm, a null cursor is accepted here and yields null.
		if (cursor != null && cursor.getCount() != 0) {
			int type = cursor.getInt(0);
			double target = cursor.getDouble(1);
			double custom = cursor.getDouble(2);

			prod = new DeviceInfo();
			prod.setStepGoal(type);
			prod.setBurnGoal(target);
			prod.setSleepGoal(custom);
		}
		if (cursor != null)
			cursor.close();
		adapter.close();

		return prod;
	}

	/**
	 * Maps columns 0 to 2 to hour, minute and repeat; returns null when the cursor is null or
	 * empty.
	 */
	public static BandStatus loadReminder(Context ctx, int profileId) {
		BandStatus prod = null;
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryReminder(profileId);
		if (cursor != null && cursor.getCount() != 0) {
			int hour = cursor.getInt(0);
			int minute = cursor.getInt(1);
			int repeat = cursor.getInt(2);

			prod = new BandStatus();
			prod.setHour(hour);
			prod.setMinute(minute);
			prod.setRepeat(repeat);
		}
		if (cursor != null)
			cursor.close();
		adapter.close();

		return prod;
	}

	/**
	 * Returns null for a null context or calendar, or when no stored row matches; cal is first
	 * passed through CalendarUtil.startOfDay and that value is queried.
	 */
	public static ActivityDay loadDay(Context ctx, int profileId,
			Calendar cal) {

		if (ctx == null || cal == null) {
			return null;
		}

		Calendar dayStart = CalendarUtil.startOfDay(cal);
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryHistoryDay(profileId, dayStart);

		// moveToFirst both tests for a row and positions the cursor on it, so only the first
		// matching row is used.
		boolean hasData = cursor.moveToFirst();
		if (hasData) {
			ActivityDay sample = new ActivityDay();

			// If parsing fails, date keeps this value. The sample then carries the time of loading
			// instead of the stored day.
			Date date = new Date();
			try {
				// Column 0 is text in AppConstants.dateTimeFormat. Columns 1 to 6 are steps,
				// calories, sleep rating, deep, light and active hours.
				date = AppConstants.dateTimeFormat.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar day = Calendar.getInstance();
			day.setTime(date);
			sample.setDate(day);
			sample.setSteps(cursor.getInt(1));
			sample.setCalories(cursor.getDouble(2));
			sample.setSleepRating(cursor.getInt(3));
			sample.setDeepSleepCount(cursor.getInt(4));
			sample.setLightSleepCount(cursor.getInt(5));
			sample.setActiveHours(cursor.getInt(6));
			// The cursor and the adapter are closed on both return paths.
			cursor.close();
			adapter.close();
			return sample;
		}
		cursor.close();
		adapter.close();
		return null;
	}

	/**
	 * Returns the profile stored under name, or null when none matches; the finally block closes
	 * the cursor even if a column read throws.
	 */
	public static UserProfile loadProfile(Context ctx, String name) {
		UserProfile prod = null;
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryProfile(name);
		try {

			if (cursor != null && cursor.getCount() != 0) {
				String storedName = cursor.getString(0);
				String language = cursor.getString(1);
				int gender = cursor.getInt(2);
				double height = cursor.getDouble(3);
				double weight = cursor.getDouble(4);
				int beginHour = cursor.getInt(5);
				int endHour = cursor.getInt(6);
				// Column 7 is the profile id (_id). saveProfile and saveNamedProfile do not pass
				// this value on.
				int id = cursor.getInt(7);

				prod = new UserProfile();
				prod.setName(storedName);
				prod.setLanguage(language);
				prod.setGender(gender);
				prod.setHeight(height);
				prod.setWeight(weight);
				prod.setBeginHour(beginHour);
				prod.setEndHour(endHour);
				prod.setId(id);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.close();
		return prod;
	}

	/**
	 * Returns all profile rows as UserProfile objects in cursor order, or an empty list when there
	 * are none.
	 */
	public static List loadAllProfiles(Context ctx) {
		List list = new ArrayList();
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryProfiles();
		// A do/while after moveToFirst visits each row once, and an empty cursor skips the loop.
		if (cursor.moveToFirst()) {
			do {
				// Each column goes to the same setter as in loadProfile: columns 0 to 7 fill name,
				// language, gender, height, weight, begin hour, end hour and id.
				String name = cursor.getString(0);
				String nick = cursor.getString(1);
				int gender = cursor.getInt(2);
				double height = cursor.getDouble(3);
				double weight = cursor.getDouble(4);
				int age = cursor.getInt(5);
				int stride = cursor.getInt(6);
				int goal = cursor.getInt(7);

				UserProfile prod = new UserProfile();
				prod.setName(name);
				prod.setLanguage(nick);
				prod.setGender(gender);
				prod.setHeight(height);
				prod.setWeight(weight);
				prod.setBeginHour(age);
				prod.setEndHour(stride);
				prod.setId(goal);
				list.add(prod);
			} while (cursor.moveToNext());
		}
		cursor.close();
		adapter.close();
		return list;
	}

	/**
	 * Returns the ActivityDay rows that queryHistoryDayRange finds between the day starts of
	 * startCal and endCal, in cursor order; null arguments give an empty list, never null.
	 */
	public static List loadSamplesBetween(Context ctx, int profileId,
			Calendar startCal, Calendar endCal) {
		List list = new ArrayList();

		if (ctx == null || startCal == null || endCal == null) {
			return list;
		}

		Calendar start = CalendarUtil.startOfDay(startCal);
		Calendar end = CalendarUtil.startOfDay(endCal);

		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryHistoryDayRange(profileId, start, end);

		boolean hasData = cursor.moveToFirst();
		if (hasData) {
			do {
				ActivityDay sample = new ActivityDay();

				// A parse failure leaves this sample dated at load time, as in loadDay.
				Date date = new Date();
				try {
					date = AppConstants.dateTimeFormat.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar day = Calendar.getInstance();
				day.setTime(date);
				sample.setDate(day);

				// Same column layout as loadDay: steps, calories, sleep rating, deep, light and
				// active hours.
				sample.setSteps(cursor.getInt(1));
				sample.setCalories(cursor.getDouble(2));
				sample.setSleepRating(cursor.getInt(3));
				sample.setDeepSleepCount(cursor.getInt(4));
				sample.setLightSleepCount(cursor.getInt(5));
				sample.setActiveHours(cursor.getInt(6));
				list.add(sample);
			} while (cursor.moveToNext());
		}
		cursor.close();
		adapter.close();
		return list;
	}

	/**
	 * A null prod does nothing. This always goes through insertAlarm; updateAlarm is the update
	 * path.
	 */
	public static void saveAlarm(Context ctx, int profileId,
			DeviceSettings prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.insertAlarm(profileId, prod.getState(),
					prod.getHour(), prod.getMinute(), prod.getDuration(),
					prod.getMonday(), prod.getTuesday(), prod.getWednesday(),
					prod.getThursday(), prod.getFriday(),
					prod.getSaturday(), prod.getSunday());
			adapter.close();
		}
	}

	public static void saveGoal(Context ctx, int profileId, DeviceInfo prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			// insertGoal takes profileId last, while updateGoal takes it first.
			adapter.insertGoal(prod.getStepGoal(), prod.getBurnGoal(),
					prod.getSleepGoal(), profileId);
			adapter.close();
		}
	}

	public static void saveReminder(Context ctx, int profileId, BandStatus prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			// insertReminder takes profileId last, while updateReminder takes it first.
			adapter.insertReminder(prod.getHour(), prod.getMinute(),
					prod.getRepeat(), profileId);
			adapter.close();
		}
	}

	/**
	 * Always goes through insertProfile; a null prod does nothing, and changes to a stored profile
	 * go through saveNamedProfile.
	 */
	public static void saveProfile(Context ctx, UserProfile prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.insertProfile(prod.getName(), prod.getLanguage(),
					prod.getGender(), prod.getHeight(), prod.getWeight(),
					prod.getBeginHour(), prod.getEndHour());
			adapter.close();
		}
	}

	/**
	 * name picks the row to update while prod.getName() is passed as a separate value, so the two
	 * may differ; nothing happens if either is null.
	 */
	public static void saveNamedProfile(Context ctx, String name,
			UserProfile prod) {
		if (name != null && prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.updateProfile(name, prod.getName(), prod.getLanguage(),
					prod.getGender(), prod.getHeight(), prod.getWeight(),
					prod.getBeginHour(), prod.getEndHour());
			adapter.close();
		}
	}

	/**
	 * Update counterpart of saveAlarm, with the same argument order after profileId; a null prod
	 * does nothing.
	 */
	public static void updateAlarm(Context ctx, int profileId,
			DeviceSettings prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.updateAlarm(profileId, prod.getState(),
					prod.getHour(), prod.getMinute(), prod.getDuration(),
					prod.getMonday(), prod.getTuesday(), prod.getWednesday(),
					prod.getThursday(), prod.getFriday(),
					prod.getSaturday(), prod.getSunday());
			adapter.close();
		}
	}

	/**
	 * Update counterpart of saveGoal; a null prod does nothing.
	 */
	public static void updateGoal(Context ctx, int profileId,
			DeviceInfo prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.updateGoal(profileId, prod.getStepGoal(), prod.getBurnGoal(),
					prod.getSleepGoal());
			adapter.close();
		}
	}

	/**
	 * Update counterpart of saveReminder; a null prod does nothing.
	 */
	public static void updateReminder(Context ctx, int profileId, BandStatus prod) {
		if (prod != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();
			adapter.updateReminder(profileId, prod.getHour(),
					prod.getMinute(), prod.getRepeat());
			adapter.close();
		}
	}

	/**
	 * Writes hourly records for profileId. Nothing is written when profileId is -1 or samples is
	 * null. Null elements are skipped.
	 */
	public static void saveEntries(Context ctx, List samples, int profileId) {
		if (profileId != -1 && samples != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(ctx);
			adapter.open();

			SQLiteDatabase db = adapter.getDatabase();
			// All writes share one transaction. setTransactionSuccessful is reached only after the
			// whole loop, so an exception from any sample rolls back every row of this call, while
			// endTransaction and adapter.close still run in finally.
			db.beginTransaction();

			try {
				Iterator iterator = samples.iterator();
				while (iterator.hasNext()) {
					// Elements are cast to ActivityRecord, so the list may hold only
					// ActivityRecord or null; any other type throws ClassCastException and the
					// transaction rolls back.
					ActivityRecord sample = (ActivityRecord) iterator.next();
					if (sample != null) {
						// The hour row is looked up with the sample's time as given. A hit updates
						// it and a miss inserts a new row, and both writes store the time after
						// CalendarUtil.startOfHour.
						Cursor cursor = adapter.queryHistoryHour(profileId,
								sample.getTime());
						try {
							boolean hasData = cursor.moveToFirst();
							if (hasData) {
								adapter.updateHistoryHour(profileId,
										CalendarUtil.startOfHour(sample
												.getTime()), sample.getSteps(),
										sample.getCalories(),
										sample.getSleep());
							} else {
								adapter.insertHistoryHour(profileId,
										CalendarUtil.startOfHour(sample
												.getTime()), sample.getSteps(),
										sample.getCalories(),
										sample.getSleep());
							}
						} finally {
							// Each cursor is closed before the next sample is read, even when the
							// write throws.
							if (cursor != null)
								cursor.close();
						}
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				adapter.close();
			}
		}
	}

	/**
	 * No profile id is passed, so the day and hour deletions are not limited to one profile.
	 */
	public static void deleteBefore(Context ctx, Calendar cal) {
		System.out
				.println("*******************************************delect");
		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		// Both history tables are pruned with the same cal, passed on as given rather than moved
		// to a day start.
		adapter.deleteHistoryDay(cal);
		adapter.deleteHistoryHour(cal);
		adapter.close();
	}

	/**
	 * Hourly counterpart of loadSamplesBetween: both bounds are moved to their day start, and null
	 * arguments give an empty list.
	 */
	public static List loadEntriesBetween(Context ctx, int profileId,
			Calendar start, Calendar end) {
		List list = new ArrayList();

		if (ctx == null || start == null || end == null) {
			return list;
		}

		Calendar entryStart = CalendarUtil.startOfDay(start);
		Calendar entryEnd = CalendarUtil.startOfDay(end);

		DatabaseAdapter adapter = new DatabaseAdapter(ctx);
		adapter.open();
		Cursor cursor = adapter.queryHistoryHourRange(profileId, entryStart,
				entryEnd);

		boolean hasData = cursor.moveToFirst();
		if (hasData) {
			do {
				ActivityRecord sample = new ActivityRecord();

				Date date = new Date();
				try {
					// Hour text is parsed with AppConstants.hourFormat; on a parse failure the
					// record keeps the current time.
					date = AppConstants.hourFormat.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar hour = Calendar.getInstance();
				hour.setTime(date);
				sample.setTime(hour);

				// Columns 1 to 3 are steps, calories and sleep, the same fields saveEntries
				// writes.
				sample.setSteps(cursor.getInt(1));
				sample.setCalories(cursor.getDouble(2));
				sample.setSleep(cursor.getInt(3));
				list.add(sample);
			} while (cursor.moveToNext());
		}
		cursor.close();
		adapter.close();
		return list;
	}

}
