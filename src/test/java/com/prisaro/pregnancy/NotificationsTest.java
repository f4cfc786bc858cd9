/*
 * Robolectric tests for the app's notifications. They cover the daily job scheduled through the
 * Evernote JobManager, what that job posts, the preference switches and the notification
 * permission. They also cover per-event reminders run as SingleNotificationJob and how
 * NotificationAutostart reschedules them. The helpers read scheduled requests by tag and run them
 * through AppDriver. They look up posted notifications by id, so each test only starts the app,
 * flips switches and asserts on the job requests and on the notification manager.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.preference.SwitchPreferenceCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.notif.DailyNotificationJob;
import com.prisaro.pregnancy.notif.NotificationAutostart;
import com.prisaro.pregnancy.notif.NotificationTask;
import com.prisaro.pregnancy.notif.SingleNotificationJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/** Jobs 14 and 15: daily notifications, event reminders, boot and the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestCase {

    /**
     * Shared by every helper, so all checks read the permissions, system services and package
     * manager of the one test application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantNotifications() {
        // Runs before each test so that jobs can post. Tests of the denied path call
        // denyPermissions before starting the app, which overrides this grant.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Gives every pending request with the tag, or an empty set. Callers that take
     * iterator().next() throw NoSuchElementException when nothing is scheduled, so a missing job
     * fails the test there.
     */
    private static Set<JobRequest> scheduled(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    /**
     * Finds the active notification with the given id, or null when none has it, which is how the
     * tests assert that a kind was not posted. Event reminders use the id 100 plus the event id.
     */
    private Notification posted(int id) {
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications()) {
            if (n.getId() == id) return n.getNotification();
        }
        return null;
    }

    private void runDailyJob() {
        // Clears what is already shown, so posted() afterwards sees only what this run of the job
        // posts.
        notifications().cancelAll();
        // Runs the first daily request and requires SUCCESS, including the case where the job
        // posts nothing.
        assertEquals(Job.Result.SUCCESS, AppDriver.runJob(scheduled(DailyNotificationJob.TAG).iterator().next()));
    }

    private static void toggle(TabActivityMain main, String key) {
        ((SwitchPreferenceCompat) AppDriver.fragment(main, TabFragmentPreference.class).findPreference(key)).performClick();
        // The click flips the switch and fires its change listener, and idling lets the work it
        // posts, such as rescheduling, finish before the next assertion.
        AppDriver.idle();
    }

    @Test
    public void calendarSchedulesTheDailyJobAtTheAlertTimeAndAlertsOffCancelIt() {
        TabActivityMain main = AppDriver.startPregnant(30);
        JobRequest daily = scheduled(DailyNotificationJob.TAG).iterator().next();
        // Starting the app schedules the daily job with a window that starts at 9 * 3600000 =
        // 32,400,000 ms (nine hours). The window ends 300,000 ms, five minutes, later.
        assertEquals(9 * 3600000L, daily.getExtras().getLong("EXTRA_START_MS", -1));
        assertEquals(9 * 3600000L + 300000L, daily.getExtras().getLong("EXTRA_END_MS", -1));

        AppDriver.fragment(main, TabFragmentPreference.class).findPreference("prefAlertTime").performClick();
        AppDriver.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 7:30 must give a start of 7 * 3600000 + 30 * 60000 = 27,000,000 ms.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        List<Long> starts = new ArrayList<>();
        // Every daily request is read, so the check passes whether or not another daily request is
        // still scheduled beside the new one.
        for (JobRequest r : scheduled(DailyNotificationJob.TAG)) starts.add(r.getExtras().getLong("EXTRA_START_MS", -1));
        assertTrue(starts.toString(), starts.contains(7 * 3600000L + 30 * 60000L));

        toggle(main, "alerts");
        // Flipping "alerts" leaves no daily request at all.
        assertTrue(scheduled(DailyNotificationJob.TAG).isEmpty());
    }

    @Test
    public void dailyJobPostsTheNewWeekAndTheImportantDateOnceAndOpensTheGate() {
        // Day 70 is the first day of week 10. That day has the "First ultrasound screening"
        // important date but no trimester change.
        AppDriver.startPregnant(10 * 7);
        runDailyJob();
        Notification week = posted(NotificationTask.NEW_WEEK);
        assertEquals(NotificationTask.CHANNEL_ID, week.getChannelId());
        assertEquals("Week 10 of your pregnancy has begun", week.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(week.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Tapping the notification opens ActivityPassword, not the main screen.
        assertEquals(ActivityPassword.class.getName(),
                shadowOf(week.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("First ultrasound screening", posted(NotificationTask.IMPORTANT_DATE).extras.getString(Notification.EXTRA_TEXT));
        assertNull(posted(NotificationTask.NEW_TRIMESTER));

        runDailyJob();
        assertNotNull(posted(NotificationTask.NEW_WEEK));
        // A second run on the same day posts the week again but not the important date, so the job
        // must keep a record that the date was already announced.
        assertNull(posted(NotificationTask.IMPORTANT_DATE));
    }

    @Test
    public void trimestersStartAtWeeks13And26AndTheDueDateIsAnnounced() {
        // 13 * 7 = 91 days gives the 2nd trimester. 26 * 7 = 182 gives the 3rd. Each startPregnant
        // call restarts the app with a new date.
        AppDriver.startPregnant(13 * 7);
        runDailyJob();
        assertEquals("The 2nd trimester has begun", posted(NotificationTask.NEW_TRIMESTER).extras.getString(Notification.EXTRA_TEXT));
        AppDriver.startPregnant(26 * 7);
        runDailyJob();
        assertEquals("The 3rd trimester has begun", posted(NotificationTask.NEW_TRIMESTER).extras.getString(Notification.EXTRA_TEXT));
        AppDriver.startPregnant(26 * 7 + 1);
        runDailyJob();
        assertNull(posted(NotificationTask.NEW_TRIMESTER));
        // Day 183 is not the first day of a week, so neither the week nor the trimester
        // notification is posted.
        assertNull(posted(NotificationTask.NEW_WEEK));
        AppDriver.startPregnant(PregnancyManager.DAYS_TO_BIRTH);
        runDailyJob();
        // DAYS_TO_BIRTH days in, the important date is the birth itself.
        assertEquals("Today birth date", posted(NotificationTask.IMPORTANT_DATE).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void switchesSilenceTheirKindsAndAlertsSilenceAll() {
        TabActivityMain main = AppDriver.startPregnant(10 * 7);
        // "alert_all" is flipped before "event_new_week". After both flips, only the new-week kind
        // is missing and the important date still posts.
        toggle(main, "alert_all");
        toggle(main, "event_new_week");
        runDailyJob();
        assertNull(posted(NotificationTask.NEW_WEEK));
        assertNotNull(posted(NotificationTask.IMPORTANT_DATE));

        toggle(main, "alert_all");
        // The request is taken before "alerts" is flipped, because the flip cancels it. Running it
        // afterwards then shows that the job also checks the switch when it runs, not only when it
        // is scheduled.
        JobRequest daily = scheduled(DailyNotificationJob.TAG).iterator().next();
        toggle(main, "alerts");
        notifications().cancelAll();
        AppDriver.runJob(daily);
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void withoutThePermissionNothingIsPosted() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppDriver.startPregnant(10 * 7);
        // runDailyJob still requires SUCCESS, so a missing permission suppresses the posting
        // without failing the job.
        runDailyJob();
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void futureEventGetsAReminderAtItsTimeAndBootReschedulesIt() {
        TabActivityMain main = AppDriver.startPregnant(60);
        AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_main).performClick();
        AlertDialog dialog = AppDriver.newEventDialog(main);
        // daysAgo(-1) is tomorrow. The dialog's date and time pickers set 10:00 on that day, so
        // the event lies in the future and gets a reminder.
        Calendar tomorrow = AppDriver.daysAgo(-1);
        dialog.findViewById(R.id.btnNewEvent_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        dialog.findViewById(R.id.btnNewEvent_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ((TextView) dialog.findViewById(R.id.newEvent_comment)).setText("call the doctor");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        CalendarEvent event = new CalendarEventsManager(app).getCalendarEvents(EventType.NOTICE).get(0);
        JobRequest reminder = scheduled(SingleNotificationJob.TAG).iterator().next();
        // The reminder carries the event id in its extras, which is how the job finds the event
        // when it runs.
        assertEquals(event.getId(), reminder.getExtras().getInt(SingleNotificationJob.EVENT_ID, -1));
        // The start delay must equal the time until the event within one minute. For example, an
        // event 20 hours away needs a start near 72,000,000 ms.
        assertTrue(Math.abs(event.getTimestamp() - System.currentTimeMillis() - reminder.getStartMs()) < 60000);

        AppDriver.runJob(reminder);
        Notification shown = posted(100 + event.getId());
        assertEquals("Notice", shown.extras.getString(Notification.EXTRA_TITLE));
        // The title names the event type. The text puts the time in brackets before the comment.
        assertEquals("[10:00] call the doctor", shown.extras.getString(Notification.EXTRA_TEXT));

        JobManager.instance().cancelAll();
        // With all jobs cancelled, an app-replaced broadcast schedules no reminder.
        new NotificationAutostart().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(scheduled(SingleNotificationJob.TAG).isEmpty());
        new NotificationAutostart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, scheduled(SingleNotificationJob.TAG).size());
        // The boot broadcast rebuilds exactly one reminder for the future event and exactly one
        // daily job.
        assertEquals(1, scheduled(DailyNotificationJob.TAG).size());
        List<android.content.pm.ResolveInfo> boot = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        boolean declared = false;
        // Besides calling onReceive directly, the manifest must register the receiver for
        // BOOT_COMPLETED, or nothing would run on a real boot.
        for (android.content.pm.ResolveInfo r : boot) declared |= NotificationAutostart.class.getName().equals(r.activityInfo.name);
        assertTrue(declared);

        new CalendarEventsManager(app).deleteCalendarEvent(event.getId());
        notifications().cancelAll();
        // The event is deleted but its rescheduled reminder still runs. It must post nothing, so
        // the job looks the event up at run time and handles it being gone.
        AppDriver.runJob(scheduled(SingleNotificationJob.TAG).iterator().next());
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void futureNoticesOffCancelTheReminders() {
        TabActivityMain main = AppDriver.startPregnant(60);
        CalendarEventsManager events = new CalendarEventsManager(app);
        events.addCalendarEvent(AppDriver.daysAgo(-2).getTimeInMillis(), EventType.WEIGHT, "60");
        // A future weight entry gets no reminder.
        assertTrue(scheduled(SingleNotificationJob.TAG).isEmpty());
        events.addCalendarEvent(AppDriver.daysAgo(-2).getTimeInMillis(), EventType.DRUG, "iron");
        // A future drug entry does get one.
        assertEquals(1, scheduled(SingleNotificationJob.TAG).size());

        toggle(main, "event_future_notice");
        events.addCalendarEvent(AppDriver.daysAgo(-3).getTimeInMillis(), EventType.HEALTH, "visit");
        // After flipping "event_future_notice", a new health event still adds a second reminder.
        assertEquals(2, scheduled(SingleNotificationJob.TAG).size());
        toggle(main, "alert_all");
        events.addCalendarEvent(AppDriver.daysAgo(-3).getTimeInMillis(), EventType.HEALTH, "visit");
        // After flipping "alert_all", the next add leaves no reminders, including the two
        // scheduled earlier.
        assertTrue(scheduled(SingleNotificationJob.TAG).isEmpty());
    }

    @Test
    public void permissionAnswerReachesTheDispatcher() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TabActivityMain main = AppDriver.launch();
        // With the permission denied, launching the main screen asks for POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        List<String> logged = AppDriver.logsWhile(() -> {
            // Both answers reuse the request code from the real request, so the activity routes
            // them to its notification handler. The captured log must show both branches.
            main.onRequestPermissionsResult(request, asked, new int[]{PackageManager.PERMISSION_DENIED});
            main.onRequestPermissionsResult(request, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        });
        assertTrue(logged.toString(), logged.contains("OnNotificationsPermissionDenied"));
        assertTrue(logged.toString(), logged.contains("OnNotificationsPermissionAllowed"));
    }
}
