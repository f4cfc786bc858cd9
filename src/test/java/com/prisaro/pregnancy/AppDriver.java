package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.prisaro.pregnancy.db.DBOpenHelper;
import com.prisaro.pregnancy.util.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Drives the app as a user does: from the launcher activity, through its tabs and dialogs.
 */
final class AppDriver {

    private AppDriver() {
    }

    /** The app's static singletons outlive one test's Application: start each test afresh. */
    static void reset() {
        PregnancyManager.mInstance = null;
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TabFragmentMain.class, "mSelectedDay", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** android-job keeps its manager for the process: let the next test's App create its own. */
    static void finish() {
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
    }

    /** Runs a scheduled job as android-job's services do: built by the registered creators. */
    static Job.Result runJob(JobRequest request) {
        return new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
                .executeJobRequest(request, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts ActivityPassword, as the launcher does, and follows it to the tabs. */
    static TabActivityMain launch() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityPassword gate = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(TabActivityMain.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    static TabActivityMain open(Intent intent) {
        TabActivityMain main = Robolectric.buildActivity(TabActivityMain.class, intent).setup().get();
        idle();
        return main;
    }

    /** The newest fragment of that class: the update*Fragment methods add fresh ones. */
    static <T extends Fragment> T fragment(TabActivityMain activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** Picks the last-period date in the preferences tab's date picker. */
    static void pickLastMense(TabActivityMain activity, Calendar date) {
        TabFragmentPreference prefs = fragment(activity, TabFragmentPreference.class);
        Preference lastMense = prefs.findPreference(Const.PREF_LAST_MENSE);
        lastMense.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Launches the app and sets the last period that many days before today. */
    static TabActivityMain startPregnant(int daysAgo) {
        TabActivityMain main = launch();
        pickLastMense(main, daysAgo(daysAgo));
        return main;
    }

    /** The open add-event dialog, after a button showed it. */
    static AlertDialog newEventDialog(TabActivityMain activity) {
        idle();
        NewEventDialogFragment dialog = fragment(activity, NewEventDialogFragment.class);
        return (AlertDialog) dialog.getDialog();
    }

    /** Chooses the type, types the text and presses Add in the open add-event dialog. */
    static void addEvent(TabActivityMain activity, int type, String text) {
        AlertDialog dialog = newEventDialog(activity);
        ((Spinner) dialog.findViewById(R.id.newEvent_eventType)).setSelection(type);
        idle();
        ((TextView) dialog.findViewById(R.id.newEvent_comment)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the app logs through Timber while the action runs. */
    static List<String> logsWhile(Runnable action) {
        List<String> logged = new ArrayList<>();
        Timber.Tree recorder = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        };
        Timber.plant(recorder);
        try {
            action.run();
        } finally {
            Timber.uproot(recorder);
        }
        return logged;
    }

    static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }
}
