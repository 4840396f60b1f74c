/*
 * Turns lists of activity records, day entries and totals into chart series, and builds matching
 * chart configuration objects for calories, steps and sleep. Views are by time, week, month and
 * month-by-month. The combined series divide calories and steps each by their own maximum so both
 * share one scale. The single series carry raw per-sample calories, steps, sleep levels or sleep
 * ratings. Null entries become 0.0 so indices stay aligned with list positions. Every renderer
 * builder starts from applyDefaultStyle, which reads the static size fields, so setScale must run
 * before building for its sizes to apply. Calorie estimates use the stored profile's height and
 * weight, with 175 and 70 as fallbacks.
 */
package com.selmemex.max.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.selmemex.guodong.R;
import com.selmemex.max.common.AppConstants;
import com.selmemex.max.database.RecordDao;
import com.selmemex.max.model.ActivityDay;
import com.selmemex.max.model.ActivityRecord;
import com.selmemex.max.model.ActivityTotal;
import com.selmemex.max.model.UserProfile;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChartBuilder {
    /**
     * These size fields are static and shared by every renderer built afterwards. setScale
     * overwrites the eight size fields from the chart width, and the values written here apply
     * only until it is first called.
     */
    private static int axisTextSize = 17;
    public static float strokeWidth = 8f;
    public static int marginLeft = 20;
    public static int marginTop = 20;
    public static int marginRight = 80;
    public static int marginBottom = 20;
    public static int labelMargin = 20;

    public static int pointRadius = 4;
    public static float offset = 0.0f;

    /**
     * The pattern "0.00" rounds to two decimals using the default locale's symbols, which is why
     * its output is checked for a comma before it is parsed.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Returns the largest step count among non-null records as a double, never below 1, so callers
     * can divide by it without a zero divisor. A null or empty list, or steps that are all zero,
     * give 1.
     */
    private static double maxSteps(List<ActivityRecord> samples) {
        int max = 0;
        if (samples != null && samples.size() > 0) {
            for (ActivityRecord sample : samples) {
                if (sample != null) {
                    int act = sample.getSteps();
                    if (act > max) {
                        max = act;
                    }
                }
            }
            if (max == 0) {
                max = 1;
            }

            return max;
        }

        return 1;
    }

    /**
     * Calories and steps per sample, each scaled to its own maximum.
     */
    public static a.a.b.c buildCaloriesAndStepsSeries(Context context, List<ActivityRecord> activitySamples) {
        a.a.b.c series = new a.a.b.c();
        // The calorie series is created first and the steps series second, and they are added to
        // the result in that order below.
        a.a.b.d cseries = new a.a.b.d(context.getString(R.string.CALORLES));
        a.a.b.d sseries = new a.a.b.d(context.getString(R.string.Steps));

        if (activitySamples != null) {
            // Both divisors are at least 1. The calorie values are divided by the largest
            // height-and-weight estimate, while the numerator for each sample comes from
            // FitnessCalculator.profileCalories.
            double max = computeMaxCalories(context, activitySamples);
            double ms = maxSteps(activitySamples);
            for (int i = 0; i < activitySamples.size(); i++) {
                ActivityRecord sample = activitySamples.get(i);
                if (sample != null) {
                    cseries.a(i, FitnessCalculator.profileCalories(context, sample.getSteps()) / max);
                    // An int step count divided by a double gives a fraction of the busiest
                    // sample: 500 steps with a maximum of 2000 plots 0.25, and the maximum itself
                    // plots 1.0.
                    sseries.a(i, sample.getSteps() / ms);
                } else {
                    // A null record still takes its x position with value 0.0, so later indices
                    // keep matching list positions.
                    cseries.a(i, 0.0);
                    sseries.a(i, 0.0);
                }
            }
        }

        // Calories go in first and steps second; the two-series renderer builders add a red and
        // then a blue point style in the same order.
        series.a(cseries);
        series.a(sseries);

        return series;
    }

    /**
     * Builds one series for a day: 1 = calories, 2 = steps, 3 = sleep pattern.
     */
    public static a.a.b.c buildDailySeries(Context context, List<ActivityRecord> activitySamples, int type) {
        a.a.b.c series = new a.a.b.c();
        a.a.b.d cSeries = new a.a.b.d("");
        // The name stored under KEY_PROFILE_NAME in the KEY_WRISTBAND preferences, defaulting to
        // "NAME", selects the UserProfile. A missing profile, or a zero height or weight, falls
        // back to 175 and 70.
        SharedPreferences preferences = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        String sex = preferences.getString("KEY_PROFILE_NAME", "NAME");
        UserProfile userRelationship = RecordDao.loadProfile(context, sex);
        double weight = 70;
        double high = 175;
        if (userRelationship != null) {
            high = userRelationship.getHeight();
            weight = userRelationship.getWeight();
            if (high == 0.0 || high == 0) {
                high = 175;
            }
            if (weight == 0.0 || weight == 0) {
                weight = 70;
            }
        }
        // A null list, or a type other than 1, 2 or 3, returns a result holding only the untitled
        // cSeries with no points.
        if (activitySamples != null) {
            if (type == 1) {
                cSeries = new a.a.b.d(context.getString(R.string.CALORIES_));
                for (int i = 0; i < activitySamples.size(); i++) {
                    ActivityRecord ats = activitySamples.get(i);
                    if (ats != null) {
                        double calories = 0;
                        int step = ats.getSteps();
                        // Zero steps short-circuit to 0 because the constant terms alone do not
                        // cancel: with 175 and 70 they sum to 92.75 + 40.6 - 135 = -1.65.
                        if (step == 0) {
                            calories = 0;
                        } else {
                            // estimate from height, weight and step count
                            calories = 0.53 * high + 0.58 * weight + 0.04 * step - 135;
                        }
                        // With height 175, weight 70 and 1000 steps the estimate is 92.75 + 40.6 +
                        // 40 - 135 = 38.35. With 10 steps it is -1.25, which the clamp below turns
                        // into 0.
                        String cal = AppConstants.caloriesFormat.format(calories);
                        // Formatting and then parsing rounds the value to the format's precision.
                        // A comma decimal separator from the locale is swapped for a dot because
                        // Double.parseDouble reads only a dot.
                        if (cal.contains(",")) {
                            String s = cal.replace(",", ".");
                            cal = s;
                        }
                        double caal = Double.parseDouble(cal);
                        if (caal <= 0) {
                            caal = 0;
                        }
                        cSeries.a(i, caal);
                    } else {
                        cSeries.a(i, 0.0);
                    }
                }
            } else if (type == 2) {
                cSeries = new a.a.b.d(context.getString(R.string.Steps));
                for (int i = 0; i < activitySamples.size(); i++) {
                    ActivityRecord ats = activitySamples.get(i);
                    if (ats != null) {
                        // Unlike the combined series, steps here are raw counts;
                        // buildActivityRenderer matches this by using the largest count plus 10
                        // for the steps type.
                        cSeries.a(i, ats.getSteps());
                    } else {
                        cSeries.a(i, 0.0);
                    }

                }
            } else if (type == 3) {
                cSeries = new a.a.b.d(context.getString(R.string.SLEEP_PATTERN));
                for (int i = 0; i < activitySamples.size(); i++) {
                    ActivityRecord ats = activitySamples.get(i);
                    if (ats != null) {
                        // Raw movement values above 100 are treated as 0 (awake) before
                        // classifySleepLevel maps them to level 0, 1 or 2.
                        int s = ats.getSleep();
                        if (s > 100) {
                            s = 0;
                        }
                        Log.i("test", "activity sleep move = " + s);
                        int sp = classifySleepLevel(s);
                        cSeries.a(i, sp);
                    } else {
                        cSeries.a(i, 0.0);
                    }

                }
            }
        }
        series.a(cSeries);
        return series;
    }

    /**
     * Shared renderer defaults: transparent background, white axes and labels,
     * sizes and padding taken from the current scale.
     */
    private static a.a.c.d applyDefaultStyle(a.a.c.d renderer, Typeface tf) {
        // A null argument gets a fresh instance, so callers may either pass one in or let this
        // method create it.
        if (renderer == null) {
            renderer = new a.a.c.d();
        }

        renderer.b(true);
        renderer.a(true, false);
        renderer.a(new double[]{0, 0, 0, 0});
        renderer.b(false, false);
        // Color.argb with alpha 0 gives fully transparent white.
        renderer.t(Color.argb(0, 255, 255, 255));
        renderer.b(Color.argb(0, 255, 255, 255));
        renderer.a(true);
        renderer.u(Color.WHITE);
        renderer.d(Color.WHITE);
        renderer.y(Color.WHITE);
        renderer.a(0, Color.WHITE);
        renderer.c(Color.WHITE);
        renderer.e(40);
        renderer.a(0.0);
        renderer.c(0.0);

        renderer.a(Paint.Align.RIGHT);

        // The sizes below are copied from the static fields at call time, so a later setScale
        // leaves renderers that were already built unchanged.
        renderer.g((float) marginLeft);
        renderer.a((float) axisTextSize);
        renderer.b((float) axisTextSize);
        renderer.d((float) axisTextSize);

        renderer.e(strokeWidth);

        // The four margins go in the order marginTop, marginRight, labelMargin, marginBottom;
        // labelMargin fills the third slot, not marginLeft.
        renderer.a(new int[]{
                marginTop, marginRight, labelMargin, marginBottom
        });

        renderer.f(-3.0f);
        return renderer;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildTimeRenderer(Context context, Typeface tf, int maxs) {
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        // maxs is passed twice, once as a double and once as an int. The fixed 1.1 below is the
        // same value that every combined calories/steps renderer here passes, and the scaled step
        // values top out at 1.0.
        renderer.b((double) maxs);
        renderer.q(maxs);
        renderer.a(context.getString(R.string.TIME));
        renderer.b(context.getString(R.string.CALORIES_STEPS));
        renderer.d(1.1);

        // Two point styles, red then blue, one for each series produced by the two-series
        // builders.
        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.RED);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildDateRenderer(Context context, Typeface tf, int advanced, Calendar c) {
        // Label i goes to the i-th day key in the map's iteration order, so labels line up with
        // dates only as far as that order follows the calendar.
        Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastWeekRange(c));
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) advanced);
        renderer.q(advanced);
        renderer.a(context.getString(R.string.DATE));
        int i = 0;
        for (Calendar day : (Set<Calendar>) dayMap.keySet()) {
            // substring(5) keeps the formatted date from its sixth character on, and throws if the
            // formatted text is shorter than five characters.
            renderer.a(i, AppConstants.dateFormat.format(day.getTime()).substring(5));
            i++;
        }
        renderer.q(0);
        renderer.c(true);
        renderer.b(context.getString(R.string.CALORIES_STEPS));
        renderer.d(1.1);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.RED);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    /**
     * Renderer for a daily series: 1 = calories, 2 = steps, 3 = sleep pattern.
     */
    public static a.a.c.d buildActivityRenderer(Context context, List<ActivityRecord> activitySamples,
                                                Typeface tf, int maxs, int type) {
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) maxs);
        renderer.q(maxs);
        renderer.a(context.getString(R.string.TIME));
        // The value passed to d depends on the type. Calories use the largest estimate plus 1
        // (38.35 becomes 39.35), steps use the largest count plus 10 (4000 becomes 4010), and
        // sleep uses a fixed 2.5, just above the highest level, 2.
        if (type == 1) {
            renderer.b(context.getString(R.string.CALORLES));
            renderer.d(computeMaxCalories(context, activitySamples) + 1);
        } else if (type == 2) {
            renderer.b(context.getString(R.string.Steps));
            renderer.d(maxSteps(activitySamples) + 10);
        } else if (type == 3) {
            renderer.b(context.getString(R.string.SLEEP_PATTERN));
            renderer.d(2.5);
            renderer.s(0);
            // Labels at 0, 1 and 2 match classifySleepLevel's awake, light and deep levels; the
            // trailing spaces pad each label text.
            renderer.b(0.0, context.getString(R.string.Awake) + "    ");
            renderer.b(1.0, context.getString(R.string.Light) + "    ");
            renderer.b(2.0, context.getString(R.string.Deep) + "    ");
        }

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.RED);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    /**
     * Applies the current static pointRadius and a circle marker; a null argument gets a new
     * instance.
     */
    private static a.a.c.f applyDefaultPointStyle(a.a.c.f renderer) {
        if (renderer == null) {
            renderer = new a.a.c.f();
        }
        renderer.a((float) pointRadius);
        renderer.a(a.a.a.f.CIRCLE);
        renderer.a(true);
        return renderer;
    }

    /**
     * Scales text sizes, margins and point size to the given width.
     */
    public static void setScale(int width) {

        // Integer arithmetic is used everywhere except strokeWidth. For width 480: axisTextSize =
        // 12 + 5 = 17, strokeWidth = 12.0, the left, top, bottom and label margins are 30,
        // marginRight is 120 and pointRadius is 6. Any width below 80 gives pointRadius 0.
        axisTextSize = width * 1 / 40 + 5;
        strokeWidth = width * 2 / 80f;
        marginLeft = width * 5 / 80;
        marginTop = width * 5 / 80;
        marginRight = width * 20 / 80;
        marginBottom = width * 5 / 80;
        labelMargin = width * 5 / 80;
        pointRadius = width * 1 / 80;
    }

    /**
     * Same rule as maxSteps, applied to day entries: the largest non-null step count, at least 1,
     * and 1 for a null or empty list.
     */
    private static double maxActivityValue(List<ActivityDay> activities) {
        double max = 0;
        if (activities != null && activities.size() > 0) {
            for (ActivityDay item : activities) {
                int ac = 0;
                if (item != null) {
                    ac = item.getSteps();
                    if (ac > max) {
                        max = ac;
                    }
                }

            }
            if (max == 0) {
                max = 1;
            }
            return max;
        }
        return 1;
    }

    /**
     * Maps a sleep movement value to 0 (awake), 1 (light) or 2 (deep).
     */
    public static int classifySleepLevel(int move) {
        // Values above 100 count as 0. Then 0 maps to 0, 1 to 79 map to 1, and 80 to 100 map to 2;
        // a negative value matches no branch and stays at level 0. For example, 85 gives 2 and 150
        // gives 0.
        if (move > 100) {
            move = 0;
        }
        int level = 0;
        if (move == 0) {
            level = 0;
        } else if (move > 0 && move < 80) {
            level = 1;
        } else if (move >= 80) {
            level = 2;
        }
        return level;
    }

    public static a.a.b.c buildNormalizedSeries(Context context, List<ActivityDay> activities) {
        a.a.b.c dset = new a.a.b.c();
        a.a.b.d cSeries = new a.a.b.d(context.getString(R.string.CALORLES));
        a.a.b.d sSeries = new a.a.b.d(context.getString(R.string.Steps));

        if (activities != null) {
            // maxCalories starts at 1, so it is never a zero divisor and estimates below 1 never
            // lower it: estimates of 0.4 and 0.6 are both divided by 1, not by 0.6.
            double maxCalories = 1;
            double[] calories = null;
            if (activities != null && activities.size() > 0) {
                // calories stays null only for an empty list, in which case the plotting loop
                // below does not run. Null items keep 0 in the array and take the 0.0 branch
                // below.
                calories = new double[activities.size()];
                for (int i = 0; i < activities.size(); ++i) {
                    ActivityDay item = activities.get(i);
                    if (item != null) {
                        calories[i] = FitnessCalculator.profileCalories(context, item.getSteps());
                        if (calories[i] > maxCalories) {
                            maxCalories = calories[i];
                        }
                    }
                }
            }

            double max = maxActivityValue(activities);
            for (int i = 0; i < activities.size(); i++) {
                ActivityDay item = activities.get(i);
                if (item != null) {
                    cSeries.a(i, calories[i] / maxCalories);
                    // Example: steps of 1000, null and 4000 plot 0.25, 0.0 and 1.0.
                    sSeries.a(i, item.getSteps() / max);
                } else {
                    cSeries.a(i, 0.0);
                    sSeries.a(i, 0.0);
                }
            }
        }

        dset.a(cSeries);
        dset.a(sSeries);

        return dset;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildSleepRatingRenderer(Context context, Typeface tf, int maxs) {
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) maxs);
        renderer.q(maxs);
        renderer.a(context.getString(R.string.TIME));
        renderer.b(context.getString(R.string.SLEEP_RATING));
        // 105.0 sits just above 100, the largest rating buildSleepRatingSeries keeps, since larger
        // raw values are charted as 0.
        renderer.d(105.0);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));
        return renderer;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildSleepDateRenderer(Context context, Typeface tf, int advanced, Calendar c) {
        Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastWeekRange(c));
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) advanced);
        renderer.q(advanced);
        renderer.a(context.getString(R.string.DATE));
        renderer.q(0);
        int i = 0;
        for (Calendar day : (Set<Calendar>) dayMap.keySet()) {
            renderer.a(i, AppConstants.dateFormat.format(day.getTime()).substring(5));
            i++;
        }
        renderer.q(0);
        renderer.c(true);

        renderer.b(context.getString(R.string.SLEEP_RATING));
        renderer.d(105.0);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    /**
     * Same rule as maxActivityValue, applied to total entries: the largest non-null step count,
     * never below 1.
     */
    private static double maxEntryValue(List<ActivityTotal> activities) {
        double max = 0;
        if (activities != null && activities.size() > 0) {
            for (ActivityTotal item : activities) {
                int ac = 0;
                if (item != null) {
                    ac = item.getSteps();
                    if (ac > max) {
                        max = ac;
                    }
                }

            }
            if (max == 0) {
                max = 1;
            }
            return max;
        }
        return 1;
    }

    /**
     * Same scaling as buildNormalizedSeries, applied to total entries: calories are divided by
     * their largest estimate (at least 1) and steps by maxEntryValue.
     */
    public static a.a.b.c buildNormalizedEntrySeries(Context context, List<ActivityTotal> activities) {
        a.a.b.c dset = new a.a.b.c();
        a.a.b.d cSeries = new a.a.b.d(context.getString(R.string.CALORLES));
        a.a.b.d sSeries = new a.a.b.d(context.getString(R.string.Steps));

        if (activities != null) {
            double maxCalories = 1;
            double[] calories = null;
            if (activities != null && activities.size() > 0) {
                calories = new double[activities.size()];
                for (int i = 0; i < activities.size(); ++i) {
                    ActivityTotal item = activities.get(i);
                    if (item != null) {
                        calories[i] = FitnessCalculator.profileCalories(context, item.getSteps());
                        if (calories[i] > maxCalories) {
                            maxCalories = calories[i];
                        }
                    }
                }
            }

            double max = maxEntryValue(activities);
            for (int i = 0; i < activities.size(); i++) {
                ActivityTotal item = activities.get(i);
                if (item != null) {
                    cSeries.a(i, calories[i] / maxCalories);
                    sSeries.a(i, item.getSteps() / max);
                } else {
                    cSeries.a(i, 0.0);
                    sSeries.a(i, 0.0);
                }
            }
        }

        dset.a(cSeries);
        dset.a(sSeries);

        return dset;
    }

    /**
     * Month view: only every fifth day gets a date label.
     */
    @SuppressWarnings("deprecation")
    public static a.a.c.d buildSparseDateRenderer(Context context, Typeface tf, int advanced, Calendar c) {
        // Uses the day keys of the month range around c; each label index follows the map's
        // iteration order.
        Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastMonthRange(c));
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) advanced);
        renderer.q(advanced);
        renderer.a(context.getString(R.string.DATE));
        renderer.q(0);
        int i = 0;
        for (Calendar day : (Set<Calendar>) dayMap.keySet()) {
            // Only indices 0, 5, 10, 15, 20, 25 and 30 get a date label, and any other index,
            // including any past 30, gets an empty string, so a 31-day range shows 7 labels.
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25 || i == 30) {
                renderer.a(i, AppConstants.dateFormat.format(day.getTime()).substring(5));
            } else {
                renderer.a(i, "");
            }
            i++;
        }
        renderer.q(0);
        renderer.c(true);
        renderer.b(context.getString(R.string.CALORIES_STEPS));
        renderer.d(1.1);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.RED);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    /**
     * 设置睡眠评分界面模式
     */
    public static a.a.b.c buildSleepRatingSeries(Context context, List<ActivityRecord> activitySamples) {
        a.a.b.c series = new a.a.b.c();
        a.a.b.d sleepRating = new a.a.b.d(context.getString(R.string.SLEEP_RATING));
        if (activitySamples != null) {
            for (int i = 0; i < activitySamples.size(); i++) {
                ActivityRecord sample = activitySamples.get(i);
                if (sample != null) {
                    // The raw sleep value is charted as the rating. Values above 100 plot as 0,
                    // and anything else, negatives included, passes through unchanged.
                    int sRate = sample.getSleep();
                    int rating = 0;
                    if (sRate > 100) {
                        rating = 0;
                    } else {
                        rating = sRate;
                    }
                    sleepRating.a(i, rating);
                    Log.i("test", "sleep muve = " + rating);
                } else {
                    sleepRating.a(i, 0.0);
                }
            }
        }
        series.a(sleepRating);

        return series;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildSparseSleepRenderer(Context context, Typeface tf, int advanced, Calendar c) {
        Map dayMap = CalendarUtil.dayMapBetween(CalendarUtil.lastMonthRange(c));
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) advanced);
        renderer.q(advanced);
        renderer.a(context.getString(R.string.DATE));
        renderer.q(0);
        int i = 0;
        for (Calendar day : (Set<Calendar>) dayMap.keySet()) {
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25 || i == 30) {
                renderer.a(i, AppConstants.dateFormat.format(day.getTime()).substring(5));
            } else {
                renderer.a(i, "");
            }
            i++;
        }
        renderer.q(0);
        renderer.c(true);

        renderer.b(context.getString(R.string.SLEEP_RATING));
        renderer.d(105.0);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    public static a.a.b.c buildSleepScoreSeries(Context context, List<ActivityDay> activitys) {
        a.a.b.c series = new a.a.b.c();
        a.a.b.d sleepRating = new a.a.b.d(context.getString(R.string.SLEEP_RATING));
        if (activitys != null) {
            for (int i = 0; i < activitys.size(); i++) {
                ActivityDay act = activitys.get(i);
                if (act != null) {
                    // Each day's stored sleep rating is charted unchanged, and a null day plots
                    // 0.0.
                    sleepRating.a(i, act.getSleepRating());
                } else {
                    sleepRating.a(i, 0.0);
                }
            }
        }
        series.a(sleepRating);
        return series;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildMonthRenderer(Context context, Typeface tf, int advanced, Calendar c) {
        Map monthMap = CalendarUtil.monthsMap(c);
        a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
        renderer.b((double) advanced);
        renderer.q(advanced);
        renderer.a(context.getString(R.string.MONTH_));
        renderer.q(0);
        int i = 0;
        for (Calendar monthStart : (Set<Calendar>) monthMap.keySet()) {
            // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for
            // December before monthFormat formats it.
            int month = monthStart.get(Calendar.MONTH);
            renderer.a(i, AppConstants.monthFormat.format(month + 1));
            i++;
        }
        renderer.q(0);
        renderer.c(true);
        renderer.b(context.getString(R.string.CALORIES_STEPS));
        renderer.d(1.1);

        a.a.c.f seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.RED);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        seriesRenderer = new a.a.c.f();
        seriesRenderer.a(Color.BLUE);
        renderer.a(applyDefaultPointStyle(seriesRenderer));

        return renderer;
    }

    /**
     * Average sleep rating per entry (rating total divided by the number of sleep records).
     */
    public static a.a.b.c buildSleepEfficiencySeries(Context context, List<ActivityTotal> activitys) {
        a.a.b.c series = new a.a.b.c();
        a.a.b.d sleepRating = new a.a.b.d(context.getString(R.string.SLEEP_RATING));
        if (activitys != null) {
            for (int i = 0; i < activitys.size(); i++) {
                ActivityTotal act = activitys.get(i);
                if (act != null) {
                    // A zero record count plots 0.0 instead of dividing. For example, a total of
                    // 240 over 3 records plots 80.
                    if (act.getSleepCount() != 0) {
                        sleepRating.a(i, act.getSleepRatingTotal() / act.getSleepCount());
                    } else {
                        sleepRating.a(i, 0.0);
                    }

                } else {
                    sleepRating.a(i, 0.0);
                }
            }
        }
        series.a(sleepRating);
        return series;
    }

    @SuppressWarnings("deprecation")
    public static a.a.c.d buildMonthSleepRenderer(Context context, Typeface tf, int advanced, Calendar c) {
         // Same month labels as buildMonthRenderer, but with the sleep rating title, 105.0, and
         // only a blue point style for the single series.
         Map monthMap = CalendarUtil.monthsMap(c);
         a.a.c.d renderer = applyDefaultStyle(new a.a.c.d(), tf);
         renderer.b((double) advanced);
         renderer.q(advanced);
         renderer.a(context.getString(R.string.MONTH_));
         renderer.q(0);
         int i = 0;
         for (Calendar monthStart : (Set<Calendar>) monthMap.keySet()) {
             int month = monthStart.get(Calendar.MONTH);
             renderer.a(i, AppConstants.monthFormat.format(month + 1));
             i++;
         }
         renderer.q(0);
         renderer.c(true);
         renderer.b(context.getString(R.string.SLEEP_RATING));
         renderer.d(105.0);
         a.a.c.f seriesRenderer = new a.a.c.f();
         seriesRenderer.a(Color.BLUE);
         renderer.a(applyDefaultPointStyle(seriesRenderer));

         return renderer;
    }

    /**
     * Highest estimated calorie value in the samples, at least 1.
     */
    private static double computeMaxCalories(Context context, List<ActivityRecord> samples) {
        // Same profile lookup and 175/70 fallbacks as buildDailySeries.
        SharedPreferences preferences = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        String sex = preferences.getString("KEY_PROFILE_NAME", "NAME");
        UserProfile userRelationship = RecordDao.loadProfile(context, sex);
        double weight = 70;
        double high = 175;

        if (userRelationship != null) {
            high = userRelationship.getHeight();
            weight = userRelationship.getWeight();
            if (high == 0.0 || high == 0) {
                high = 175;
            }
            if (weight == 0.0 || weight == 0) {
                weight = 70;
            }
        }
        if (samples != null && samples.size() > 0) {
            double maxcalories = 0;

            for (ActivityRecord item : samples) {
                if (item != null) {
                    int step = item.getSteps();

                    double caal;
                    if (step != 0) {
                        // Same estimate as the daily calorie series, rounded by the two-decimal
                        // pattern: 1000 steps at 175 and 70 give 38.35. The comma swap keeps
                        // parsing working in locales that use a comma for decimals.
                        String cal = decimalFormat.format(0.53 * high + 0.58 * weight + 0.04 * step - 135);
                        if (cal.contains(",")) {
                            cal = cal.replace(",", ".");
                        }
                        caal = Double.parseDouble(cal);
                    } else {
                        caal = 0;
                    }
                    // Negative estimates from low step counts clamp to 0, so they can never become
                    // the maximum.
                    if (caal <= 0) {
                        caal = 0;
                    }
                    if (caal > maxcalories) {
                        maxcalories = caal;
                    }
                }
            }

            // All-zero or all-null input gives 1, so callers dividing by the result never divide
            // by zero; buildActivityRenderer adds 1 to this value.
            if (maxcalories == 0) {
                maxcalories = 1;
            }
            return maxcalories;
        }
        return 1;
    }


}
