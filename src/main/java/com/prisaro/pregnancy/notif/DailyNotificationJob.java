/*
 * Runs NotificationTask once a day through the android-job library's DailyJob, inside a time
 * window built from the user's alert preferences. schedule reads the "alerts" flag and the
 * "prefAlertTime" setting, then either books the daily window or cancels every job under TAG.
 * scheduleNow asks for one immediate run. DailyNotificationJobCreator builds the job instance and
 * supplies the shared NotificationTask.
 */
package com.prisaro.pregnancy.notif;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.prisaro.pregnancy.util.TimePickerFragment;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DailyNotificationJob extends DailyJob {

    public static final String TAG = "DailyNotificationJob";

    private final NotificationTask notificationTask;

    public DailyNotificationJob(NotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }

    /**
     * Starts the daily job once, right away, without changing its regular daily window.
     */
    public static void scheduleNow() {
        DailyJob.startNowOnce(new JobRequest.Builder(TAG));
    }

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Job.Params params) {
        Timber.d("onRunDailyJob %s", params);
    
        notificationTask.run();
    
        // Always SUCCESS, so the library keeps the job booked for the next day.
        return DailyJobResult.SUCCESS;
    }

    public static void schedule(SharedPreferences settings) {
        final boolean alerts = settings.getBoolean("alerts", true);
        if (alerts) {   
            String alertTime = settings.getString("prefAlertTime", "09:00");
            final int hour = TimePickerFragment.getHour(alertTime);
            final int minute = TimePickerFragment.getMinute(alertTime);
            // Window bounds are milliseconds after midnight. "09:00" gives 9 × 3,600,000 =
            // 32,400,000, and the end adds 300,000 for a five-minute window.
            final long startMs = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);
            final long endMs = startMs + TimeUnit.MINUTES.toMillis(5);

            Timber.d("Start Job=%s startMs=%s, endMs=%s", TAG, new Date(startMs).toString(), new Date(endMs).toString());
            DailyJob.schedule(new JobRequest.Builder(TAG), startMs, endMs);
        } else {
            Timber.d("Alert disabled. Omit schedule");
            JobManager.instance().cancelAllForTag(TAG);
        }
    }
}
