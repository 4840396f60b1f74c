/*
 * Shows one day of wristband data on three tabs (calories, steps and sleep), each with summary
 * circles and a 24-bar hourly chart. onResume resets the day to today, loads goals and calls
 * updateForDate. That method loads the day's summary and hourly records, merges them into one
 * entry per hour, then redraws the current tab's text and chart. Day and tab navigation, chart
 * touches and broadcasts drive further redraws, all through the shared fields calendar,
 * currentTab, dataList and goalRecord. A screenshot of the window can be captured and offered
 * through a share dialog.
 */
package com.selmemex.max.main;

import a.a.b_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.guodong.R;
import com.selmemex.max.constant.AppConstants;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityDay;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.DeviceInfo;
import com.selmemex.max.model.UserProfile;
import com.selmemex.max.splash.BluetoothActivity;
import com.selmemex.max.camera2.CalendarUtil;
import com.selmemex.max.camera2.ChartBuilder;
import com.selmemex.max.camera2.FitnessCalculator;
import com.selmemex.max.view.GoalProgressbar;
import com.selmemex.max.view.LineValue;
import com.selmemex.wristband.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityFragment extends Fragment {
	String TAG = "ActivityFragment";

	private TextView leftDateButton;
	private TextView rightDateButton;
	private TextView dateText;

	private TextView bigCircleLabel;
	private TextView bigCircleValue;

	private TextView smallCircle1Label;
	private TextView smallCircle1Value;
	private TextView smallCircle1Measure;

	private TextView smallCircle2Label;
	private TextView smallCircle2Value;
	private TextView smallCircle2Measure;

	private TextView smallCircle3Label;
	private TextView smallCircle3Value;
	private TextView smallCircle3Measure;

	private TextView activityText;

	private RelativeLayout chartLayout;
	Calendar calendar;
	private Calendar today;

	private Typeface typeface;
	private ImageView activityImage;
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView shareImage;

	/**
	 * Cleared each time the share dialog is built.
	 */
	boolean sharing = false;
	Bitmap screenshot;

	/**
	 * Holds tabCalories, tabSteps or tabSleep; each show*View method sets it, and updateForDate,
	 * nextTab and previousTab read it to pick the view and chart series (1, 2 or 3).
	 */
	int currentTab = 0;

	private final int tabCalories = 0;
	private final int tabSteps = 1;
	private final int tabSleep = 2;

	private a.a.b.c chartData = new a.a.b.c();
	private a.a.c.d chartConfig = new a.a.c.d();
	private b_2 chartView;

	LineValue lineValue;
	/**
	 * Hourly records for the shown day, one per key of dataByDate, built by mergeByDate; stays
	 * null until updateForDate runs with a known user.
	 */
	List dataList;
	/**
	 * Day summary from RecordDao.loadDay; each tab prefers its totals when they exceed the hourly
	 * sums.
	 */
	ActivityDay goalRecord;
	/**
	 * -1 means no user is known: goals keep their defaults and nothing is read from RecordDao.
	 */
	int userId = -1;
	private int stepGoal;
	private double calorieGoal;
	BitmapCallback listener;

	private BroadcastReceiver updateReceiver = new GoalStepReceiver(this);
	private OnClickListener clickListener = new ChartClickListener(this);
	/**
	 * Per-hour template from CalendarUtil.hoursOfDay; mergeByDate fills it in place.
	 */
	private Map dataByDate;

	private OnDismissListener dismissListener = new BitmapRecycleListener(this);
	/**
	 * Last window view captured, kept so its drawing cache can be destroyed before the next
	 * capture.
	 */
	View decorView = null;
	
	/**
	 * Index of the bar last hit by findBucketStart; -1 until a touch lands on a bar.
	 */
	int selectedIndex = -1;

	private OnTouchListener touchListener = new ChartTouchListener(this);
	/**
	 * The 25 edge positions from computeBarBounds, rebuilt each time setupChart runs.
	 */
	float[] barBounds;

	/**
	 * Scans adjacent edge pairs for the one holding x, stores its index in selectedIndex and
	 * returns its left edge. With edges 60, 101.67, 143.33… an x of 120 gives index 1 and 101.67.
	 * An x outside all bars returns 0 and leaves selectedIndex unchanged.
	 */
	final float findBucketStart(int x, float[] barBounds){
	    for(int i = 0; i + 1 < barBounds.length; i++){
	      if(x >= barBounds[i] && x < barBounds[i+1]){
	    	  this.selectedIndex = i;
	    	  return barBounds[i];
	      }
	    }
	    return 0;
	}
	
	/**
	 * Writes each record whose time is a key of dayTemplate into that key, so the template map
	 * itself is changed. It then emits one entry per key in the map's key order, using an empty
	 * record stamped with the key time for any hour that got no data. Records whose time matches
	 * no key are dropped. A null input gives an empty list.
	 */
	public static List mergeByDate(Map dayTemplate, List records) {
		List merged = new ArrayList();
		if (records == null || dayTemplate == null) {
			return merged;
		}
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			ActivityRecord record = (ActivityRecord) iterator.next();
			Calendar recordTime = record.getTime();
			if (dayTemplate.containsKey(recordTime)) {
				dayTemplate.put(recordTime, record);
			}
		}
		Iterator keyIterator = dayTemplate.keySet().iterator();
		do {
			if (!keyIterator.hasNext())
				break;
			Calendar timestamp = (Calendar) keyIterator.next();
			ActivityRecord record = (ActivityRecord) dayTemplate
					.get(timestamp);
			if (record == null) {
				record = new ActivityRecord();
				record.setTime(timestamp);
			}
			merged.add(record);
		} while (true);
		return merged;
	}

	/**
	 * Defaults of 2000 steps and 100 kcal are set first, so they remain when there is no user or
	 * no stored goal.
	 */
	final void loadGoals() {
		DeviceInfo goal;

		stepGoal = 2000;
		calorieGoal = 100.0;

		if (userId == -1) {
			return;
		}
		goal = RecordDao.loadGoal(getActivity(), userId);
		if (goal != null) {
			stepGoal = goal.getStepGoal();
			calorieGoal = goal.getBurnGoal();
		}
	}

	/**
	 * Turns value into a whole percentage of maxValue, capped at 100. For example 150 of 100 gives
	 * 150, then 100. A maxValue of 0 leaves the bar at 0 rather than dividing by zero.
	 */
	public static void setProgressPercent(double value, double maxValue, GoalProgressbar bar){
		int progressPercent = 0;
		if(maxValue != 0){
			progressPercent = (int) (value/maxValue  * 100);
			if(progressPercent>100){
				progressPercent = 100;
			}
		}
		bar.setProgress(progressPercent);
	}
	public static void broadcastShowProgress(Activity activity){
		Intent intent = new Intent("com.selmemex.guodong.ACTION_SHOW_PROGRESS");
		activity.sendBroadcast(intent);
	}
	/**
	 * Dismissing the dialog, including by a touch outside it, calls dismissListener. A chosen item
	 * goes to BitmapSaveListener together with the bitmap.
	 */
	private void shareBitmap(final Bitmap shareBitmap) {
		sharing = false;
		String[] items = getResources().getStringArray(R.array.item);
		AlertDialog shareGallery = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.Share_via)
				.setItems(items, new BitmapSaveListener(this, shareBitmap))
				.show();

		shareGallery.setCanceledOnTouchOutside(true);
		shareGallery.setOnDismissListener(this.dismissListener);

	}

	/**
	 * All date, tab and share buttons share clickListener. The view ends by drawing the calories
	 * tab from whatever dataList holds, which is still null on first creation, so the circles show
	 * zero totals.
	 */
	private void initViews(View rootView) {
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/EurostileExtended-Roman-DTC.ttf");

		leftDateButton = (TextView) rootView
				.findViewById(R.id.button_date_left);
		leftDateButton.setOnClickListener(clickListener);

		rightDateButton = (TextView) rootView
				.findViewById(R.id.button_date_right);
		rightDateButton.setOnClickListener(clickListener);

		ImageView homeButton = (ImageView) rootView
				.findViewById(R.id.image_title_logo);
		homeButton.setOnClickListener(clickListener);

		activityImage = (ImageView) rootView.findViewById(R.id.image_activity);
		activityImage.setBackgroundResource(R.drawable.image_activity_calor);
		activityText = (TextView) rootView.findViewById(R.id.activity_text);
		activityText.setText(R.string.CALORLES);

		shareImage = (ImageView) rootView.findViewById(R.id.image_share);
		shareImage.setOnClickListener(clickListener);

		leftButton = (ImageView) rootView.findViewById(R.id.button_left);
		leftButton.setOnClickListener(clickListener);
		rightButton = (ImageView) rootView.findViewById(R.id.button_right);
		rightButton.setOnClickListener(clickListener);
		dateText = (TextView) rootView.findViewById(R.id.text_date);

		bigCircleLabel = (TextView) rootView
				.findViewById(R.id.text_big_circle_label);
		bigCircleValue = (TextView) rootView
				.findViewById(R.id.text_big_circle_value);

		smallCircle1Label = (TextView) rootView
				.findViewById(R.id.text_small_circle_1_lable);
		smallCircle1Value = (TextView) rootView
				.findViewById(R.id.text_small_circle_1_value);
		smallCircle1Measure = (TextView) rootView
				.findViewById(R.id.text_small_circle_1_measure);

		smallCircle2Label = (TextView) rootView
				.findViewById(R.id.text_small_circle_2_lable);
		smallCircle2Value = (TextView) rootView
				.findViewById(R.id.text_small_circle_2_value);
		smallCircle2Measure = (TextView) rootView
				.findViewById(R.id.text_small_circle_2_measure);

		smallCircle3Label = (TextView) rootView
				.findViewById(R.id.text_small_circle_3_lable);
		smallCircle3Value = (TextView) rootView
				.findViewById(R.id.text_small_circle_3_value);
		smallCircle3Measure = (TextView) rootView
				.findViewById(R.id.text_small_circle_3_measure);

		lineValue = (LineValue) rootView.findViewById(R.id.linevalue);

		chartLayout = (RelativeLayout) rootView.findViewById(R.id.layout_chart);

		showCaloriesView(dataList, goalRecord);
		setupChart(dataList, 1);
	}

	/**
	 * The right-date button is only usable for days before today. The button state is set before
	 * the user check so it updates even when no data can be loaded.
	 */
	final void updateForDate(Calendar timestamp) {
		if (timestamp.before(today)) {
			rightDateButton.setAlpha(1.0F);
			rightDateButton.setClickable(true);
		} else {
			rightDateButton.setAlpha(0.5F);
			rightDateButton.setClickable(false);
		}

		if (userId == -1) {
			return;
		}
		this.goalRecord = RecordDao.loadDay(getActivity(), userId, timestamp);
		List records = loadDayRecords(timestamp);
		dataByDate = CalendarUtil.hoursOfDay(timestamp);
		dataList = mergeByDate(dataByDate, records);

		if (currentTab == tabCalories) {
			showCaloriesView(dataList, goalRecord);
			setupChart(dataList, 1);
		} else if (currentTab == tabSteps) {
			showStepsView(dataList, goalRecord);
			setupChart(dataList, 2);
		} else if (currentTab == tabSleep) {
			showSleepView(dataList, goalRecord);
			setupChart(dataList, 3);
		} 
	}

	/**
	 * Each call discards the previous chart view and builds a new one. The touch listener and
	 * barBounds are attached to it before it is added at full size.
	 */
	final void setupChart(List dataList, int series) {
		chartLayout.removeAllViews();
		chartData = ChartBuilder.buildDailySeries(getActivity(), dataList,
				series);
		chartConfig = ChartBuilder.buildActivityRenderer(getActivity(),
				dataList, typeface, 24, series);
		chartView = a.a.a_2.a(getActivity(), chartData, chartConfig,
				ChartBuilder.offset);
		chartView.setOnTouchListener(touchListener);
		barBounds = computeBarBounds(chartView);
		chartLayout.addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// x positions of the edges of the 24 hourly bars across the screen width
	private float[] computeBarBounds(b_2 chart) {
		float[] bounds = new float[25];
		// Example: screen width 1080 with margins 60 and 20 gives a width of 1000 / 24 ≈
		// 41.67. The edges then run 60, 101.67, … up to 1060, i.e. 25 edges for 24 bars. The
		// screen width is known before the content view has been laid out.
		float barWidth = (getResources().getDisplayMetrics().widthPixels
				- ChartBuilder.marginLeft - ChartBuilder.marginRight) / 24.0F;
		int left = ChartBuilder.marginLeft;
		for (int i = 0; i < 25; i++) {
			bounds[i] = left + i * barWidth;
		}
		return bounds;
	}

	/**
	 * Sums the steps of every hourly record, then takes the summary's step count instead if that
	 * is larger. This total feeds the calorie, distance and step figures.
	 */
	final void showCaloriesView(List dataList, ActivityDay goalRecord) {

		currentTab = tabCalories;
		bigCircleLabel.setText(getString(R.string.GOAL));
		smallCircle1Label.setText(getString(R.string.Burned));
		smallCircle1Measure.setText(getString(R.string.kcals));
		smallCircle2Label.setText(getString(R.string.Distance));
		smallCircle3Label.setText(getString(R.string.Steps));
		smallCircle3Measure.setText(getString(R.string.steps));

		activityImage.setBackgroundResource(R.drawable.image_activity_calor);
		activityText.setText(R.string.CALORLES);

		int totalTime = 0;
		double totalCalories = 0;
		if (dataList != null && dataList.size() > 0) {
			Iterator iterator = dataList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ActivityRecord record = (ActivityRecord) iterator.next();
				if (record != null) {
					totalTime += record.getSteps();
					continue;
				}
			} while (true);
		}

		if (goalRecord != null) {
			int goalTime = goalRecord.getSteps();
			if (goalTime > totalTime) {
				totalTime = goalTime;
			}
		}

		// Adding 0.5 rounds the total before the int cast below truncates it. For example 49.6
		// kcal becomes 50.1, and 50.1 of a 100 goal gives 50% instead of 49%. The burned figure
		// shown next uses the unrounded value.
		totalCalories = FitnessCalculator.profileCalories(getActivity(),
				totalTime) + 0.5;
		int caloriePercentage = 0;
		if (calorieGoal != 0) {
			caloriePercentage = (int) ((totalCalories / calorieGoal) * 100);
		}

		bigCircleValue.setText(String.valueOf(String.valueOf(caloriePercentage))
				+ "%");
		smallCircle1Value.setText(AppConstants.caloriesFormat.format(FitnessCalculator
				.profileCalories(getActivity(), totalTime)));

		double distanceKm = FitnessCalculator.profileDistanceKm(getActivity(),
				totalTime);

		// KEY_UNIT of 1 selects miles; any other value, including the default 0, shows kilometres.
		if (getActivity().getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE).getInt("KEY_UNIT", 0) == 1) {
			smallCircle2Measure.setText(getString(R.string.mile));
			double miles = FitnessCalculator.kmToMiles(distanceKm);
			smallCircle2Value.setText(AppConstants.distanceFormat.format(miles));
		} else {
			smallCircle2Measure.setText(getString(R.string.km));
			smallCircle2Value.setText(AppConstants.distanceFormat.format(distanceKm));
		}

		smallCircle3Value.setText(String.valueOf(totalTime));
	}

	/**
	 * Returns the steps of the record at index, or 0 for a null list, an out-of-range index or a
	 * null entry.
	 */
	final int getRecordValue(List timestamps, int index) {
		int value = 0;
		if (timestamps != null && index < timestamps.size() && index > -1) {
			ActivityRecord record = (ActivityRecord) timestamps.get(index);
			if (record != null) {
				value = record.getSteps();
			}
		}

		return value;
	}

	/**
	 * CalendarUtil.dayRange supplies the start and end bounds for the query. With no user, an
	 * empty list is returned and the database is not touched.
	 */
	private List loadDayRecords(Calendar timestamp) {
		Calendar dateRange[] = CalendarUtil.dayRange(timestamp);
		List records = new ArrayList();
		if (userId != -1) {
			records = RecordDao.loadEntriesBetween(getActivity(), userId,
					dateRange[0], dateRange[1]);
		}
		return records;
	}


	/**
	 * Steps backward through the tabs: calories to sleep, sleep to steps, steps to calories.
	 * nextTab runs the same cycle forward. The show method updates currentTab.
	 */
	final void previousTab() {
		switch (currentTab) {
		case tabCalories:
			showSleepView(dataList, goalRecord);
			setupChart(dataList, 3);
			break;
		case tabSteps:
			showCaloriesView(dataList, goalRecord);
			setupChart(dataList, 1);
			break;
		case tabSleep:
			showStepsView(dataList, goalRecord);
			setupChart(dataList, 2);
			break;
		}
	}

	/**
	 * Only hours with steps above zero count as active. If the summary's steps exceed the hourly
	 * sum, both steps and active hours come from the summary so the two figures stay consistent.
	 * Inactive hours are 24 minus active.
	 */
	final void showStepsView(List dataList, ActivityDay goalRecord) {
		currentTab = tabSteps;
		bigCircleLabel.setText(getString(R.string.STEPS));
		smallCircle1Label.setText(getString(R.string.Active));
		smallCircle1Measure.setText(getString(R.string.hours));
		smallCircle2Label.setText(getString(R.string.In_active));
		smallCircle2Measure.setText(getString(R.string.hours));
		smallCircle3Label.setText(getString(R.string.percent_of_Average));
		smallCircle3Measure.setText("");

		activityImage.setBackgroundResource(R.drawable.image_activity_step);
		activityText.setText(R.string.Steps);

		int steps = 0;
		int activeHours = 0;

		if (dataList != null && dataList.size() > 0) {
			Iterator iterator = dataList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ActivityRecord record = (ActivityRecord) iterator.next();
				if (record != null && record.getSteps() > 0) {
					steps += record.getSteps();
					activeHours++;
				}
			} while (true);
		}

		if (goalRecord != null) {
			int goalSteps = goalRecord.getSteps();
			if (goalSteps > steps) {
				steps = goalSteps;
				activeHours = goalRecord.getActiveHours();
			}
		}
		double averagePercent = 0;
		if (stepGoal != 0) {
			// Percentage of stepGoal, not capped. For example 1500 of 2000 steps gives 75.
			averagePercent = (((double) steps / (double) stepGoal) * 100);
		}

		bigCircleValue.setText(String.valueOf(steps));
		smallCircle1Value.setText(AppConstants.hoursFormat.format(activeHours));
		smallCircle2Value.setText(AppConstants.hoursFormat.format(24 - activeHours));
		smallCircle3Value.setText(String.valueOf(AppConstants.hoursFormat
				.format(averagePercent)) + "%");
	}

	/**
	 * Height and weight come from the profile named in preferences. They default to 175 and 70
	 * when there is no profile or a stored value is 0.
	 */
	final double computeCalories(List data, int index) {
		double calories = 0;
		SharedPreferences perference = getActivity().getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		String profileName = perference.getString("KEY_PROFILE_NAME", "NAME");

		UserProfile profile = RecordDao.loadProfile(getActivity(), profileName);
		double tempHeight = 175;
		double tempWeight = 70;
		if (profile != null) {
			double height = profile.getHeight();
			double weight = profile.getWeight();

			if (height != 0) {
				tempHeight = height;
			}
			if (weight != 0) {
				tempWeight = weight;
			}
		}

		if (data != null && index < data.size() && index > -1) {
			ActivityRecord record = (ActivityRecord) data.get(index);
			if (record != null) {
				if (record.getSteps() != 0) {
					// MET = 0.58*weight + 0.53*height +0.04*U - 135
					double met = record.getSteps() * 0.04 + (0.58 * tempWeight + 0.53 * tempHeight) - 135;
					calories = met;
				} else {
					calories = 0;
				}

				// Rounds through distanceFormat. Replacing a comma with a dot lets
				// Double.parseDouble read the result in locales that use a decimal comma.
				String caloriesStr = AppConstants.distanceFormat.format(calories);
				if (caloriesStr.contains(",")) {
					caloriesStr = caloriesStr.replace(",", ".");
				}
				calories = Double.parseDouble(caloriesStr);

				// Small step counts can give a negative result, for example 100 steps with 50 and
				// 150 gives -22.5, which is clamped to 0.
				if (calories <= 0)
					calories = 0;
			}
		}
		return calories;

	}

	public static int getDensityDpi(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	final void nextTab() {
		switch (currentTab) {
		case tabCalories:
			showStepsView(dataList, goalRecord);
			setupChart(dataList, 2);
			break;
		case tabSteps:
			showSleepView(dataList, goalRecord);
			setupChart(dataList, 3);
			break;
		case tabSleep:
			showCaloriesView(dataList, goalRecord);
			setupChart(dataList, 1);
			break;
		}
	}

	/**
	 * Each hourly record whose sleep level is 1 or 2 adds one to the light or deep count, so the
	 * counts are hours. Sleep values above 100 are treated as 0 before classifying. When the
	 * summary's total exceeds the summed record values, the deep and light counts come from the
	 * summary. Awake is 24 minus deep and light.
	 */
	final void showSleepView(List dataList, ActivityDay goalRecord) {
		int totalMinutes = 0;
		int deepSleepMinutes = 0;
		int lightSleepMinutes = 0;
		int minutes = 0;
		int sleepStatus = 0;

		currentTab = tabSleep;

		bigCircleLabel.setText(getString(R.string.SLEEP));
		smallCircle1Label.setText(getString(R.string.Deep));
		smallCircle1Measure.setText(getString(R.string.hours));
		smallCircle2Label.setText(getString(R.string.Light));
		smallCircle2Measure.setText(getString(R.string.hours));
		smallCircle3Label.setText(getString(R.string.Awake));
		smallCircle3Measure.setText(getString(R.string.hours));

		activityImage.setBackgroundResource(R.drawable.image_activity_sleep);
		activityText.setText(R.string.Asleep);
		if (dataList != null && dataList.size() > 0) {
			Iterator iterator = dataList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ActivityRecord record = (ActivityRecord) iterator.next();
				if (record != null) {
					totalMinutes += record.getSteps();
					sleepStatus = record.getSleep();
					if (sleepStatus > 100) {
						sleepStatus = 0;
					}
					int sleepLevel = ChartBuilder.classifySleepLevel(sleepStatus);
					if (sleepLevel == 1) {
						lightSleepMinutes++;
					} else if (sleepLevel == 2) {
						deepSleepMinutes++;
					}

				}
			} while (true);

		}

		if (goalRecord != null) {
			minutes = goalRecord.getSteps();
			if (minutes > totalMinutes) {
				deepSleepMinutes = goalRecord.getDeepSleepCount();
				lightSleepMinutes = goalRecord.getLightSleepCount();
			}
		}
		bigCircleValue.setText(String.valueOf(deepSleepMinutes
				+ lightSleepMinutes)
				+ "h");
		smallCircle1Value.setText(AppConstants.hoursFormat.format(deepSleepMinutes));
		smallCircle2Value.setText(AppConstants.hoursFormat.format(lightSleepMinutes));
		smallCircle3Value.setText(AppConstants.hoursFormat.format(24
				- (deepSleepMinutes + lightSleepMinutes)));

	}

	/**
	 * Maps the record's sleep level to a label: 2 is Deep, 1 is Light, and anything else, or a
	 * missing or out-of-range entry, is Awake.
	 */
	final String getSleepLabel(List data, int index) {
		if (data != null && index < data.size() && index > -1) {
			ActivityRecord record = (ActivityRecord) data.get(index);
			if (record != null) {
				int sleepStatus = ChartBuilder.classifySleepLevel(record.getSleep());
				if (sleepStatus == 2) {
					return getString(R.string.Deep);
				} else if (sleepStatus == 1) {
					return getString(R.string.Light);
				} else {
					return getString(R.string.Awake);
				}
			}
		}
		return getString(R.string.Awake);
	}


	/**
	 * The share dialog opens only when a capture was obtained.
	 */
	final void shareScreenshot() {
		captureScreen();
		if (screenshot != null) {
			shareBitmap(screenshot);
		}

	}

	/**
	 * The bitmap first created here is replaced by the window's drawing cache. The previous view's
	 * cache is destroyed first so the next capture draws afresh. The captured view is also passed
	 * to WXEntryActivity.
	 */
	private void captureScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenshot = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
				Config.ARGB_8888);

		if (decorView != null) {
			decorView.destroyDrawingCache();
		}

		View decorView = getActivity().getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		screenshot = decorView.getDrawingCache();
		this.decorView = decorView;
		WXEntryActivity.setView(this.decorView);
	}

	/**
	 * Steps back one day with no lower limit, shows the date and reloads that day.
	 */
	final void previousDay() {
		calendar = CalendarUtil.previousDay(calendar);
		CalendarUtil.showDate(getActivity(), calendar,
				dateText);
		updateForDate(calendar);
	}

	/**
	 * Advances only while the shown day is before today. On today itself it re-shows and reloads
	 * the same day.
	 */
	final void nextDay() {
		if (!calendar.equals(today) && !calendar.after(today)) {
			calendar = CalendarUtil.nextDay(calendar);
		}
		CalendarUtil.showDate(getActivity(), calendar,
				dateText);
		updateForDate(calendar);
	}

	/**
	 * One receiver handles all seven actions; onDestroy unregisters it.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.guodong.ACTION_SET_GOAL_SUCCESS");
		filter.addAction("com.selmemex.guodong.ACTION_RECEIVE_HISTORY_DATA");
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_STEP");
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_SLEEP");
		filter.addAction("com.selmemex.guodong.ACTION_SHOW_BURN");
		filter.addAction("com.selmemex.guodong.ACTION_SET_PROFILE_SUCCESS");
		filter.addAction("com.selmemex.guodong.ACTION_UNIT_CHANGE");
		getActivity().registerReceiver(updateReceiver, filter);
	}

	/**
	 * Fails fast with the activity named in the message when the host does not implement
	 * BitmapCallback, which the share flow uses.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (BitmapCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					(new StringBuilder(String.valueOf(activity.toString())))
							.append(" must implement BitmapCallback")
							.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are built and drawn before userId is read. The user's data first appears when
		// onResume calls updateForDate.
		View rootView = inflater.inflate(R.layout.fragment_activity, container,
				false);
		initViews(rootView);
		registerReceivers();

		this.userId = BluetoothActivity.getWatchType(getActivity());
		// The screen density is passed to ChartBuilder and LineValue before any later chart is
		// built.
		int density = getDensityDpi(getActivity());
		ChartBuilder.setScale(density);
		LineValue.setSize(density);
		
		Intent intent = new Intent("com.selmemex.guodong.ACTION_SHOW_ACTIVITY_FINISH");
		getActivity().sendBroadcast(intent);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateReceiver);
	}

	/**
	 * Each resume resets both today and the shown day to the start of today, so a day browsed
	 * earlier is not kept. Goals are loaded before updateForDate because the steps and calories
	 * views divide by them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume activityFragment");
		today = CalendarUtil.startOfToday();
		calendar = CalendarUtil.startOfToday();
		CalendarUtil.showDate(getActivity(), calendar,
				dateText);
		loadGoals();
		updateForDate(calendar);
	}
}
