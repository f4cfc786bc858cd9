/*
 * Holds the shared preference keys and their string defaults used across the app.
 */
package com.prisaro.pregnancy.util;

public class Const {

    /**
     * A stored date equal to this value is treated by Util.getDateFromPreference as unset, and it
     * returns null.
     */
    public static final String PREF_NULL = "null";
    /**
     * Shown instead of a formatted date when the stored date is unset or does not split into three
     * parts.
     */
    public static final String PREF_UNKNOWN = "?";

    // Preferences
    public static final String PREF_WEIGHT = "prefWeight";
    public static final String PREF_LAST_MENSE = "prefLastMense";
    public static final String PREF_SECOND_PHASE = "prefSecondPhase";
    /**
     * Defaults are strings because Util reads these settings with getString and then
     * Integer.parseInt.
     */
    public static final String PREF_SECOND_PHASE_DEFALUT = "14";
    public static final String PREF_AVG_PERIOD = "prefAvgPeriod";
    public static final String PREF_AVG_PERIOD_DEFALUT = "28";
    public static final String PREF_LAST_IMPORTANT = "lastImportantResId";
    public static final String PREF_ALERTS = "alerts";
    public static final String PREF_ALERT_TIME = "prefAlertTime";
    public static final String PREF_ALERT_ALL = "alert_all";
    public static final String PREF_TABS_ICONS = "tabs_icons";
    public static final String PREF_EVENT_NEW_WEEK = "event_new_week";
    public static final String PREF_EVENT_FUTURE_NOTICE = "event_future_notice";
    public static final String PREF_EVENT_NEW_TRIMESTER = "event_new_trimester";
    public static final String PREF_EVENT_IMPORTANT_DATES = "event_important_dates";
}
