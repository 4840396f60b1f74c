/*
 * Checks that BandCommands builds its personal-info, body-info, step-goal and alarm frames from
 * what RecordDao stored, with defaults when nothing is saved. Values are saved first and each
 * frame is then built from the context alone, so the builders read the database themselves.
 */
package com.selmemex.max.camera2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.DeviceSettings;
import com.selmemex.max.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frames the band gets are built from what the screens saved. */
@RunWith(RobolectricTestRunner.class)
public class BandCommandsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void personalInfoSendsBeginAndEndHoursOrTheDefaults() {
		// Before any profile is saved, the begin and end hours come out as 9 and 21.
		byte[] defaults = BandCommands.buildPersonalInfo(context);
		assertEquals(9, defaults[1]);
		assertEquals(21, defaults[2]);

		UserProfile profile = new UserProfile();
		profile.setName("NAME");
		profile.setBeginHour(7);
		profile.setEndHour(22);
		profile.setHeight(180);
		profile.setGender(0);
		RecordDao.saveProfile(context, profile);
		byte[] frame = BandCommands.buildPersonalInfo(context);
		assertEquals(0x02, frame[0]);
		assertEquals(7, frame[1]);
		assertEquals(22, frame[2]);
		byte[] body = BandCommands.buildBodyInfo(context);
		// Height 180 sits in one signed byte, so it is compared as (byte) 180.
		assertEquals((byte) 180, body[1]);
		assertEquals(0, body[3]);
	}

	@Test
	public void goalAndAlarmFramesCarryTheSavedValues() {
		// with no profile the band id is 1
		DeviceInfo goal = new DeviceInfo();
		goal.setStepGoal(12000);
		RecordDao.saveGoal(context, 1, goal);
		byte[] goalFrame = BandCommands.buildStepGoal(context);
		// The goal is read big-endian from bytes 2 and 3: 12000 is 0x2E 0xE0, and the mask keeps
		// 0xE0 from turning negative.
		assertEquals(12000, ((goalFrame[2] & 0xFF) << 8) | (goalFrame[3] & 0xFF));

		DeviceSettings alarm = new DeviceSettings();
		alarm.setHour(6);
		alarm.setMinute(45);
		// Monday and Sunday on (0), the other days off
		alarm.setTuesday(1);
		alarm.setWednesday(1);
		alarm.setThursday(1);
		alarm.setFriday(1);
		alarm.setSaturday(1);
		RecordDao.saveAlarm(context, 1, alarm);
		byte[] alarmFrame = BandCommands.buildAlarm(context);
		assertEquals(0x03, alarmFrame[0]);
		assertEquals(6, alarmFrame[1]);
		assertEquals(45, alarmFrame[2]);
		assertEquals(0x41, alarmFrame[3]);
	}
}
