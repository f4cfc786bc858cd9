/*
 * Robolectric tests cover the kicks tab and its movement dialog, the home-screen widget and the
 * back key. recordSession plays a whole session in DialogMoving: an optional past date, kick taps,
 * a note, time passing on the main looper and Stop. Tests then read the stored KICK events
 * directly from CalendarEventsManager and also check the tab's counter and list. The static
 * lastChronometerText is set by each recordSession and read right after it.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prisaro.pregnancy.db.CalendarEventsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Jobs 10, 11 and 18: the kicks tab and its dialog, the widget and the back key. */
@RunWith(RobolectricTestRunner.class)
public class KicksWidgetBackTest extends AppTestCase {

    /**
     * Root view of the kicks fragment, with its button, counter, filter and list.
     */
    private static View kicks(TabActivityMain main) {
        return AppDriver.fragment(main, TabFragmentKicks.class).getView();
    }

    /**
     * Opens the movement dialog through the tab's button and takes the dialog from its
     * DialogMoving fragment.
     */
    private static AlertDialog openMovingDialog(TabActivityMain main) {
        kicks(main).findViewById(R.id.fab_kicks).performClick();
        AppDriver.idle();
        AlertDialog dialog = (AlertDialog) AppDriver.fragment(main, DialogMoving.class).getDialog();
        // the host leaves a dialog's window invisible, which stops its chronometer: tell it, as a device does
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.chrMoveDuration), "onWindowVisibilityChanged",
                ReflectionHelpers.ClassParameter.from(int.class, View.VISIBLE));
        return dialog;
    }

    /**
     * Chronometer text captured just before Stop in the latest recordSession, because the dialog
     * closes once Stop is pressed.
     */
    private static String lastChronometerText;

    /** Counts kicks with + and -, lets the chronometer run and presses Stop. */
    private static void recordSession(TabActivityMain main, int ups, int downs, int seconds, String note, int daysAgo) {
        // A positive daysAgo moves the session date through the DatePickerDialog before counting
        // starts; zero keeps today.
        AlertDialog dialog = openMovingDialog(main);
        if (daysAgo > 0) {
            dialog.findViewById(R.id.btnMoveDate).performClick();
            Calendar day = AppDriver.daysAgo(daysAgo);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        // All up taps come before down taps, so with 4 ups and 1 down the count is 3.
        for (int i = 0; i < ups; i++) dialog.findViewById(R.id.btnKickUp).performClick();
        for (int i = 0; i < downs; i++) dialog.findViewById(R.id.btnKickDown).performClick();
        ((EditText) dialog.findViewById(R.id.edtMoveNote)).setText(note);
        // Advancing the clock an extra half second lets the chronometer reach the full number of
        // seconds: 65 becomes 65.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
        lastChronometerText = ((TextView) dialog.findViewById(R.id.chrMoveDuration)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static List<CalendarEvent> storedKicks(TabActivityMain main) {
        // Reads KICK events from the database rather than through the UI.
        return new CalendarEventsManager(main).getCalendarEvents(EventType.KICK);
    }

    @Test
    public void movementDialogCountsKicksTimesTheSessionAndSavesOneKickEvent() {
        TabActivityMain main = AppDriver.startPregnant(150);
        AlertDialog dialog = openMovingDialog(main);
        // A fresh dialog shows 00:00, and a down tap at zero leaves the count at 0, never
        // negative.
        assertEquals("00:00", ((TextView) dialog.findViewById(R.id.chrMoveDuration)).getText().toString());
        dialog.findViewById(R.id.btnKickDown).performClick();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.txtKicksCount)).getText().toString());
        dialog.dismiss();

        recordSession(main, 4, 1, 65, "after lunch", 0);
        List<CalendarEvent> saved = storedKicks(main);
        assertEquals(1, saved.size());
        String shown = lastChronometerText;
        // After 65 s the display may read 01:05 or a little more, so only the "01:0" prefix is
        // fixed.
        assertTrue(shown, shown.startsWith("01:0"));
        // The seconds are taken from the shown text: "01:05" gives substring "05", so the expected
        // comment is "Kicks: 3, duration: 1 min 5 sec, after lunch".
        String expected = "Kicks: 3, duration: 1 min " + Integer.parseInt(shown.substring(3)) + " sec, after lunch";
        assertEquals(expected, saved.get(0).getComment());
        View tab = kicks(main);
        // One saved session counts as 1, not as its 3 kicks.
        assertEquals("1", ((TextView) tab.findViewById(R.id.txtMovingsLast24Hour)).getText().toString());
        ListView list = tab.findViewById(R.id.lvKicks);
        assertEquals(1, list.getCount());
        // The list row puts a bracketed prefix before the comment, and only the text after "] " is
        // checked.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.calendarEventListElement_comment))
                .getText().toString().endsWith("] " + expected));
    }

    @Test
    public void sessionWithoutKicksOrNoteKeepsOnlyItsDuration() {
        TabActivityMain main = AppDriver.startPregnant(150);
        // A blank note and zero kicks leave only "Duration: …"; storedKicks lists the newest
        // first, so index 2 is this first session.
        recordSession(main, 0, 0, 3, " ", 0);
        recordSession(main, 1, 0, 7, "", 0);
        recordSession(main, 0, 0, 3725, "", 0);
        List<CalendarEvent> saved = storedKicks(main);
        assertEquals("Duration: 3 sec", saved.get(2).getComment());
        assertEquals("Kicks: 1, duration: 7 sec", saved.get(1).getComment());
        // 3725 s is 1 h 2 min 5 s: the chronometer shows "1:02:05" while the comment counts it as
        // 62 min 5 sec.
        assertEquals("1:02:05", lastChronometerText);
        assertEquals("Duration: 62 min 5 sec", saved.get(0).getComment());
    }

    @Test
    public void filterNarrowsTheListAndDeleteRemovesAfterConfirmation() {
        TabActivityMain main = AppDriver.startPregnant(200);
        // Four sessions dated 0, 3, 20 and 100 days ago give the filter one more match at each
        // wider range.
        recordSession(main, 1, 0, 1, "", 0);
        recordSession(main, 2, 0, 1, "", 3);
        recordSession(main, 3, 0, 1, "", 20);
        recordSession(main, 4, 0, 1, "", 100);
        Calendar threeDaysAgo = AppDriver.daysAgo(3);
        // Index 1 is the session from three days ago, whose time must stay within ten minutes of
        // now.
        assertTrue("a picked date keeps the time of day",
                Math.abs(storedKicks(main).get(1).getTimestamp() - threeDaysAgo.getTimeInMillis()) < 600000);

        View tab = kicks(main);
        Spinner filter = tab.findViewById(R.id.sprLastMovingsFilter);
        TextView count = tab.findViewById(R.id.txtMovingsLast24Hour);
        // Position 1 is preselected; position p is expected to count p + 1 sessions, checked from
        // the widest range to the narrowest.
        assertEquals(1, filter.getSelectedItemPosition());
        int[] expected = {1, 2, 3, 4};
        for (int position = 3; position >= 0; position--) {
            filter.setSelection(position);
            AppDriver.idle();
            assertEquals(filter.getSelectedItem().toString(), String.valueOf(expected[position]), count.getText().toString());
        }

        ListView list = tab.findViewById(R.id.lvKicks);
        View row = list.getAdapter().getView(0, null, list);
        // The loop ends on position 0, which shows only today's session, so row 0 is that one; it
        // is deleted once the alert is confirmed.
        row.findViewById(R.id.calendarEventListElement_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("0", count.getText().toString());
        assertEquals(0, list.getCount());
        // Only the deleted event leaves the database, so the three older sessions remain.
        assertEquals(3, storedKicks(main).size());
    }

    @Test
    public void withoutLastPeriodTheCalendarAndKickButtonsShowTheWelcomeHelp() {
        // Without a last period a dialog already shows at launch, so the check needs a newer
        // dialog after the click.
        TabActivityMain main = AppDriver.launch();
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_main).performClick();
        AppDriver.idle();
        assertTrue(atStart != ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Neither button opens its own dialog, only the Welcome help.
        assertTrue(AppDriver.fragment(main, NewEventDialogFragment.class) == null);
        kicks(main).findViewById(R.id.fab_kicks).performClick();
        AppDriver.idle();
        assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(AppDriver.fragment(main, DialogMoving.class) == null);
    }

    @Test
    public void widgetOpensTheKicksTabWithTheMovementDialogOnce() {
        TabActivityMain main = AppDriver.startPregnant(150);
        // The manifest must register WidgetAddKick as a receiver for widget updates in this
        // package.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(main.getPackageName());
        List<ResolveInfo> receivers = main.getPackageManager().queryBroadcastReceivers(update, 0);
        assertEquals(WidgetAddKick.class.getName(), receivers.get(0).activityInfo.name);

        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        // The shadow inflates the widget layout, so clicking its image fires the widget's
        // PendingIntent, which starts TabActivityMain with ADD_KICK_ACTION.
        int id = shadowOf(widgets).createWidget(WidgetAddKick.class, R.layout.widget_addkick);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.imgWigdetAddKick).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetAddKick.ADD_KICK_ACTION, tap.getAction());
        assertEquals(TabActivityMain.class.getName(), tap.getComponent().getClassName());

        // The widget's intent opens page 5, the kicks tab, with one movement dialog.
        TabActivityMain opened = AppDriver.open(tap);
        assertEquals(5, ((ViewPager) opened.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, countMovingDialogs(opened));
        // Refreshing the kicks fragment again must not open a second dialog.
        opened.updateKicksFragment();
        AppDriver.idle();
        assertEquals(1, countMovingDialogs(opened));
    }

    /**
     * Counts DialogMoving instances among the support fragment manager's fragments.
     */
    private static int countMovingDialogs(TabActivityMain main) {
        int dialogs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogMoving) dialogs++;
        }
        return dialogs;
    }

    @Test
    public void backReturnsToTheCalendarThenLeavesOnASecondPressWithinTwoSeconds() {
        TabActivityMain main = AppDriver.launch();
        ViewPager pager = main.findViewById(R.id.pager);
        // From page 3, back returns to page 0 and keeps the activity.
        pager.setCurrentItem(3);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        // The first press on page 0 only shows the exit toast.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s that press no longer counts, so the next one toasts again, and only an
        // immediate second press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
