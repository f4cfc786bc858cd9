/*
 * One day cell of the pregnancy calendar: its timestamp, its pregnancy week and day, its events,
 * and a display type. The type comes from the trimester and the parity of the week, unless a
 * constructor is given it directly. The type picks the day's background drawable by name, while
 * the week number picks the week icon.
 */
package com.prisaro.pregnancy;

import android.content.Context;

import com.prisaro.pregnancy.util.WeeksAndDays;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDay {

    /**
     * Odd and even weeks of each trimester get their own type, so neighbouring weeks alternate;
     * TRAILING_DAY (0) is the default and stays when no trimester rule applies.
     */
    public static final int TRIM1_ODD_WEEK = 1;
    public static final int TRIM1_EVEN_WEEK = 2;
    public static final int TRIM2_ODD_WEEK 	= 3;
    public static final int TRIM2_EVEN_WEEK = 4;
    public static final int TRIM3_ODD_WEEK 	= 5;
    public static final int TRIM3_EVEN_WEEK = 6;
    public static final int TRAILING_DAY 	= 0;

    public long dayTimeStampInMillis;

    public WeeksAndDays weeksAndDays;

    /**
     * Starts empty; the constructors that take events replace it with the caller's list reference.
     */
    public List<CalendarEvent> events = new ArrayList<>();

    public int dayType = TRAILING_DAY;


    public Date getDate() {
        return new Date(dayTimeStampInMillis);
    }



    public CalendarDay(long dayTimeStampInMillis, WeeksAndDays weeksAndDays) {
        this.dayTimeStampInMillis = dayTimeStampInMillis;
        this.weeksAndDays = weeksAndDays;
        setDayType();
    }

    public CalendarDay(long dayTimeStampInMillis, WeeksAndDays weeksAndDays, int dayType) {
        this.dayTimeStampInMillis = dayTimeStampInMillis;
        this.weeksAndDays = weeksAndDays;
        this.dayType = dayType;
    }

    public CalendarDay(long dayTimeStampInMillis, WeeksAndDays weeksAndDays, int dayType, List<CalendarEvent> events) {
        this.dayTimeStampInMillis = dayTimeStampInMillis;
        this.weeksAndDays = weeksAndDays;
        this.dayType = dayType;
        this.events = events;
    }

    public CalendarDay(long dayTimeStampInMillis, WeeksAndDays weeksAndDays, List<CalendarEvent> events) {
        this.dayTimeStampInMillis = dayTimeStampInMillis;
        this.weeksAndDays = weeksAndDays;
        this.events = events;
        setDayType();
    }


    /**
     * Example: week 14 in trimester 2 is even, giving TRIM2_EVEN_WEEK (4). A trimester outside 1
     * to 3 matches no case and leaves the constructor's TRAILING_DAY.
     */
    private void setDayType() {

        boolean isEvenWeek = weeksAndDays.getWeeks() % 2 == 0;

        switch (weeksAndDays.getTrimester()) {
            case 1:
                dayType = isEvenWeek ? TRIM1_EVEN_WEEK : TRIM1_ODD_WEEK;
                break;
            case 2:
                dayType = isEvenWeek ? TRIM2_EVEN_WEEK : TRIM2_ODD_WEEK;
                break;
            case 3:
                dayType = isEvenWeek ? TRIM3_EVEN_WEEK : TRIM3_ODD_WEEK;
                break;
        }
    }

    public int getWeekDrawableResId(Context context) {

        // Resolved by name at runtime, e.g. week 14 looks up "@drawable/week_14"; getIdentifier
        // returns 0 when no such drawable exists.
        String weekIcon = "@drawable/week_" + weeksAndDays.getWeeks();
        return context.getResources().getIdentifier(weekIcon, null, context.getPackageName());
    }


    public int getDayDrawableResId(Context context) {
        // Type 4 resolves "drawable/bg_type_4_selector", so each type value needs a matching
        // drawable, including bg_type_0_selector for trailing days.
        String name = "drawable/bg_type_"+dayType+"_selector";
        return context.getResources().getIdentifier(name, null, context.getPackageName());
    }
}
