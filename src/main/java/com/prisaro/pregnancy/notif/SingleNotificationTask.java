/*
 * Posts the reminder for one calendar event when its scheduled job fires. It rechecks the alert
 * flags at run time, since they may have changed after scheduling. It then loads the event by id
 * and posts its time and comment under the event type's name. An id with no event posts nothing.
 */
package com.prisaro.pregnancy.notif;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prisaro.pregnancy.CalendarEvent;
import com.prisaro.pregnancy.db.CalendarEventsManager;

import java.util.Calendar;

import timber.log.Timber;

public class SingleNotificationTask {

    // eventId + FUTURE_NOTICE
    public static int FUTURE_NOTICE = 100;

    private final Context context;

    public SingleNotificationTask(Application application) {
        this.context = application;
    }
        
    public void run(int eventId) {
        Timber.d("run");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alertAll = settings.getBoolean("alert_all", true);
        boolean alerts = settings.getBoolean("alerts", true);
        boolean futureNotice = settings.getBoolean("event_future_notice", true);

        if (alerts && (alertAll || futureNotice)) {

            CalendarEventsManager calendarEventsManager = 
                new CalendarEventsManager(context);

            final CalendarEvent e = calendarEventsManager.getCalendarEventById(eventId);

            if (e != null) {
    
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(e.getTimestamp());
                // %tR formats the event time as 24-hour hours and minutes, giving text such as
                // "[14:30] comment".
                final String time = String.format("[%tR] %s", c, e.getComment());

                NotificationHelper.doNotify(
                        time,
                    context.getString(e.getEventTypeObject().getTypeNameRes()),
                    time,
                    FUTURE_NOTICE + eventId, null, context);
                    
            }
        }
    }
}
