/*
 * Builds the progress screen's day, week, month and year reports of steps, sleep and calories for
 * the current profile. Hourly records and stored daily summaries are read once for the year ending
 * at selectedDate. Each load*Report method then filters and aggregates them into its own list,
 * fills the value texts and goal bars, and sets currentTab. The matching draw* method must run
 * after it, because it charts that list, and the awake and asleep radio buttons choose which of
 * the two charts is drawn. Button clicks and broadcasts come back in through showPrevious,
 * showNext and reloadData.
 */
package com.selmemex.max.main;

import a.a.a_2;
import a.a.b_2;
import a.a.b.c;
import a.a.c.d;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.camera2.ChartBuilder;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.common.AppConstants;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityDay;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.ActivityTotal;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.UserProfile;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.view.GoalProgressbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProgressFragment extends Fragment {

	private String tag = "ProgressFragment";

	private Typeface font;
	private TextView titleText, stepsText, sleepText, burnText, progressText;
	private RelativeLayout chartLayout;
	private ImageView leftButton, rightButton, dateImage;
	private RadioButton awakeRadio, asleepRadio;
	private GoalProgressbar stepProgress, sleepProgress;

	/**
	 * rawRecords holds hourly ActivityRecord entries and summaries holds stored ActivityDay
	 * summaries, both covering lastYearRange of selectedDate; both stay null until onStart loads
	 * them.
	 */
	private List rawRecords, summaries;
	private c chartData = new c();
	private b_2 chartView;
	private d chartRenderer = new d();
	private Calendar selectedDate;

	/**
	 * Each list is replaced by its load*Report method and then read by the matching draw* methods.
	 */
	private List dayList = new ArrayList(), weekList = new ArrayList(), monthList = new ArrayList(), yearList = new ArrayList();

	/**
	 * Holds the value from BluetoothActivity.getWatchType and is passed as the profile key to the
	 * RecordDao record and goal queries; ProgressReceiver refreshes it when the profile changes.
	 */
	int profileId = -1;	// -1: no profile

	/**
	 * The listeners are built with this fragment so that their callbacks can reach the
	 * package-private methods below.
	 */
	private BroadcastReceiver actionReceiver = new ProgressReceiver(this);
	private View.OnClickListener clickListener = new ProgressClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new ProgressCheckedListener(this);

	/**
	 * Shows the hourly report for selectedDate: the day's hours are merged with the records inside
	 * that day, steps are summed, and sleep counts the hours whose sleep value classifySleepLevel
	 * rates as 1 or 2. For example, 24 hourly slots with 7 such hours show "7h". Calories come
	 * from FitnessCalculator.profileCalories for the step total, not from stored calories.
	 */
	final void loadDayReport() {
		currentTab = tabDay;

		progressText.setText(R.string.DAY);

		dayList.clear();
		titleText.setText(getString(R.string.DAILY_REPORT));

		// Find records and samples with current selectedDate
		List summaryList = summarizeDayRange(selectedDate, rawRecords);
		dayList = ActivityFragment.mergeByDate(CalendarUtil.hoursOfDay(selectedDate), summaryList);	// Get all record samples for current day (selectedDate)

		int step = 0;
		int sleep = 0;

		for (Iterator iterator = dayList.iterator(); iterator.hasNext();) {
			ActivityRecord rec = (ActivityRecord) iterator.next();
			// Null entries are skipped, so they add neither steps nor sleep.
			if (rec != null) {
				step += rec.getSteps();
				int sleepStatus = ChartBuilder.classifySleepLevel(rec.getSleep()) ;
				if (sleepStatus == 2
						|| sleepStatus == 1) {
					sleep++;
				}
			}
		}

		stepsText.setText(String.valueOf(step));
		sleepText.setText(AppConstants.hourFormat.format(sleep) + "h");
		double cal = FitnessCalculator.profileCalories(getActivity(), step);
		burnText.setText(AppConstants.calorieFormat.format(cal));
		updateProgressBars(step, sleep);
	}

	/**
	 * Shows the week ending at selectedDate: hourly records within lastWeekRange are summed per
	 * day, a stored summary with more steps may replace a day, sleep ratings are set, and the
	 * figures shown are per-day averages using integer division. For example, 70000 steps and 35
	 * sleep hours over 7 days show 10000 and "5h".
	 */
	final void loadWeekReport() {
		currentTab = tabWeek;

		progressText.setText(R.string.WEEK);

		weekList.clear();

		titleText.setText(getString(R.string.WEEKLY_REPORT));

		// Find records with current selectedDate
		List summaryList = summarizeWeekRange(selectedDate, rawRecords);
		Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastWeekRange(selectedDate));
		weekList = aggregateDailySummaries(dayMap, summaryList);	// Get daily records for current week (selectedDate)
		computePercentages(weekList);

		int step = 0;
		double cal = 0;	// Calories sum, not used below
		int sleep = 0;

		for (Iterator iterator = weekList.iterator(); iterator.hasNext();) {
			ActivityDay total = (ActivityDay) iterator.next();
			if (total != null) {
				step += total.getSteps();
				cal += total.getCalories();
				sleep += total.getDeepSleepCount();
				sleep += total.getLightSleepCount();
			}
		}

		int days = weekList.size();
		double calories = FitnessCalculator.profileCalories(getActivity(), step) / days;
		// Steps and sleep are averaged only when the list is non-empty; with no days they keep
		// their zero sums.
		if (days != 0) {
			step = step / days;
			sleep = sleep / days;
		}

		stepsText.setText(String.valueOf(step));
		sleepText.setText(AppConstants.hourFormat.format(sleep) + "h");
		burnText.setText(AppConstants.calorieFormat.format(calories));
		updateProgressBars(step, sleep);
	}

	/**
	 * Works like loadWeekReport over lastMonthRange, so the averages divide by the number of
	 * entries in monthList, one per day key.
	 */
	final void loadMonthReport() {
		currentTab = tabMonth;

		progressText.setText(R.string.MONTH);

		monthList.clear();
		titleText.setText(getString(R.string.MONTHLY_REPORT));

		// Find records with current selectedDate
		List summaryList = summarizeMonthRange(selectedDate, rawRecords);
		Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastMonthRange(selectedDate));
		monthList = aggregateDailySummaries(dayMap, summaryList);	// Get daily records for current month (selectedDate)
		computePercentages(monthList);

		int step = 0;
		double cal = 0;	// Calories sum, not used below
		int sleep = 0;

		for (Iterator iterator = monthList.iterator(); iterator.hasNext();) {
			ActivityDay total = (ActivityDay) iterator.next();
			if (total != null) {
				step += total.getSteps();
				cal += total.getCalories();
				sleep += total.getDeepSleepCount();
				sleep += total.getLightSleepCount();
			}
		}

		int days = monthList.size();
		double calories = FitnessCalculator.profileCalories(getActivity(), step) / days;
		if (days != 0) {
			step = step / days;
			sleep = sleep / days;
		}

		stepsText.setText(String.valueOf(step));
		sleepText.setText(AppConstants.hourFormat.format(sleep) + "h");
		burnText.setText(AppConstants.calorieFormat.format(calories));
		updateProgressBars(step, sleep);
	}

	/**
	 * Builds per-month totals for the year ending at selectedDate and shows daily averages of
	 * their sums. It passes rawRecords unfiltered, because aggregateDailySummaries drops any
	 * record whose day is not a map key. For example, 3650000 steps in the year show 10000.
	 */
	final void loadYearReport() {
		currentTab = tabYear;

		progressText.setText(R.string.YEAR);

		yearList.clear();
		titleText.setText(getString(R.string.YEARLY_REPORT));

		Map monthMap = CalendarUtil.dayMapBetween(CalendarUtil.lastYearRange(selectedDate));
		yearList = buildYearTotals(selectedDate, monthMap, rawRecords);

		int step = 0;
		double cal = 0;
		int sleep = 0;

		for (Iterator iterator = yearList.iterator(); iterator.hasNext();) {
			ActivityTotal total = (ActivityTotal) iterator.next();
			if (total != null) {
				step += total.getSteps();
				cal += total.getCalories();
				sleep += total.getDeepSleepCount();
				sleep += total.getLightSleepCount();
			}
		}

		// Averages over a fixed 365 days
		double calories = FitnessCalculator.profileCalories(getActivity(), step) / 365;
		step = step / 365;
		sleep = sleep / 365;

		stepsText.setText(String.valueOf(step));
		sleepText.setText(AppConstants.hourFormat.format(sleep) + "h");
		burnText.setText(AppConstants.calorieFormat.format(calories));
		updateProgressBars(step, sleep);
	}

	/**
	 * Loads one year of hourly entries so that every report filters in memory instead of querying
	 * again; with profileId -1 an empty list comes back and the totals read zero.
	 */
	private List loadRawRecords(Calendar refDate) {
		List records;
		if (profileId != -1) {
			Calendar[] dateRange = CalendarUtil.lastYearRange(refDate);
			records = RecordDao.loadEntriesBetween(getActivity(), profileId, dateRange[0], dateRange[1]);
		} else {
			records = new ArrayList();
		}
		return records;
	}
	
	/**
	 * Uses the same year range as loadRawRecords but reads the stored daily samples that
	 * findSummaryForDate searches.
	 */
	private List loadSummaries(Calendar refDate) {
		List summaries;
		if (profileId != -1) {
			Calendar[] dateRange = CalendarUtil.lastYearRange(refDate);
			summaries = RecordDao.loadSamplesBetween(getActivity(), profileId, dateRange[0], dateRange[1]);
		} else {
			summaries = new ArrayList();
		}
		return summaries;
	}

	/**
	 * The summarize methods only choose the report's range and delegate to filterByHourRange: the
	 * day report uses dayRange, the week report lastWeekRange and the month report lastMonthRange.
	 */
	private List summarizeDayRange(Calendar refDate, List summaries) {
		Calendar[] dateRange = CalendarUtil.dayRange(refDate);
		return filterByHourRange(dateRange, summaries);
	}

	private List summarizeWeekRange(Calendar refDate, List summaries) {
		Calendar[] dateRange = CalendarUtil.lastWeekRange(refDate);
		return filterByHourRange(dateRange, summaries);
	}

	private List summarizeMonthRange(Calendar refDate, List summaries) {
		Calendar[] dateRange = CalendarUtil.lastMonthRange(refDate);
		return filterByHourRange(dateRange, summaries);
	}

	/**
	 * Returns a new list, never null, holding the matching records in their original order; a null
	 * source gives an empty list. A record stamped exactly at the end time is excluded, so
	 * adjacent ranges never count it twice.
	 */
	private List filterByHourRange(Calendar[] dateRange, List allRecords) {
		// Keep records whose time lies in [start, end)
		long startTime = dateRange[0]
				.getTimeInMillis();
		long endTime = dateRange[1]
				.getTimeInMillis();
		Log.i(tag, "getSubHistoryHourList: "
						+ dateRange[0].getTime()
						+ " --- "
						+ dateRange[1].getTime());

		List subRecords = new ArrayList();
		if (allRecords != null) {
			for (int i = 0; i < allRecords.size(); i++) {
				ActivityRecord summary = (ActivityRecord) allRecords.get(i);
				long date = summary.getTime().getTimeInMillis();
				if (date >= startTime && date < endTime) {
					subRecords.add(summary);
				}
			}
			return subRecords;
		} else {
			return subRecords;
		}
	}

	/**
	 * Turns hourly records into one ActivityDay per key of dayMap, filling that map in place. Each
	 * record is bucketed by startOfDay of its time and counts only when that Calendar equals a
	 * key, so records outside the range are dropped. Each kept record adds its calories, steps and
	 * sleep minutes, and raises the deep or light count by one when classifySleepLevel returns 2
	 * or 1.
	 */
	private List aggregateDailySummaries(Map dayMap, List hourList) {
		List subRecords = new ArrayList();
		if (hourList != null && dayMap != null) {

			// Sum the hourly records into their days
			for (Iterator iterator = hourList.iterator(); iterator.hasNext(); ) {
				ActivityRecord summary = (ActivityRecord) iterator.next();

				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(summary.getTime().getTimeInMillis());
				// Map lookup relies on Calendar.equals, which compares the instant and the
				// calendar settings, so startOfDay must produce Calendars built the same way as
				// dayMap's keys.
				Calendar dayStart = CalendarUtil.startOfDay(date);
				if (dayMap.containsKey(dayStart)) {
					ActivityDay day = (ActivityDay) dayMap.get(dayStart);
					// The first record for a day creates its entry; later records take the else
					// branch and accumulate onto it.
					if (day == null) {
						day = new ActivityDay();
						day.setDate(dayStart);
						day.setCalories(summary.getCalories());
						day.setSteps(summary.getSteps());
						int sleep = summary.getSleep();
						int sleepVal = sleep > 100 ? 0 : sleep;	// Values above 100 count as 0
						day.setSleepMinutes(sleepVal);
						// A raw sleep of 120, for example, is classified as 0 and adds no sleep
						// minutes.
						int level = ChartBuilder.classifySleepLevel(sleepVal)	;
						if (level == 2) {
							day.setDeepSleepCount(1);
						} else if (level == 1) {
							day.setLightSleepCount(1);
						}
					} else {
						day.setCalories(day.getCalories()
								+ summary.getCalories());
						day.setSteps(day.getSteps()
								+ summary.getSteps());
						int sleep = summary.getSleep();
						int sleepVal = sleep > 100 ? 0 : sleep;	// Values above 100 count as 0
						day.setSleepMinutes(day.getSleepMinutes() + sleepVal);
						int level = ChartBuilder.classifySleepLevel(sleepVal)	;
						if (level == 2) {
							day.setDeepSleepCount(day.getDeepSleepCount() + 1);

						} else if (level == 1) {
							day.setLightSleepCount(day.getLightSleepCount() + 1);
						}
					}
					dayMap.put(dayStart, day);
				}
			}

			// The second pass walks every key, including days without records, which get an empty
			// ActivityDay dated to the key.
			Iterator currentTab = dayMap.keySet().iterator();

			// Per day, take the stored summary if it has more steps
			while (currentTab.hasNext()) {
				Calendar dayStart = (Calendar) currentTab.next();
				ActivityDay day = (ActivityDay) dayMap.get(dayStart);
				if (day == null) {
					day = new ActivityDay();
					day.setDate(dayStart);
				}

				// The stored summary wins only when its steps are strictly greater: hourly totals
				// of 5000 against a stored 6200 yield the stored object, while a tie keeps the
				// hourly one. The stored object is added as is, so later sleep ratings are written
				// onto the entry held in summaries.
				ActivityDay miuDay = findSummaryForDate(dayStart, summaries);
				if (miuDay != null) {
					int stepsMiu = miuDay.getSteps();
					int step = day.getSteps();
					if (stepsMiu > step) {
						subRecords.add(miuDay);
					} else {
						subRecords.add(day);
					}
				} else {
					subRecords.add(day);
				}
			}
			// The result follows dayMap's key iteration order.
			return subRecords;
		} else {
			return subRecords;
		}
	}

	/**
	 * Sums the daily results into months keyed by startOfMonth, taken from
	 * CalendarUtil.monthsMap(refDate), and skips days whose month is not a key. Ratings are
	 * computed first so that each month keeps sleepRatingTotal plus sleepCount, the number of days
	 * with a nonzero rating. For example, days rated 40, 0 and 60 give a total of 100 and a count
	 * of 2. Months that no day reached keep whatever value monthsMap gave them.
	 */
	private List buildYearTotals(Calendar refDate, Map monthMap, List hourList) {
		List dayList = aggregateDailySummaries(monthMap, hourList);
		
		// To calculate the sleep percentage.
		computePercentages(dayList);
		// Sum the daily summaries into their months
		Map year = CalendarUtil.monthsMap(refDate);
		for (Iterator iterator = dayList.iterator(); iterator.hasNext();) {
			ActivityDay total = (ActivityDay) iterator.next();
			if (total != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(total.getDate().getTimeInMillis());
				Calendar monthStart = CalendarUtil.startOfMonth(cal);
				if (year.containsKey(monthStart)) {
					int sleepCount = total.getSleepRating();
					ActivityTotal daily = (ActivityTotal) year
							.get(monthStart);
					if (daily != null) {
						daily.setCalories(daily.getCalories()
								+ total.getCalories());
						daily.setSteps(daily.getSteps()
								+ total.getSteps());
						daily.setSleepRatingTotal(daily.getSleepRatingTotal()
								+ sleepCount);
						if (sleepCount != 0) {
							daily.setSleepCount(daily.getSleepCount() + 1);
						} else {
							daily.setSleepCount(daily.getSleepCount());
						}
						daily.setDeepSleepCount(daily
								.getDeepSleepCount()
								+ total.getDeepSleepCount());
						daily.setLightSleepCount(daily.getLightSleepCount()
								+ total.getLightSleepCount());
					} else {
						daily = new ActivityTotal();
						daily.setDate(monthStart);
						daily.setCalories(total.getCalories());
						daily.setSteps(total.getSteps());
						daily.setSleepRatingTotal(sleepCount);
						if (sleepCount != 0) {
							daily.setSleepCount(1);
						} else {
							daily.setSleepCount(0);
						}
						daily.setDeepSleepCount(total.getDeepSleepCount());
						daily.setLightSleepCount(total.getLightSleepCount());
					}
					year.put(monthStart, daily);
				}
			}
		}
		List monthly = new ArrayList();
		Iterator iterator = year.keySet().iterator();
		while (iterator.hasNext()) {
			Calendar key = (Calendar) iterator.next();
			monthly.add((ActivityTotal) year.get(key));
		}
		return monthly;
	}

	/**
	 * Compares the dateKeyFormat strings of the two dates rather than the Calendar objects, so
	 * entries match whenever their formatted keys are equal. It returns the first match, or null
	 * when either argument is null or nothing matches.
	 */
	private ActivityDay findSummaryForDate(Calendar date,
			List summaries) {
		if (date == null || summaries == null)
			return null;

		String target = AppConstants.dateKeyFormat.format(date
				.getTime());
		for (Iterator iterator = summaries.iterator(); iterator.hasNext();) {
			ActivityDay summary = (ActivityDay) iterator.next();
			String summaryDate = AppConstants.dateKeyFormat.format(summary
					.getDate().getTime());
			if (summaryDate.equals(target)) {
				return summary;
			}
		}
		return null;
	}

	/**
	 * Each draw method discards the previous chart view and builds a new one from the list filled
	 * by its load method, so calling it before that load charts stale or empty data.
	 */
	final void drawDayChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildCaloriesAndStepsSeries(getActivity(), dayList);
		chartRenderer = ChartBuilder.buildTimeRenderer(getActivity(), font, 23);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Charts the same dayList with the sleep series and its renderer.
	 */
	final void drawDayAltChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildSleepRatingSeries(getActivity(), dayList);
		chartRenderer = ChartBuilder.buildSleepRatingRenderer(getActivity(), font, 23);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The week and month charts share buildNormalizedSeries and differ only in the renderer, which
	 * also receives selectedDate.
	 */
	final void drawWeekChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildNormalizedSeries(getActivity(), weekList);
		chartRenderer = ChartBuilder.buildDateRenderer(getActivity(), font, 7, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final void drawWeekAltChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildSleepScoreSeries(getActivity(), weekList);
		chartRenderer = ChartBuilder.buildSleepDateRenderer(getActivity(), font, 7, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final void drawMonthChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildNormalizedSeries(getActivity(), monthList);
		chartRenderer = ChartBuilder.buildSparseDateRenderer(getActivity(), font, 31, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final void drawMonthAltChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildSleepScoreSeries(getActivity(), monthList);
		chartRenderer = ChartBuilder.buildSparseSleepRenderer(getActivity(), font, 31, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The year charts plot the per-month ActivityTotal entries of yearList.
	 */
	final void drawYearChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildNormalizedEntrySeries(getActivity(), yearList);
		chartRenderer = ChartBuilder.buildMonthRenderer(getActivity(), font, 12, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final void drawYearAltChart() {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildSleepEfficiencySeries(getActivity(), yearList);
		chartRenderer = ChartBuilder.buildMonthSleepRenderer(getActivity(), font, 12, selectedDate);
		chartView = a_2.a(getActivity(), chartData, chartRenderer, ChartBuilder.offset);
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * profileId and selectedDate must be set before initViews, because it runs loadDayReport.
	 * rawRecords is still null at that point, so the first report shows zeros until onStart
	 * reloads. The receiver is registered only after the views exist, since its callbacks redraw
	 * them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_progress, container, false);

		profileId = BluetoothActivity.getWatchType(getActivity());
		ChartBuilder.setScale(ActivityFragment.getDensityDpi(getActivity()));
		selectedDate = CalendarUtil.startOfToday();

		initViews(root);

		registerActionReceiver();

		return root;
	}

	/**
	 * currentTab holds one of these four values; the switch statements below use the matching
	 * literals 0 to 3.
	 */
	private final int tabDay = 0, tabWeek = 1, tabMonth = 2, tabYear = 3;
	int currentTab = 0;

	/**
	 * Moves to the next smaller period and wraps from day to year. If neither radio button is
	 * checked, only the figures update and the old chart stays.
	 */
	final void showPrevious() {
		switch (currentTab) {
		case 0: // DAY
			loadYearReport();
			if (awakeRadio.isChecked()) {
				drawYearChart();
			} else if (asleepRadio.isChecked()) {
				drawYearAltChart();
			}
			break;
		case 1: // WEEK
			loadDayReport();
			if (awakeRadio.isChecked()) {
				drawDayChart();
			} else if (asleepRadio.isChecked()) {
				drawDayAltChart();
			}
			break;
		case 2: // MONTH
			loadWeekReport();
			if (awakeRadio.isChecked()) {
				drawWeekChart();
			} else if (asleepRadio.isChecked()) {
				drawWeekAltChart();
			}
			break;
		case 3: // YEAR
			loadMonthReport();
			if (awakeRadio.isChecked()) {
				drawMonthChart();
			} else if (asleepRadio.isChecked()) {
				drawMonthAltChart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to the next larger period and wraps from year to day; the chart follows the checked
	 * radio button as in showPrevious.
	 */
	final void showNext() {
		switch (currentTab) {
		case 0: // DAY
			loadWeekReport();
			if (awakeRadio.isChecked()) {
				drawWeekChart();
			} else if (asleepRadio.isChecked()) {
				drawWeekAltChart();
			}
			break;
		case 1: // WEEK
			loadMonthReport();
			if (awakeRadio.isChecked()) {
				drawMonthChart();
			} else if (asleepRadio.isChecked()) {
				drawMonthAltChart();
			}
			break;
		case 2: // MONTH
			loadYearReport();
			if (awakeRadio.isChecked()) {
				drawYearChart();
			} else if (asleepRadio.isChecked()) {
				drawYearAltChart();
			}
			break;
		case 3: // YEAR
			loadDayReport();
			if (awakeRadio.isChecked()) {
				drawDayChart();
			} else if (asleepRadio.isChecked()) {
				drawDayAltChart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a broadcast asking for the activity screen on the tab named by the KEY_TAB extra; the
	 * three open methods differ only in that extra.
	 */
	final void openBurnScreen() {
		Intent intent = new Intent(
				"com.selmemex.guodong.ACTION_SHOW_ACTIVITY");
		intent.putExtra("KEY_TAB", "com.selmemex.guodong.ACTION_SHOW_BURN");
		getActivity().sendBroadcast(intent);
	}

	final void openStepsScreen() {
		Intent intent = new Intent(
				"com.selmemex.guodong.ACTION_SHOW_ACTIVITY");
		intent.putExtra("KEY_TAB", "com.selmemex.guodong.ACTION_SHOW_STEP");
		getActivity().sendBroadcast(intent);
	}

	final void openSleepScreen() {
		Intent intent = new Intent(
				"com.selmemex.guodong.ACTION_SHOW_ACTIVITY");
		intent.putExtra("KEY_TAB", "com.selmemex.guodong.ACTION_SHOW_SLEEP");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Binds the views and shares one click listener across the arrows and the three circle images,
	 * which ProgressClickListener tells apart by view id.
	 */
	private void initViews(View rootView) {
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/EurostileExtended-Roman-DTC.ttf");

		titleText = (TextView) rootView
				.findViewById(R.id.text_title);
		stepsText = (TextView) rootView
				.findViewById(R.id.text_value_steps);
		sleepText = (TextView) rootView
				.findViewById(R.id.text_value_sleep);
		burnText = (TextView) rootView.findViewById(R.id.text_value_burn);
		progressText = (TextView) rootView.findViewById(R.id.progress_text);

		progressText.setText(R.string.DAY);

		leftButton = (ImageView) rootView
				.findViewById(R.id.button_left);
		leftButton.setOnClickListener(clickListener);
		rightButton = (ImageView) rootView
				.findViewById(R.id.button_right);
		rightButton.setOnClickListener(clickListener);

		awakeRadio = (RadioButton) rootView.findViewById(R.id.radio_awake);
		awakeRadio.setOnCheckedChangeListener(checkedListener);
		asleepRadio = (RadioButton) rootView
				.findViewById(R.id.radio_asleep);
		asleepRadio.setOnCheckedChangeListener(checkedListener);
		stepProgress = (GoalProgressbar) rootView
				.findViewById(R.id.progress_step);
		sleepProgress = (GoalProgressbar) rootView
				.findViewById(R.id.progress_sleep);
		chartLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_chart);
		
		ImageView steps = (ImageView) rootView.findViewById(R.id.image_circle_step);
		steps.setOnClickListener(clickListener);
		ImageView sleep = (ImageView) rootView.findViewById(R.id.image_circle_sleep);
		sleep.setOnClickListener(clickListener);
		ImageView burn = (ImageView) rootView.findViewById(R.id.image_circle_burn);
		burn.setOnClickListener(clickListener);
		
		dateImage = (ImageView) rootView.findViewById(R.id.progress_date);
		dateImage.setBackgroundResource(R.drawable.image_progress_day);
		
		// Show default day report
		loadDayReport();
		// Checking the radio can fire checkedListener, so the day report is loaded beforehand.
		awakeRadio.setChecked(true);
		currentTab = tabDay;
	}

	/**
	 * Sets each day's sleep rating to its sleep minutes divided by the hours outside the window
	 * from beginHour to endHour, capped at 100. The window comes from the profile stored under
	 * KEY_PROFILE_NAME, or runs from 9 to 21 without one. For example, begin 7 and end 23 leave 8
	 * hours, so 420 minutes rates 52 by integer division; the defaults leave 12 hours and rate 420
	 * minutes as 35. Both hours zero, or a 24-hour window, give 0.
	 */
	private void computePercentages(List summaries) {
		// Compute the sleep percentage of each summary

		SharedPreferences pref = this.getActivity().getSharedPreferences(
				"KEY_WRISTBAND",
				Context.MODE_PRIVATE);
		String name = pref.getString(
				"KEY_PROFILE_NAME", "NAME");
		UserProfile profile = RecordDao.loadProfile(
				this.getActivity(), name);
		int bedHour, wakeHour;
		if (profile != null) {
			wakeHour = profile.getBeginHour();
			bedHour = profile.getEndHour();
		} else {
			bedHour = 21;
			wakeHour = 9;
		}
		
		if (summaries != null) {
			for (Iterator iterator = summaries.iterator(); iterator.hasNext();) {
	            int percentSleep;
	            
				ActivityDay sleepSummary = (ActivityDay) iterator.next();
				if (sleepSummary != null) {
					if (wakeHour == 0 && bedHour == 0) {
						percentSleep = 0;
					} else {
						int wakeTime = bedHour - wakeHour;
						int nonWakeTime = 24 - wakeTime;
						if (nonWakeTime == 0) {
							percentSleep = 0;
						} else {
							percentSleep = sleepSummary.getSleepMinutes() / nonWakeTime;
							if (percentSleep > 100)
								percentSleep = 100 ;
						}
					}

					sleepSummary.setSleepRating(percentSleep);
				}
			}
		}
	}

	/**
	 * The receiver is registered with the host activity and removed in onDestroy; ProgressReceiver
	 * turns each of the three actions into a reloadData call.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		// Reload charts when goals, history data or the profile change
		filter.addAction("com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS");
		filter.addAction("com.selmemex.guodong.ACTION_RECEIVE_HISTORY_DATA");
		filter.addAction("com.selmemex.guodong.ACTION_SET_PROFILE_SUCCESS");
		getActivity().registerReceiver(actionReceiver, filter);
	}

	/**
	 * Falls back to 2000 steps and 8.0 for sleep when there is no profile or no stored goal. Sleep
	 * arrives as the whole hours counted by the report.
	 */
	private void updateProgressBars(int steps, int sleep) {
		int stepGoal = 2000;
		double sleepGoal = 8.0;
		if (profileId != -1) {
			DeviceInfo info = RecordDao.loadGoal(getActivity(),
					profileId);
			if (info != null) {
				stepGoal = info.getStepGoal();
				sleepGoal = info.getSleepGoal();
			}
		}
		ActivityFragment.setProgressPercent(steps, stepGoal,
				stepProgress);
		ActivityFragment.setProgressPercent(sleep, sleepGoal,
				sleepProgress);
	}

	/**
	 * Re-reads both year lists for selectedDate, then rebuilds the report for currentTab and draws
	 * the chart the checked radio selects. With no radio checked, only the lists are refreshed.
	 */
	final void reloadData() {
		rawRecords = loadRawRecords(selectedDate);
		summaries = loadSummaries(selectedDate);
		if (awakeRadio.isChecked()) {
			switch (currentTab) {
			case 0:
				loadDayReport();
				drawDayChart();
				break;
			case 1:
				loadWeekReport();
				drawWeekChart();
				break;
			case 2:
				loadMonthReport();
				drawMonthChart();
				break;
			case 3:
				loadYearReport();
				drawYearChart();
				break;
			}
		} else if (asleepRadio.isChecked()) {
			switch (currentTab) {
			case 0:
				loadDayReport();
				drawDayAltChart();
				break;
			case 1:
				loadWeekReport();
				drawWeekAltChart();
				break;
			case 2:
				loadMonthReport();
				drawMonthAltChart();
				break;
			case 3:
				loadYearReport();
				drawYearAltChart();
				break;
			}
		}
	}

	/**
	 * Pairs with the registration made in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(actionReceiver);
	}

	/**
	 * Each start resets the report date to the start of today and reloads, so returning to the
	 * screen shows the current period of the tab last viewed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		selectedDate = CalendarUtil.startOfToday();
		rawRecords = loadRawRecords(selectedDate);
		summaries = loadSummaries(selectedDate);
		reloadData();
	}
}
