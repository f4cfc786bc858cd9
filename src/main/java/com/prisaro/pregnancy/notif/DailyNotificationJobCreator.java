/*
 * Hands the android-job JobManager a DailyNotificationJob carrying the NotificationTask given at
 * construction when the tag is DailyNotificationJob.TAG. For any other tag it returns null, so
 * another registered creator can handle it.
 */
package com.prisaro.pregnancy.notif;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DailyNotificationJobCreator implements JobCreator {

    private final NotificationTask notificationTask;

    public DailyNotificationJobCreator(NotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }

    @Override
    public Job create(@NonNull String tag) {
        if (DailyNotificationJob.TAG.equals(tag)) {
            return new DailyNotificationJob(notificationTask);
        } else {
            return null;
        }
    }
}
