/*
 * Gives JobManager a SingleNotificationJob wired to the shared SingleNotificationTask for
 * SingleNotificationJob.TAG. For any other tag it returns null, so other registered creators can
 * build their own jobs.
 */
package com.prisaro.pregnancy.notif;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class SingleNotificationJobCreator implements JobCreator {

    private final SingleNotificationTask notificationTask;

    public SingleNotificationJobCreator(SingleNotificationTask notificationTask) {
        this.notificationTask = notificationTask;
    }

    @Override
    public Job create(@NonNull String tag) {        
        if (SingleNotificationJob.TAG.equals(tag)) {
            return new SingleNotificationJob(notificationTask);
        } else {
            return null;
        }
    }
}
