/*
 * Works out pregnancy dates and ages from a last-menses date stored in the default shared
 * preferences, and maps a pregnancy week to text, image and weight-range values for the UI. Most
 * methods read that stored date and shift it by a number of days, or measure the whole days
 * between it and a timestamp and split them into weeks and days. The calendar-day builders combine
 * that age with the events a CalendarEventsManager returns for one day. One shared instance holds
 * the context and preferences that every instance method reads.
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.AssetImageGetter;
import com.prisaro.pregnancy.util.Util;
import com.prisaro.pregnancy.util.WeeksAndDays;

import java.util.Calendar;
import java.util.List;

public class PregnancyManager {

    // все отсчитывается от даты последних месячных

    public static final int DAYS_TO_BIRTH = 280;

    /**
     * Week numbers of pregnancy milestones; getEventResIdByWeek switches on the event weeks, so
     * two of those cases may never share a value or the switch will not compile.
     */
    public static final int EV_FIRST_USI = 10;
    public static final int EV_FIRST_USI_END = 13;
    public static final int EV_TRIPLE_TEST1 = 16;
    public static final int EV_TRIPLE_TEST1_END = 18;
    public static final int EV_TRIPLE_TEST2 = 14;
    public static final int EV_TRIPLE_TEST2_END = 20;
    public static final int EV_MOVE_FIRST = 20;
    public static final int EV_MOVE_SECOND = 18;
    public static final int EV_SECONDE_USI = 22;
    public static final int EV_DECRET = 30;
    public static final int EV_DECRET_MULTY = 28;
    public static final int EV_FULL_TERM = 38;

    public static final String TAG = "PregnancyManager";

    Context context;
    SharedPreferences prefs;

    /**
     * Created lazily by getInstance and then kept, so the context passed on the first call is the
     * one every later caller gets.
     */
    static PregnancyManager mInstance;


    private PregnancyManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PregnancyManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PregnancyManager(context);
        }
        return mInstance;
    }

    /**
     * Moves the last-menses date forward by the average cycle length, then back by the
     * second-phase length; a 28-day cycle with a 14-day second phase gives day 14.
     */
    public Calendar getConceiveDate() {
        Calendar date = Util.getDateFromPreference(prefs, "prefLastMense");
        date.add(Calendar.DAY_OF_MONTH, Util.getAvgPeriod(prefs));
        int secondPhasePeriod = Util.getSecondPhasePeriod(prefs);
        date.add(Calendar.DAY_OF_MONTH, -secondPhasePeriod);

        return date;
    }

    /**
     * Returns null when no last-menses date is stored, so callers must check before reading weeks
     * or days.
     */
    public WeeksAndDays getAgeFromMense(long ts) {
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(ts);

        WeeksAndDays ret = null;
        Calendar lastMenses = Util.getDateFromPreference(prefs, "prefLastMense");
        if (lastMenses != null) {
            ret = getDatesDiffInWeekAndDays(nowDate, lastMenses);
        }

        return ret;
    }

    public WeeksAndDays getAgeFromMense() {
        return getAgeFromMense(Calendar.getInstance().getTimeInMillis());
    }

    public WeeksAndDays getAgeFromConceive() {
        Calendar nowDate = Calendar.getInstance();
        Calendar conceiveDate = getConceiveDate();

        return getDatesDiffInWeekAndDays(nowDate, conceiveDate);
    }

    /**
     * Sets both Calendars to midnight in place, so the caller's objects lose their time of day;
     * the result is positive when date1 is later.
     */
    public static long getDatesDiffInDays(Calendar date1, Calendar date2) {
        date1.set(Calendar.HOUR_OF_DAY, 0);
        date1.set(Calendar.MINUTE, 0);
        date1.set(Calendar.SECOND, 0);
        date1.set(Calendar.MILLISECOND, 0);

        date2.set(Calendar.HOUR_OF_DAY, 0);
        date2.set(Calendar.MINUTE, 0);
        date2.set(Calendar.SECOND, 0);
        date2.set(Calendar.MILLISECOND, 0);

        long diffTime = date1.getTimeInMillis() - date2.getTimeInMillis();

        // Rounded to whole days, so a day an hour short or long across a daylight-saving change
        // still counts as one.
        return Math.round(diffTime / 1000.0 / 60 / 60 / 24);
    }

    /**
     * Formats as ISO date, time, then epoch milliseconds in brackets.
     */
    private String df(Calendar c) {
        return String.format("%tF %tT [%tQ]", c, c, c);
    }

    /**
     * Splits with Java integer division, which truncates toward zero: 45 days gives 6 weeks 3
     * days, and -10 days gives -1 week -3 days.
     */
    private WeeksAndDays getDatesDiffInWeekAndDays(Calendar nowDate, Calendar stDate) {
        long days, weeks;
        days = getDatesDiffInDays(nowDate, stDate);
        weeks = days / 7;
        days = days % 7;
        return new WeeksAndDays(weeks, days);
    }

    /**
     * Looks up a string resource named week_N by name; getIdentifier returns 0 when none exists,
     * and the view then keeps its old text.
     */
    public static void setPregnancyWeekDescription(TextView view, long week, Context context) {
        String res_id_string = "string/week_" + week;
        int descId = context.getResources().getIdentifier(res_id_string, null, context.getPackageName());
        if (descId > 0) {
            // The AssetImageGetter supplies the images for img tags inside the HTML text.
            view.setText(Html.fromHtml(context.getString(descId), new AssetImageGetter(context), null));
        }
    }

    public CalendarDay getCalendarDay(long ts) {
        return new CalendarDay(ts, getAgeFromMense(ts));
    }

    public CalendarDay getCalendarDay(long ts, CalendarEventsManager calendarEventsManager) {
        // Fetches the events from ts up to one day later, as returned by Util.timeStampAddDay.
        List<CalendarEvent> calendarEvents = calendarEventsManager.getCalendarEvents(ts, Util.timeStampAddDay(ts));
        return new CalendarDay(ts, getAgeFromMense(ts), calendarEvents);
    }

    public CalendarDay getYesterdayCalendarDay(long ts, CalendarEventsManager calendarEventsManager) {
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.setTimeInMillis(ts);
        // Adding -1 to DAY_OF_MONTH keeps the time of day across a daylight-saving change, where
        // subtracting 24 hours would not.
        yesterdayDate.add(Calendar.DAY_OF_MONTH, -1);

        return getCalendarDay(yesterdayDate.getTimeInMillis(), calendarEventsManager);
    }

    public CalendarDay getCalendarDay(long ts, int type) {
        return new CalendarDay(ts, getAgeFromMense(ts), type);
    }

    public CalendarDay getCalendarDay(long ts, int type, CalendarEventsManager calendarEventsManager) {
        List<CalendarEvent> calendarEvents = calendarEventsManager.getCalendarEvents(ts, Util.timeStampAddDay(ts));
        return new CalendarDay(ts, getAgeFromMense(ts), type, calendarEvents);
    }

    /**
     * 280 days from the last menses is 40 weeks; returns null when no date is stored.
     */
    public Calendar getBithDate() {
        Calendar date = Util.getDateFromPreference(prefs, "prefLastMense");

        if (date != null) {
            date.add(Calendar.DAY_OF_MONTH, DAYS_TO_BIRTH);
        }
        return date;
    }

    /**
     * Start of week i counted from the last menses, so i = 0 returns that date itself.
     */
    public Calendar getDateByWeekNumber(int i) {
        Calendar date = Util.getDateFromPreference(prefs, "prefLastMense");
        if (date != null) {
            date.add(Calendar.DAY_OF_MONTH, (7 * i));
        }

        return date;

    }

    /**
     * Gain is 0.4 per week up to week 21 and 0.3 per week after it, with each extra day adding a
     * seventh of the weekly rate. Week 25, day 0 gives 21 * 0.4 + 4 * 0.3 = 9.6 on top of the
     * stored start weight.
     */
    public float getMaxWeightForWeekAndDay(WeeksAndDays weeksAndDays) {
        float startWeight = Util.getFloat(prefs, "prefWeight");
        float ret;
        if (weeksAndDays.getWeeks() < 21) {
            ret = weeksAndDays.getWeeks() * 0.4f + (weeksAndDays.getDays() * (0.4f / 7f));
        } else {
            ret = 21 * 0.4f + ((weeksAndDays.getWeeks() - 21) * 0.3f) + (weeksAndDays.getDays() * (0.3f / 7f));
        }
        ret += startWeight;

        return ret;
    }

    public WeeksAndDays getWeeksAndDaysByDate(Calendar calendar) {
        return getAgeFromMense(calendar.getTimeInMillis());
    }

    public WeeksAndDays getWeeksAndDaysByDate(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based here; milliseconds are left as they are, but the day
        // difference zeroes them anyway.
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        return getWeeksAndDaysByDate(calendar);
    }

    /**
     * Needs a stored last-menses date, since the weeks are read straight from the result.
     */
    public long getWeeksByDate(Calendar calendar) {
        WeeksAndDays weeksAndDays = getWeeksAndDaysByDate(calendar);
        return weeksAndDays.getWeeks();
    }

    /**
     * Adds 0.25 per whole week to the start weight: week 20 gives start weight plus 5.
     */
    public float getMinWeightForWeek(long weeks) {
        float startWeight = Util.getFloat(prefs, "prefWeight");

        return startWeight + (weeks * 0.25f);
    }

    public float getMinWeightForWeekAndDay(WeeksAndDays weeksAndDays) {
        float startWeight = Util.getFloat(prefs, "prefWeight");
        return (weeksAndDays.getWeeks() * 0.25f) + (weeksAndDays.getDays() * (0.25f / 7f)) + startWeight;
    }

    /**
     * Returns 0 for any week with no milestone, so callers can test for 0 before loading a string.
     */
    public int getEventResIdByWeek(long week) {
        int ret = 0;
        switch ((int) week) {
            case EV_FIRST_USI:
                ret = R.string.first_usi;
                break;
            case EV_MOVE_FIRST:
                ret = R.string.move_first;
                break;
            case EV_MOVE_SECOND:
                ret = R.string.move_second;
                break;
            case EV_TRIPLE_TEST1:
                ret = R.string.triple_test1;
                break;
            case EV_TRIPLE_TEST2:
                ret = R.string.triple_test2;
                break;
            case EV_SECONDE_USI:
                ret = R.string.seconde_usi;
                break;
            case EV_FULL_TERM:
                ret = R.string.full_term;
                break;
            case EV_DECRET:
                ret = R.string.decret;
                break;
            case EV_DECRET_MULTY:
                ret = R.string.decret_multy;
                break;
        }
        return ret;
    }

    /**
     * Negative weeks match no branch and return 0.
     */
    public int getPregStageDrawableIdByWeek(long week) {
        int ret = 0;

        if (week >= 0 && week <= 3) {
            ret = R.drawable.preg_white72_1;
        } else
        if (week == 4 || week == 5) {
            ret = R.drawable.preg_white72_2;
        } else
        if (week == 6 || week == 7) {
            ret = R.drawable.preg_white72_3;
        } else
        if (week == 8) {
            ret = R.drawable.preg_white72_4;
        } else
        if (week == 9) {
            ret = R.drawable.preg_white72_5;
        } else
        if (week == 10) {
            ret = R.drawable.preg_white72_6;
        } else
        if (week >= 10 && week < 24) {
            ret = R.drawable.preg_white72_7;
        } else
        if (week >= 24 && week < 38) {
            ret = R.drawable.preg_white72_8;
        } else
        if (week >= 38) {
            ret = R.drawable.preg_white72_9;
        }

        return ret;
    }

}
