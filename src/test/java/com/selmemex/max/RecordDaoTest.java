/*
 * Stores a profile, a goal, an alarm and reminder settings through RecordDao under profile id 1
 * and reads each back. A hand-built 0x93 history frame is fed through BandCommands.parseHistory,
 * FitnessCalculator.applyCalories and RecordDao.saveEntries to check that steps, calories and
 * sleep come back for today. The Robolectric application serves as the database context.
 */
package com.selmemex.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selmemex.max.camera2.BandCommands;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.BandStatus;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.DeviceSettings;
import com.selmemex.max.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** What RecordDao stores comes back through RecordDao, and what the band sends lands there. */
@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void profileGoalAlarmAndRemindersComeBack() {
		UserProfile profile = new UserProfile();
		profile.setName("ann");
		profile.setLanguage("English");
		profile.setGender(0);
		profile.setHeight(160);
		profile.setWeight(55);
		profile.setBeginHour(7);
		profile.setEndHour(22);
		RecordDao.saveProfile(context, profile);
		// The profile is looked up by name; as the first one saved it gets id 1, the id the goal,
		// alarm and reminder rows below are keyed by.
		UserProfile back = RecordDao.loadProfile(context, "ann");
		assertEquals(0, back.getGender());
		assertEquals(7, back.getBeginHour());
		assertEquals(22, back.getEndHour());
		// Height is compared as a double with zero tolerance.
		assertEquals(160, back.getHeight(), 0);
		assertEquals(1, back.getId());

		DeviceInfo goal = new DeviceInfo();
		goal.setStepGoal(8000);
		goal.setBurnGoal(300);
		goal.setSleepGoal(7.5);
		RecordDao.saveGoal(context, 1, goal);
		// The same object is changed after saveGoal and passed to updateGoal, so the stored row
		// must show 9000 while burn and sleep keep 300 and 7.5.
		goal.setStepGoal(9000);
		RecordDao.updateGoal(context, 1, goal);
		DeviceInfo goalBack = RecordDao.loadGoal(context, 1);
		assertEquals(9000, goalBack.getStepGoal());
		assertEquals(300, goalBack.getBurnGoal(), 0);
		assertEquals(7.5, goalBack.getSleepGoal(), 0);

		DeviceSettings alarm = new DeviceSettings();
		alarm.setHour(6);
		alarm.setMinute(30);
		alarm.setSunday(1);
		RecordDao.saveAlarm(context, 1, alarm);
		DeviceSettings alarmBack = RecordDao.loadAlarm(context, 1);
		assertEquals(6, alarmBack.getHour());
		assertEquals(30, alarmBack.getMinute());
		assertEquals(1, alarmBack.getSunday());

		BandStatus reminders = new BandStatus();
		reminders.setMinute(1);
		RecordDao.saveReminder(context, 1, reminders);
		assertEquals(1, RecordDao.loadReminder(context, 1).getMinute());
		// Id 2 has no reminder row, and loadReminder returns null for it rather than a default.
		assertNull(RecordDao.loadReminder(context, 2));
	}

	@Test
	public void bandHistoryFrameStoresStepsCaloriesAndSleep() {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		// 0x93 frame: date of today from 08:00, 300 steps, 0 steps, then sleep level 2 (0xFF02).
		byte[] frame = new byte[20];
		frame[0] = (byte) 0x93;
		// The year takes two bytes, century then remainder, and the month is written 1-based.
		frame[1] = (byte) (year / 100);
		frame[2] = (byte) (year % 100);
		frame[3] = (byte) (today.get(Calendar.MONTH) + 1);
		frame[4] = (byte) today.get(Calendar.DATE);
		frame[5] = 8;
		// From byte 6 the frame holds two-byte pairs, one per hour from 08:00: 0x01 0x2C is 300,
		// the next pair stays zero, and the third is the sleep pair.
		frame[6] = 0x01;
		frame[7] = 0x2C;
		frame[10] = (byte) 0xFF;
		frame[11] = 0x02;
		List records = BandCommands.parseHistory(frame);
		// Calories are filled in from the steps before saving, so the stored step hour carries
		// them.
		FitnessCalculator.applyCalories(context, records);
		RecordDao.saveEntries(context, records, 1);

		Calendar[] range = CalendarUtil.dayRange((Calendar) today.clone());
		List stored = RecordDao.loadEntriesBetween(context, 1, range[0], range[1]);
		// The record at index 0 is the 300-step hour at 08:00, and index 2 is the third pair, the
		// sleep hour.
		assertEquals(6, stored.size());
		ActivityRecord steps = (ActivityRecord) stored.get(0);
		assertEquals(8, steps.getTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(300, steps.getSteps());
		// The expected calories are estimateCalories with 1, 175, 70 and the 300 steps, so
		// applyCalories must arrive at those same arguments here.
		assertEquals(FitnessCalculator.estimateCalories(1, 175, 70, 300), steps.getCalories(), 0.001);
		ActivityRecord sleep = (ActivityRecord) stored.get(2);
		assertEquals(2, sleep.getSleep());
		assertEquals(0, sleep.getSteps());
	}
}
