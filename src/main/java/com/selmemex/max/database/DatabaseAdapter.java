/*
 * Stores a fitness wristband app's data in one SQLite database opened through DatabaseHelper:
 * profiles, hourly and daily activity history, alarms, reminders and health goals. Callers must
 * call open() before any insert, query, update or delete, because each of them uses the db field
 * that open() fills. Profiles are found by name. The other tables are found by a profile id, and
 * the history tables also by an epoch-millisecond column that exact lookups, range queries and
 * deletes compare against. Each query that runs moves its cursor to the first row before returning
 * it, and none of them closes the cursor, so the caller must.
 */
package com.selmemex.max.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.max.util.AppConstants;

import java.util.Calendar;

public class DatabaseAdapter {

	/**
	 * Null until open() runs, so calling any data method first throws NullPointerException.
	 */
	private SQLiteDatabase db;

	private DatabaseHelper helper;

	private final Context context;

	private static String tag = "DatabaseAdapter";

	public DatabaseAdapter(Context context) {
		this.context = context;
		// Only sets up the helper for database "wristband" at version 2; no file is opened until
		// open() is called.
		helper = new DatabaseHelper(this.context, "wristband", null, 2);
	}
	
	/**
	 * 打开数据库
	 * 
	 * @return
	 */
	public DatabaseAdapter open() {
		// Returns this so a caller can write new DatabaseAdapter(context).open() in one
		// expression.
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Returns null if open() has not been called yet.
	 */
	public SQLiteDatabase getDatabase() {
		return db;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The db field still refers to the closed database afterwards, so open() must be called
		// again before the adapter is reused.
		helper.close();
	}
	
	/**
	 * 插入个人资料
	 * 
	 * @param name
	 * @param language
	 * @param gender
	 * @param height
	 * @param weight
	 * @param datetime_begin
	 * @param datetime_end
	 * @return
	 */
	public long insertProfile(String name, String language, int gender, double height, double weight,
			int datetime_begin, int datetime_end) {
		// Returns the new row id, or -1 if SQLite rejects the row. Nothing here prevents two
		// profiles with the same name, and queryProfile and updateProfile both match on name, so
		// both would match every duplicate.
		ContentValues cv = new ContentValues();
		cv.put("KEY_NAME", name);
		cv.put("KEY_LANGUAGE", language);
		cv.put("KEY_GENDER", gender);
		cv.put("KEY_HEIGHT", height);
		cv.put("KEY_WEIGHT", weight);
		cv.put("KEY_DATETIME_BEGIN", datetime_begin);
		cv.put("KEY_DATETIME_END", datetime_end);

		return db.insert("TABLE_PROFILE", null, cv);
	}
	
	/**
	 * 插入小时记录
	 * @param profileId
	 * @param datetime
	 * @param step
	 * @param burn
	 * @param sleep
	 * @return
	 */
	public long insertHistoryHour(int profileId, Calendar datetime, int step, double burn, int sleep) {
		Log.i(tag, "insert history hour_ datetime:" + datetime.getTime() + ", step:" + step + ", burn:" + burn
				+ ", " + sleep);
		ContentValues cv = new ContentValues();
		// The same instant is stored three ways: a date string, an hour-formatted string and raw
		// milliseconds. Lookups, updates and deletes match only on KEY_DATETIME_LONG.
		cv.put("KEY_DATE", AppConstants.FORMAT_DATE.format(datetime.getTime()));
		cv.put("KEY_DATETIME", AppConstants.FORMAT_DATETIME_HOUR.format(datetime.getTime()));
		// Every later exact-match query must pass the identical millisecond value, including
		// minutes, seconds and milliseconds. A Calendar that is off by even one millisecond will
		// not find this row.
		cv.put("KEY_DATETIME_LONG", datetime.getTimeInMillis());
		cv.put("KEY_STEP", step);
		cv.put("KEY_BURN", burn);
		cv.put("KEY_SLEEP_MOVE", sleep);
		cv.put("KEY_PROFILE_ID", profileId);

		return db.insert("TABLE_HISTORY_HOUR", null, cv);
	}
	
	
	/**
	 * 查询profile
	 * 
	 * @param name
	 * @return
	 */
	public Cursor queryProfile(String name) {
		// Stays null when name is null, so callers must check for null as well as for an empty
		// cursor.
		Cursor cursor = null;

		if (name != null) {
			// The name is bound as a selection argument rather than concatenated, so quotes in a
			// name cannot break the SQL.
			cursor = db.query(true, "TABLE_PROFILE", new String[] { "KEY_NAME",
					"KEY_LANGUAGE", "KEY_GENDER", "KEY_HEIGHT",
					"KEY_WEIGHT", "KEY_DATETIME_BEGIN", "KEY_DATETIME_END",
					"_id", }, "KEY_NAME=?", new String[] { name }, null, null, null,
					null, null);

			if (cursor != null) {
				// moveToFirst returns false on an empty result, but that is ignored here. Callers
				// should check getCount() before reading columns.
				cursor.moveToFirst();
			}
		}
		
		return cursor;
	}

	public Cursor queryProfiles() {
		Cursor cursor = null;
		// Returns every profile with no ORDER BY, so row order is whatever SQLite yields.
		cursor = db.query(true, "TABLE_PROFILE", new String[] { "KEY_NAME",
				"KEY_LANGUAGE", "KEY_GENDER", "KEY_HEIGHT",
				"KEY_WEIGHT", "KEY_DATETIME_BEGIN", "KEY_DATETIME_END",
				"_id", }, null, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	
	/**
	 * 查询小时记录
	 * 
	 * @param profileId
	 * @param datetime
	 * @return
	 */
	public Cursor queryHistoryHour(int profileId, Calendar datetime) {
		Log.i(tag, "query history hour_ date:" + datetime.getTime());
		Cursor cursor = null;
		// Matches the exact millisecond timestamp and the profile id, both concatenated into the
		// WHERE clause as numbers.
		cursor = db.query(true, "TABLE_HISTORY_HOUR", new String[] {"KEY_DATETIME",
				"KEY_STEP", "KEY_BURN", "KEY_SLEEP_MOVE" },
				"KEY_DATETIME_LONG" + "=" + datetime.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profileId, null, null, null, null,
				null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	
	/**
	 * 查询小时记录
	 * 
	 * @param profileId
	 * @param begin
	 * @param end
	 * @return
	 */
	public Cursor queryHistoryHourRange(int profileId, Calendar begin, Calendar end) {
		Log.i(tag, "query history hour_ begin:" + begin.getTime() + ", end:" + end.getTime());
		Cursor cursor;
		// Uses a half-open range, begin inclusive and end exclusive, sorted ascending. For
		// example, begin at one midnight and end at the next returns that day's rows earliest
		// first, and never a row stamped exactly at the second midnight.
		cursor = db.query(true, "TABLE_HISTORY_HOUR", new String[] {"KEY_DATETIME",
				"KEY_STEP", "KEY_BURN", "KEY_SLEEP_MOVE" },
				"KEY_DATETIME_LONG" + ">=" + begin.getTimeInMillis() + " and "
						+ "KEY_DATETIME_LONG" + "<" + end.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profileId, null, null, null,
				"KEY_DATETIME_LONG" + " asc", null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	
	/**
	 * 查询日记录
	 * @param profileId
	 * @param datetime
	 * @return
	 */
	public Cursor queryHistoryDay(int profileId, Calendar datetime) {
		Log.i(tag, "query history day_ date:" + datetime.getTime());
		Cursor cursor;
		// Looks up by exact equality on KEY_DATE_LONG. The day row must have been stored with the
		// same millisecond value as the Calendar passed here.
		cursor = db.query(
				true,
				"TABLE_HISTORY_DAY",
				new String[] { "KEY_DATE", "KEY_STEP",
						"KEY_BURN", "KEY_SLEEP_QUALITY",
						"KEY_SLEEP_DEEP_HOUR", "KEY_SLEEP_LIGHT_HOUR",
						"KEY_ACTIVE_HOUR" },
				"KEY_DATE_LONG" + "=" + datetime.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profileId, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}

	/**
	 * 查询日记录
	 * 
	 * @param profileId
	 * @param begin
	 * @param end
	 * @return
	 */
	public Cursor queryHistoryDayRange(int profileId, Calendar begin, Calendar end) {
		Log.i(tag, "query history day_ begin:" + begin.getTime() + ", end:" + end.getTime());
		Cursor cursor;
		// Uses the same half-open range as the hourly query, but with no ORDER BY, so day rows
		// come back in unspecified order.
		cursor = db.query(
				true,
				"TABLE_HISTORY_DAY",
				new String[] { "KEY_DATE", "KEY_STEP",
						"KEY_BURN", "KEY_SLEEP_QUALITY",
						"KEY_SLEEP_DEEP_HOUR", "KEY_SLEEP_LIGHT_HOUR",
						"KEY_ACTIVE_HOUR" },
				"KEY_DATE_LONG" + ">=" + begin.getTimeInMillis() + " and "
						+ "KEY_DATE_LONG" + "<" + end.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profileId, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}

	public void deleteHistoryHour(Calendar datetimeLong) {
		// A null argument deletes nothing.
		if (datetimeLong!=null){
			// Deletes hour rows stamped strictly after the given instant, and the row exactly at
			// it is kept. No profile filter is applied, so rows of every profile are removed.
			db.delete("TABLE_HISTORY_HOUR", "KEY_DATETIME_LONG"+">"+datetimeLong.getTimeInMillis(), null);
		}
	}
	
	public void deleteHistoryDay(Calendar datetimeLong) {
		// Same strictly-after rule for day rows across all profiles. There is no null check, so
		// the argument must not be null.
		db.delete("TABLE_HISTORY_DAY", "KEY_DATE_LONG"+">"+datetimeLong.getTimeInMillis(), null);
	}

	/**
	 * 插入闹钟
	 * @param profileId
	 * @param state
	 * @param hour
	 * @param minute
	 * @param duration
	 * @param monday
	 * @param tuesday
	 * @param wednesday
	 * @param thursday
	 * @param friday
	 * @param saturday
	 * @param sunday
	 * @return
	 */
	public long insertAlarm(int profileId, int state, int hour, int minute, int duration, int monday, int tuesday,
			int wednesday, int thursday, int friday, int saturday, int sunday) {
		// Each weekday flag is stored as a separate int column. updateAlarm and queryAlarm find
		// rows only by profile id, so they treat all alarm rows of a profile together.
		ContentValues cv = new ContentValues();
		cv.put("KEY_STATE", state);
		cv.put("KEY_HOUR", hour);
		cv.put("KEY_MINUTE", minute);
		cv.put("KEY_DURATION", duration);
		cv.put("KEY_MONDAY", monday);
		cv.put("KEY_TUESDAY", tuesday);
		cv.put("KEY_WEDNESDAY", wednesday);
		cv.put("KEY_THURSDAY", thursday);
		cv.put("KEY_FRIDAY", friday);
		cv.put("KEY_SATURDAY", saturday);
		cv.put("KEY_SUNDAY", sunday);
		cv.put("KEY_PROFILE_ID", profileId);

		return db.insert("TABLE_ALARM", null, cv);
	}

	/**
	 * 插入提醒
	 * @param call
	 * @param sms
	 * @param mail
	 * @param profileId
	 * @return
	 */
	public long insertReminder(int call, int sms, int mail, int profileId) {
		// Writes to TABLE_REMIND, the same table that updateReminder and queryReminder use.
		ContentValues cv = new ContentValues();
		cv.put("KEY_REMINDER_CALL", call);
		cv.put("KEY_REMINDER_SMS", sms);
		cv.put("KEY_REMINDER_MAIL", mail);
		cv.put("KEY_PROFILE_ID", profileId);
		return db.insert("TABLE_REMIND", null, cv);
	}
	
	/**
	 * 插入健康目标
	 * @param step
	 * @param burn
	 * @param sleep
	 * @param profileId
	 * @return
	 */
	public long insertGoal(int step, double burn, double sleep, int profileId) {
		// Stores one goal row for the profile. updateGoal and queryGoal find it by profile id
		// alone.
		ContentValues cv = new ContentValues();
		cv.put("KEY_GOAL_STEP", step);
		cv.put("KEY_GOAL_BURN", burn);
		cv.put("KEY_GOAL_SLEEP", sleep);
		cv.put("KEY_PROFILE_ID", profileId);

		return db.insert("TABLE_GOAL", null, cv);
	}
	
	
	/**
	 * 更新profile
	 * @param oldName
	 * @param name
	 * @param language
	 * @param gender
	 * @param height
	 * @param weight
	 * @param datetime_begin
	 * @param datetime_end
	 * @return
	 */
	public int updateProfile(String oldName, String name, String language, int gender, double height, double weight,
			int datetime_begin, int datetime_end) {
		// Can rename the profile, because KEY_NAME is overwritten with name while the row is found
		// by oldName. Returns the number of rows changed. String.valueOf turns a null oldName into
		// the text "null", which matches only a profile literally named that.
		ContentValues cv = new ContentValues();
		cv.put("KEY_NAME", name);
		cv.put("KEY_LANGUAGE", language);
		cv.put("KEY_GENDER", gender);
		cv.put("KEY_HEIGHT", height);
		cv.put("KEY_WEIGHT", weight);
		cv.put("KEY_DATETIME_BEGIN", datetime_begin);
		cv.put("KEY_DATETIME_END", datetime_end);

		return db.update("TABLE_PROFILE", cv, "KEY_NAME=?", new String[] { String.valueOf(oldName) });
	}
	
	/**
	 * 更新提醒
	 * @param profileId
	 * @param call
	 * @param sms
	 * @param mail
	 * @return
	 */
	public int updateReminder(int profileId, int call, int sms, int mail) {
		// Only changes existing rows. A return of 0 means no reminder row exists for the profile,
		// and insertReminder must create one first.
		ContentValues cv = new ContentValues();
		cv.put("KEY_REMINDER_CALL", call);
		cv.put("KEY_REMINDER_SMS", sms);
		cv.put("KEY_REMINDER_MAIL", mail);
		return db.update("TABLE_REMIND", cv, "KEY_PROFILE_ID" + "=" + profileId, null);
	}

	/**
	 * 更新闹钟
	 * @param profileId
	 * @param state
	 * @param hour
	 * @param minute
	 * @param duration
	 * @param monday
	 * @param tuesday
	 * @param wednesday
	 * @param thursday
	 * @param friday
	 * @param saturday
	 * @param sunday
	 * @return
	 */
	public int updateAlarm(int profileId, int state, int hour, int minute, int duration, int monday, int tuesday,
			int wednesday, int thursday, int friday, int saturday, int sunday) {
		// Rewrites the time, duration and all seven day flags of every alarm row belonging to the
		// profile. It returns 0 if the profile has none.
		ContentValues cv = new ContentValues();
		cv.put("KEY_STATE", state);
		cv.put("KEY_HOUR", hour);
		cv.put("KEY_MINUTE", minute);
		cv.put("KEY_DURATION", duration);
		cv.put("KEY_MONDAY", monday);
		cv.put("KEY_TUESDAY", tuesday);
		cv.put("KEY_WEDNESDAY", wednesday);
		cv.put("KEY_THURSDAY", thursday);
		cv.put("KEY_FRIDAY", friday);
		cv.put("KEY_SATURDAY", saturday);
		cv.put("KEY_SUNDAY", sunday);
		return db.update("TABLE_ALARM", cv, "KEY_PROFILE_ID" + "=" + profileId, null);
	}
	
	/**
	 * 更新小时记录
	 * @param profileId
	 * @param datetime
	 * @param step
	 * @param burn
	 * @param sleep
	 * @return
	 */
	public int updateHistoryHour(int profileId, Calendar datetime, int step, double burn, double sleep) {
		// KEY_DATETIME_LONG is rewritten with the same value it is matched on, so the row keeps
		// its key while its measures and text columns change.
		ContentValues cv = new ContentValues();
		cv.put("KEY_DATE", AppConstants.FORMAT_DATE.format(datetime.getTime()));
		cv.put("KEY_DATETIME", AppConstants.FORMAT_DATETIME.format(datetime.getTime()));
		cv.put("KEY_DATETIME_LONG", datetime.getTimeInMillis());
		cv.put("KEY_STEP", step);
		cv.put("KEY_BURN", burn);
		cv.put("KEY_SLEEP_MOVE", sleep);

		// A return of 0 means no row exists yet for that profile and exact millisecond timestamp.
		return db.update("TABLE_HISTORY_HOUR", cv,"KEY_DATETIME_LONG" + "=" + datetime.getTimeInMillis()+
				" and "+"KEY_PROFILE_ID" + "=" + profileId, null);
	}

	/**
	 * 更新健康目标
	 * 
	 * @param profileId
	 * @param step
	 * @param burn
	 * @param sleep
	 * @return
	 */
	public int updateGoal(int profileId, int step, double burn, double sleep) {
		// Updates every goal row of the profile and leaves the profile id unchanged.
		ContentValues cv = new ContentValues();
		cv.put("KEY_GOAL_STEP", step);
		cv.put("KEY_GOAL_BURN", burn);
		cv.put("KEY_GOAL_SLEEP", sleep);

		return db.update("TABLE_GOAL", cv, "KEY_PROFILE_ID" + "=" + profileId, null);
	}
	
	public Cursor queryAlarm(int profileId) {
		Cursor cursor;
		// Returns every alarm row of the profile, positioned on the first. Columns come back in
		// the order listed, KEY_STATE at index 0 through KEY_SUNDAY at index 10.
		cursor = db.query(true, "TABLE_ALARM", new String[] { "KEY_STATE",
				"KEY_HOUR", "KEY_MINUTE", "KEY_DURATION",
				"KEY_MONDAY", "KEY_TUESDAY", "KEY_WEDNESDAY",
				"KEY_THURSDAY", "KEY_FRIDAY", "KEY_SATURDAY",
				"KEY_SUNDAY" }, "KEY_PROFILE_ID" + "=" + profileId, null, null, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor queryReminder(int profileId) {
		Cursor cursor;
		// Reminder flags come back in the order call, sms, mail, at column indexes 0 to 2.
		cursor = db.query(true, "TABLE_REMIND", new String[] { "KEY_REMINDER_CALL",
				"KEY_REMINDER_SMS", "KEY_REMINDER_MAIL" }, "KEY_PROFILE_ID"
				+ "=" + profileId, null, null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor queryGoal(int profileId) {
		Cursor cursor;
		// Goal columns come back as step, burn, sleep, at indexes 0 to 2. Burn and sleep were
		// stored as doubles, so they should be read with getDouble.
		cursor = db.query(true, "TABLE_GOAL", new String[] {"KEY_GOAL_STEP",
				"KEY_GOAL_BURN",
				"KEY_GOAL_SLEEP" }, "KEY_PROFILE_ID" + "=" + profileId, null, null, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
}
