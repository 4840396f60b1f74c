/*
 * Calendar helpers for building report time buckets and date labels. The start-of and
 * next/previous methods change the Calendar passed in and return it, so the range builders first
 * copy the time into a new instance. Adding past a field's limits rolls into the next unit,
 * because Calendar is lenient by default. Range builders return a two-element start/end array,
 * which dayMapBetween expands into ordered day keys. monthsMap and hoursOfDay build their ordered
 * keys directly, and every map value starts as null.
 */
package com.selmemex.max.camera2;

import android.content.Context;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.config.AppConstants;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarUtil {

	/**
	 * month follows Calendar.MONTH, 0 for January to 11 for December; any other value returns
	 * null.
	 */
	public static String getMonthAbbr(Context context, int month) {
		String monthAbbr = null;
		if (month == 0)
			monthAbbr = context.getString(R.string.JAN);
		else if (month == 1)
			monthAbbr = context.getString(R.string.FEB);
		else if (month == 2)
			monthAbbr = context.getString(R.string.MAR);
		else if (month == 3)
			monthAbbr = context.getString(R.string.APR);
		else if (month == 4)
			monthAbbr = context.getString(R.string.MAY);
		else if (month == 5)
			monthAbbr = context.getString(R.string.JUN);
		else if (month == 6)
			monthAbbr = context.getString(R.string.JUL);
		else if (month == 7)
			monthAbbr = context.getString(R.string.AUG);
		else if (month == 8)
			monthAbbr = context.getString(R.string.SEP);
		else if (month == 9)
			monthAbbr = context.getString(R.string.OCT);
		else if (month == 10)
			monthAbbr = context.getString(R.string.NOV);
		else if (month == 11)
			monthAbbr = context.getString(R.string.DEC);
		return monthAbbr;
	}

	public static Calendar startOfToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	public static Calendar startOfDay(Calendar day) {
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/**
	 * Keys are the days after start, up to but not including end: a start of Jan 1 00:00 and an
	 * end of Jan 4 00:00 give Jan 2 and Jan 3. nextDay advances current in place on each pass, and
	 * the loop ends only when a generated day equals end under Calendar.equals.
	 */
	public static Map dayMapBetween(Calendar[] range) {
		Map dayMap = new LinkedHashMap();
		if (range == null || range.length != 2) {
			return dayMap;
		}
		Calendar start = range[0];
		Calendar end = range[1];

		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(start.getTimeInMillis());

		while (true) {
			Calendar nextDay = Calendar.getInstance();
			nextDay.setTimeInMillis(nextDay(current).getTimeInMillis());
			if (nextDay.equals(end))
				break;
			else
				dayMap.put(nextDay, null);
		}
		return dayMap;
	}

	public static void showDate(Context context, Calendar day, TextView view) {
		int day_num = day.get(Calendar.DAY_OF_MONTH);
		int month_num = day.get(Calendar.MONTH);
		String weekday = getWeekdayAbbr(context, day.get(Calendar.DAY_OF_WEEK));
		String month = getMonthAbbr(context, month_num);
		// Nothing is written to the view unless both abbreviations resolved.
		if (weekday != null && month != null) {
			view.setText(new StringBuilder(weekday).append(" ").append(AppConstants.dayFormat.format(day_num))
					.append(" ").append(month).toString());
		}
	}

	/**
	 * weekday follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; other values
	 * return null.
	 */
	public static String getWeekdayAbbr(Context context, int weekday) {
		String weekdayAbbr = null;
		if (weekday == 2)
			weekdayAbbr = context.getString(R.string.MON);
		else if (weekday == 3)
			weekdayAbbr = context.getString(R.string.TUE);
		else if (weekday == 4)
			weekdayAbbr = context.getString(R.string.WED);
		else if (weekday == 5)
			weekdayAbbr = context.getString(R.string.THU);
		else if (weekday == 6)
			weekdayAbbr = context.getString(R.string.FRI);
		else if (weekday == 7)
			weekdayAbbr = context.getString(R.string.SAT);
		else if (weekday == 1)
			weekdayAbbr = context.getString(R.string.SUN);
		return weekdayAbbr;
	}

	public static Calendar startOfHour(Calendar hour) {
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		return hour;
	}

	public static Calendar startOfMonth(Calendar monthDay) {
		monthDay.set(Calendar.DATE, 1);
		monthDay.set(Calendar.HOUR_OF_DAY, 0);
		monthDay.set(Calendar.MINUTE, 0);
		monthDay.set(Calendar.SECOND, 0);
		monthDay.set(Calendar.MILLISECOND, 0);
		return monthDay;
	}

	public static Calendar nextDay(Calendar day) {
		// Relies on leniency to cross month ends, so Jan 31 becomes Feb 1; previousDay does the
		// reverse.
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) + 1);
		return day;
	}

	public static Calendar previousDay(Calendar day) {
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) - 1);
		return day;
	}

	public static Calendar nextHour(Calendar hour) {
		hour.set(Calendar.HOUR_OF_DAY, hour.get(Calendar.HOUR_OF_DAY) + 1);
		return hour;
	}

	/**
	 * The start is day as given, not truncated, and the end is the midnight after it; the copy
	 * leaves day itself unchanged.
	 */
	public static Calendar[] dayRange(Calendar day) {
		Calendar nextDay = Calendar.getInstance();
		nextDay.setTimeInMillis(day.getTimeInMillis());
		return new Calendar[] { day, startOfDay(nextDay(nextDay)) };
	}

	/**
	 * Today on the 10th at 15:00 gives the 3rd at 00:00 to the 11th at 00:00, so the range spans
	 * eight calendar days ending with today.
	 */
	public static Calendar[] lastWeekRange(Calendar today) {
		Calendar lastWeek = Calendar.getInstance();
		lastWeek.setTimeInMillis(today.getTimeInMillis());
		lastWeek.set(Calendar.DAY_OF_MONTH, lastWeek.get(Calendar.DAY_OF_MONTH) - 7);
		Calendar lastWeekStart = startOfDay(lastWeek);
		Calendar lastWeekEnd = Calendar.getInstance();
		lastWeekEnd.setTimeInMillis(today.getTimeInMillis());
		return new Calendar[] { lastWeekStart, startOfDay(nextDay(lastWeekEnd)) };
	}

	/**
	 * Goes back one month and then one extra day, so Mar 15 gives Feb 14 00:00 to Mar 16 00:00.
	 */
	public static Calendar[] lastMonthRange(Calendar today) {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.setTimeInMillis(today.getTimeInMillis());
		lastMonth.add(Calendar.MONTH, -1);
		Calendar lastMonthStart = startOfDay(previousDay(lastMonth));
		Calendar lastMonthEnd = Calendar.getInstance();
		lastMonthEnd.setTimeInMillis(today.getTimeInMillis());
		return new Calendar[] { lastMonthStart, startOfDay(nextDay(lastMonthEnd)) };
	}

	public static Calendar[] lastYearRange(Calendar today) {
		Calendar lastYear = Calendar.getInstance();
		lastYear.setTimeInMillis(today.getTimeInMillis());
		lastYear.add(Calendar.YEAR, -1);
		Calendar lastYearStart = startOfDay(lastYear);
		Calendar lastYearEnd = Calendar.getInstance();
		lastYearEnd.setTimeInMillis(today.getTimeInMillis());
		return new Calendar[] { lastYearStart, startOfDay(nextDay(lastYearEnd)) };
	}

	/**
	 * Builds twelve keys, one per month start, from eleven months back to the current month.
	 * Negative month values roll into the previous year, so a March today yields April of last
	 * year first.
	 */
	public static Map monthsMap(Calendar today) {
		Map monthMap = new LinkedHashMap();
		Calendar startMonth;
		if (today == null)
			return monthMap;
		for (int i = 11; i > -1; i--) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(today.getTimeInMillis());
			cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH)) - i);
			startMonth = startOfMonth(cal);
			monthMap.put(startMonth, null);
		}
		return monthMap;
	}

	/**
	 * The first key is thatDay exactly as passed. Later keys are whole hours while the day of
	 * month still matches, so a midnight input gives 24 keys, from 00:00 to 23:00.
	 */
	public static Map hoursOfDay(Calendar thatDay) {
		Map hourMap = new LinkedHashMap();
		if (thatDay == null)
			return hourMap;

		hourMap.put(thatDay, null);

		Calendar firstHourOfDay = Calendar.getInstance();
		firstHourOfDay.setTimeInMillis(thatDay.getTimeInMillis());
		while (true) {
			Calendar nextHour = Calendar.getInstance();
			nextHour.setTimeInMillis(nextHour(firstHourOfDay).getTimeInMillis());
			nextHour = startOfHour(nextHour);

			if (nextHour.get(Calendar.DAY_OF_MONTH) == thatDay.get(Calendar.DAY_OF_MONTH))
				hourMap.put(nextHour, null);
			else
				break;
		}
		return hourMap;
	}
}
