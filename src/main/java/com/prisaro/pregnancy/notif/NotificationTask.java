/*
 * Decides which calendar notices to post for today and posts them through NotificationHelper. Each
 * run reads the alert preferences and compares today's CalendarDay with yesterday's from
 * PregnancyManager. It posts a notice when the week or trimester number changes, when the current
 * week maps to a new important-date string, or when today is the birth date. Every notice needs
 * the "alerts" flag plus either "alert_all" or its own event flag, and all flags default to true.
 * The constructor creates the notification channel first, so it exists before anything is posted.
 */
package com.prisaro.pregnancy.notif;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.prisaro.pregnancy.CalendarDay;
import com.prisaro.pregnancy.PregnancyManager;
import com.prisaro.pregnancy.R;
import com.prisaro.pregnancy.db.CalendarEventsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import timber.log.Timber;

public class NotificationTask {

    /**
     * Shared with NotificationHelper. On Android O and later, the channel under this id sets
     * sound, lights and badge.
     */
    public static final String CHANNEL_ID = "pregnancy_calendar_channel";

    /**
     * Fixed notification ids, also used as PendingIntent request codes, so each kind replaces its
     * own earlier notice. SingleNotificationTask's ids start from its FUTURE_NOTICE offset
     * instead.
     */
    public static final int NEW_WEEK = 10;
    public static final int NEW_TRIMESTER = 11;
    public static final int IMPORTANT_DATE = 12;

    private final Context context;

    public NotificationTask(Application application) {
        this.context = application;
        createNotificationChannel(application);
    }

    /**
     * Does nothing below Android O, where channels do not exist. On later versions, creating an
     * existing channel again does not reset sound or light settings the user has changed.
     */
    public static void createNotificationChannel(Context context) {
        
        // NOTIFICATION CHANNEL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
    
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setSound(soundUri, attributes);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void run() {
        Timber.d("run");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alertAll = settings.getBoolean("alert_all", true);
        boolean alerts = settings.getBoolean("alerts", true);
        boolean isNewWeek = settings.getBoolean("event_new_week", true);
        boolean isNewTrimester = settings.getBoolean("event_new_trimester", true);
        boolean isImportantDate = settings.getBoolean("event_important_dates", true);

        // Resource id of the last important-date string posted, 0 when none has been posted. It
        // keeps one week's event from being announced again on each later day of that week.
        int lastImportantResId = settings.getInt("lastImportantResId", 0);

        // Format to generate date caption	
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");

        /** Calendar instance. Needs for getting today */
        final Calendar c = Calendar.getInstance();

        Timber.d("c %tc", c);

        CalendarEventsManager calendarEventsManager = 
                new CalendarEventsManager(context);
                
        PregnancyManager pregnancyManager = PregnancyManager.getInstance(context);
        
        // Both days come from the current time, so the week and trimester checks below fire only
        // on the first day whose value differs from yesterday's.
        CalendarDay currentDay = 
                pregnancyManager.getCalendarDay(Calendar.getInstance().getTimeInMillis(), calendarEventsManager);
                
        final CalendarDay previousDay = 
                pregnancyManager.getYesterdayCalendarDay(Calendar.getInstance().getTimeInMillis(), calendarEventsManager);

        Timber.d("c: %tc", c);
        Timber.d("currentDay: %d", currentDay.dayTimeStampInMillis);
        Timber.d("previousDay: %d", previousDay.dayTimeStampInMillis);

        // New week event

        if (alerts && currentDay.weeksAndDays.getWeeks() != previousDay.weeksAndDays.getWeeks() &&
                (alertAll || isNewWeek)) {
            // The picture index is one more than getWeeks(): 11 weeks selects images/week_12.jpg.
            String image = "images/week_" + (currentDay.weeksAndDays.getWeeks() + 1) + ".jpg";
            NotificationHelper.doNotify(
                    context.getString(R.string.event_new_week_msg, String.valueOf(currentDay.weeksAndDays.getWeeks())),
                        context.getString(R.string.event_new_week) + ", " + sdf.format(currentDay.getDate()),
                        context.getString(R.string.event_new_week_msg, String.valueOf(currentDay.weeksAndDays.getWeeks())),
                        NEW_WEEK, image, context);
        }

        // New trimester event

        if (alerts && currentDay.weeksAndDays.getTrimester() != previousDay.weeksAndDays.getTrimester() &&
                (alertAll || isNewTrimester)) {
            NotificationHelper.doNotify(
                context.getString(R.string.event_new_trimester_msg, currentDay.weeksAndDays.getTrimester(context)),
                context.getString(R.string.event_new_trimester) + ", " + sdf.format(currentDay.getDate()),
                context.getString(R.string.event_new_trimester_msg, currentDay.weeksAndDays.getTrimester(context)),
                NEW_TRIMESTER, null, context);
        }

        // Important dates event

        int resId = pregnancyManager.getEventResIdByWeek(currentDay.weeksAndDays.getWeeks());

        // A resId of 0 or less means no event for this week, and a value equal to the stored one
        // was already announced. The id is saved before posting, so the next run skips it even if
        // doNotify returns early for lack of permission.
        if (alerts && resId > 0 && resId != lastImportantResId &&
                (alertAll || isImportantDate)) {
            // Store
            settings.edit().putInt("lastImportantResId", resId).apply();

            NotificationHelper.doNotify(
                    context.getString(resId),
                    context.getString(R.string.important_dates) + ", " + sdf.format(currentDay.getDate()),
                    context.getString(resId),
                    IMPORTANT_DATE, null, context);
        }

        // Birth day

        final long diffDays = PregnancyManager.getDatesDiffInDays(pregnancyManager.getBithDate(), c);
        // Posts only when the day difference from the birth date is 0. This notice shares the
        // IMPORTANT_DATE id, so on a day that also has an important-date notice it replaces that
        // one.
        if (alerts && diffDays == 0 && (alertAll || isImportantDate)) {
            NotificationHelper.doNotify(
                    context.getString(R.string.today) + " " + context.getString(R.string.birth_date),
                    context.getString(R.string.important_dates) + " " + sdf.format(currentDay.getDate()),
                    context.getString(R.string.today) + " " + context.getString(R.string.birth_date),
                    IMPORTANT_DATE, null, context);
        }
    }
}
