/*
 * Schedules and runs one-off reminder jobs, one for each upcoming calendar event of type DRUG,
 * HEALTH or NOTICE. scheduleAll cancels every pending job under TAG, then books an exact job for
 * each such event and stores the event id in the job extras. When a job fires, onRunJob reads that
 * id back and passes it to SingleNotificationTask.run. The same preference flags gate both
 * scheduling here and posting in the task.
 */
package com.prisaro.pregnancy.notif;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.prisaro.pregnancy.CalendarEvent;
import com.prisaro.pregnancy.EventType;
import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * @see DailyNotificationJob
 */
public class SingleNotificationJob extends Job {

    public static final String TAG = "SingleNotificationJob";
    public static final String EVENT_ID = "eventId";

    private final SingleNotificationTask notificationTask;
    
    public SingleNotificationJob(SingleNotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }
    
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Timber.d("onRunJob %s", params);

        // A job without the extra gets -1 and ends as FAILURE without running the task.
        final int eventId = params.getExtras().getInt(EVENT_ID, -1);
        
        if (eventId != -1) {

            notificationTask.run(eventId);
            
            return Result.SUCCESS;    
        }
        return Result.FAILURE;
    }
    
    /**
     * Schedules an exact job for each upcoming notice, drug or health event. With future notices off,
     * cancels all of them.
     */
    public static void scheduleAll(Context context) {
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alertAll = settings.getBoolean("alert_all", true);
        boolean alerts = settings.getBoolean("alerts", true);
        boolean futureNotice = settings.getBoolean("event_future_notice", true);

        // Same gate as SingleNotificationTask.run: "alerts" plus either "alert_all" or
        // "event_future_notice", all true by default.
        if (alerts && (alertAll || futureNotice)) {

            // Earlier requests go first, so each event keeps one reminder at its current time.
            JobManager.instance().cancelAllForTag(TAG);

            final Calendar c = Calendar.getInstance();
            
            final CalendarEventsManager calendarEventsManager = new CalendarEventsManager(context);

            // Events are requested from the current time on, so each delay computed below starts
            // from that point.
            List<CalendarEvent> events = calendarEventsManager.getCalendarEventsFrom(c.getTimeInMillis());

            for (CalendarEvent e : events) {
                final int type = e.getType();

                // only these event types get a separate reminder
                if (type == EventType.DRUG || type == EventType.HEALTH || type == EventType.NOTICE) {
                    
                    // The shared Calendar only carries this event's timestamp; each iteration
                    // overwrites the previous value.
                    c.setTimeInMillis(e.getTimestamp());
                    
                    final PersistableBundleCompat extras = new PersistableBundleCompat();
        
                    extras.putInt(EVENT_ID, e.getId());

                    // setExact takes a delay from now, not a wall-clock time. An event two hours
                    // ahead gives 7,200,000 ms.
                    final long exact = c.getTimeInMillis() - System.currentTimeMillis();
                    
                    Timber.d("Start Job=%s exact=%s eventId=%d", TAG, new Date(exact).toString(), e.getId());
        
                    new JobRequest.Builder(SingleNotificationJob.TAG)
                        .setExtras(extras)
                        .setExact(exact)
                        .build()
                        .schedule();
                }
            }
        } else {
            Timber.d("Alert disabled. Omit schedule");
            JobManager.instance().cancelAllForTag(TAG);

        }
    }
}
