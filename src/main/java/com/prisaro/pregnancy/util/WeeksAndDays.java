/*
 * Holds a pregnancy term as whole weeks plus extra days, works out its trimester once in the
 * constructor, and formats the term and the trimester as localized text.
 */
package com.prisaro.pregnancy.util;

import android.content.Context;

import com.prisaro.pregnancy.R;

public class WeeksAndDays {

    private long weeks, days;
    private int trimester = 0;

    private final static int TRIM1 = 0;
    private final static int TRIM2 = 13;
    private final static int TRIM3 = 26;
    private final static int TRIM3_MAX = 43;

    public WeeksAndDays(int weeks, int days) {
        this((long) weeks, (long) days);
    }

    public WeeksAndDays(long weeks, long days) {
        this.weeks = weeks;
        this.days = days;

        // Trimester 1 covers weeks 0-12, trimester 2 weeks 13-25 and trimester 3 weeks 26-42.
        // Negative days, or weeks outside 0-42, leave it at 0.
        if (weeks >= 0 && weeks < TRIM2 && days >= 0) trimester = 1;
        if (weeks >= TRIM2 && weeks < TRIM3 && days >= 0) trimester = 2;
        if (weeks >= TRIM3 && weeks < TRIM3_MAX && days >= 0) trimester = 3;
    }

    public long getWeeks() { return weeks; }
    public long getDays() { return days; }
    /**
     * Days are not normalized, so 10 weeks and 3 days give 73, and 2 weeks and 9 days give 23.
     */
    public long getOverallDays() { return weeks * 7 + days; }
    public int getTrimester() { return trimester; }

    public String getWeeksAndDaysString(Context context) {
        // Numbers are formatted with the default locale, and the three labels come from string
        // resources.
        return String.format("%s - %d %s, %d %s",
                context.getString(R.string.term),
                weeks, context.getString(R.string.wks),
                days, context.getString(R.string.dys));
    }

    public String getWeeksAndDaysStringShort(Context context) {
        return String.format("%d %s, %d %s",
                weeks, context.getString(R.string.wks),
                days, context.getString(R.string.dys));
    }

    public String getWeeksString(Context context) {
        return context.getString(R.string.n_week_of_pregnancy, weeks);
    }

    public String getTrimester(Context context) {
        switch (trimester) {
            case 1:
                return context.getString(R.string.trimester_1);
            case 2:
                return context.getString(R.string.trimester_2);
            case 3:
                return context.getString(R.string.trimester_3);
            // Trimester 0, from an out-of-range term, shows the error string.
            default:
                return context.getString(R.string.error);
        }
    }
}
