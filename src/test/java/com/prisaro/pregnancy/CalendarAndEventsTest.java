/*
 * Robolectric tests of the calendar grid, the add-event dialog, the day tab, the important dates
 * on the summary tab and the pregnancy arithmetic behind them. Most tests set a last period a
 * given number of days back with AppDriver.startPregnant, then read cells through GridCellAdapter.
 * In that adapter, a cell's dayType picks its bg_type_<dayType>_selector background. Events are
 * added through the dialog and then checked both on screen and directly through
 * CalendarEventsManager. Terms are counted from the last-period date, so a date D days back is D /
 * 7 weeks and D % 7 days; for example, 100 days gives 14 weeks and 2 days.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.WeeksAndDays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Jobs 4 to 7: the calendar, adding events, the day tab and the important dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndEventsTest extends AppTestCase {

    private static View calendarView(TabActivityMain main) {
        return AppDriver.fragment(main, TabFragmentMain.class).getView();
    }

    private static GridView grid(TabActivityMain main) {
        return calendarView(main).findViewById(R.id.calendar);
    }

    /** The in-month cell of the given day of the shown month. */
    private static int position(GridCellAdapter adapter, int dayOfMonth) {
        // A single Calendar is reused for every cell. Cells are scanned in grid order, and the
        // first one with a dayType above 0 and a matching day of month wins, so cells of type 0
        // are never returned.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < adapter.getCount(); i++) {
            day.setTimeInMillis(adapter.getItem(i).dayTimeStampInMillis);
            if (adapter.getItem(i).dayType > 0 && day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) return i;
        }
        // Throws instead of returning -1, so a missing day fails the test right here and not at a
        // later index lookup.
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    private static int background(View view) {
        // Compares the resource id the background drawable was created from, not the drawable
        // objects.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void calendarColoursWeeksMarksTodayAndShowsTheDaysEvents() {
        // 100 days back is 14 weeks and 2 days, which is the term the card must show later.
        TabActivityMain main = AppDriver.startPregnant(100);
        calendarView(main).findViewById(R.id.fab_main).performClick();
        // Typed with a comma; the cell later shows 62.5kg, so the comma is read as a decimal
        // point.
        AppDriver.addEvent(main, EventType.WEIGHT, "62,5");
        calendarView(main).findViewById(R.id.fab_main).performClick();
        AppDriver.addEvent(main, EventType.BASAL, "36.6");
        calendarView(main).findViewById(R.id.fab_main).performClick();
        AppDriver.addEvent(main, EventType.NOTICE, "note");

        GridView grid = grid(main);
        // the grid keeps within the height its frame allows, so rows below it scroll into view
        assertEquals(((View) grid.getParent()).getHeight(), grid.getHeight());
        GridCellAdapter adapter = (GridCellAdapter) grid.getAdapter();
        // The cell count is a multiple of seven: the grid is made of full week rows.
        assertEquals(0, adapter.getCount() % 7);
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            int type = adapter.getItem(i).dayType;
            // Each background resource is looked up by name from the cell's dayType; for example,
            // type 4 maps to bg_type_4_selector.
            assertEquals(main.getResources().getIdentifier("bg_type_" + type + "_selector", "drawable", main.getPackageName()),
                    background(cell.findViewById(R.id.calendar_day_main)));
        }
        View today = adapter.getView(position(adapter, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), null, grid);
        // 100 days: week 14, second trimester, an even week
        assertEquals(R.drawable.bg_type_4_selector, background(today.findViewById(R.id.calendar_day_main)));
        // The second layer of today's cell carries the current-day marker.
        assertEquals(R.drawable.bg_type_cur, background(today.findViewById(R.id.calendar_day_cur_or_sel)));
        // The weight and temperature shown in the cell are today's values, with units appended.
        assertEquals("62.5kg", AppDriver.text(today, R.id.txtWeight));
        assertEquals("36.6\u00b0", AppDriver.text(today, R.id.txtBasal));
        // The notice added above shows its icon; no drug event was added, so the drug icon stays
        // hidden.
        assertEquals(View.VISIBLE, today.findViewById(R.id.imgNotice).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.imgDrug).getVisibility());
        // Tapping the cell fills the card below the grid with the day's values, its term and its
        // trimester.
        today.findViewById(R.id.calendar_day_gridcell).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.text(calendarView(main), R.id.selectedDayMonthYearText).contains(": 62.5kg 36.6\u00b0\nterm - 14 wks, 2 dys, 2nd trimester"));
    }

    @Test
    public void dueDateCellAndCardAreMarked() {
        // Going DAYS_TO_BIRTH days back puts the due date on today, at 40 weeks and 0 days, so
        // today's cell carries the important-date marker in place of the current-day one.
        TabActivityMain main = AppDriver.startPregnant(PregnancyManager.DAYS_TO_BIRTH);
        GridView grid = grid(main);
        GridCellAdapter adapter = (GridCellAdapter) grid.getAdapter();
        View today = adapter.getView(position(adapter, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), null, grid);
        assertEquals(R.drawable.bg_type_important, background(today.findViewById(R.id.calendar_day_cur_or_sel)));
        // The due date's main background is the type 6 selector.
        assertEquals(R.drawable.bg_type_6_selector, background(today.findViewById(R.id.calendar_day_main)));
        assertTrue(AppDriver.text(calendarView(main), R.id.selectedDayMonthYearText).contains("birth date\nterm - 40 wks, 0 dys, 3rd trimester"));
    }

    @Test
    public void monthButtonsCrossTheYearsEnd() {
        TabActivityMain main = AppDriver.startPregnant(30);
        Calendar shown = Calendar.getInstance();
        View next = calendarView(main).findViewById(R.id.nextMonth);
        // One click for each month from the current one through December; for example, starting in
        // October gives three clicks, through November and December, which lands on January of
        // next year.
        for (int month = shown.get(Calendar.MONTH); month <= Calendar.DECEMBER; month++) next.performClick();
        AppDriver.idle();
        assertEquals("January " + (shown.get(Calendar.YEAR) + 1), AppDriver.text(calendarView(main), R.id.currentMonth));
        GridCellAdapter adapter = (GridCellAdapter) grid(main).getAdapter();
        Calendar first = Calendar.getInstance();
        // Day 1 of the shown grid must be in January, so the cells moved to the new year and not
        // just the title.
        first.setTimeInMillis(adapter.getItem(position(adapter, 1)).dayTimeStampInMillis);
        assertEquals(Calendar.JANUARY, first.get(Calendar.MONTH));

        // a rebuilt calendar reopens on the month of the chosen day, and so do the charts
        adapter.getView(position(adapter, 31), null, grid(main)).findViewById(R.id.calendar_day_gridcell).performClick();
        // Day 31 exists in every January, so this tap works whatever today's date is.
        AppDriver.idle();
        main.updateMainFragment();
        main.updateChartsFragment();
        AppDriver.idle();
        assertEquals("January " + (shown.get(Calendar.YEAR) + 1), AppDriver.text(calendarView(main), R.id.currentMonth));
        View charts = AppDriver.fragment(main, TabFragmentCharts.class).getView();
        // The charts tab opened on January as well, so one click forward there shows February.
        charts.findViewById(R.id.nextMonth).performClick();
        assertEquals("February " + (shown.get(Calendar.YEAR) + 1), AppDriver.text(charts, R.id.currentMonth));

        // Going back from January crosses the year in the other direction.
        calendarView(main).findViewById(R.id.prevMonth).performClick();
        AppDriver.idle();
        assertEquals("December " + shown.get(Calendar.YEAR), AppDriver.text(calendarView(main), R.id.currentMonth));
    }

    @Test
    public void weeksCountWholeDaysAcrossTheClocksGoingForward() {
        // The default zone is process-wide, so it is saved here and restored in finally to keep
        // later tests on their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar now = Calendar.getInstance();
            // February 1st to April 5th of a past spring crosses the change to summer time
            int year = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) > Calendar.APRIL ? 0 : 1);
            Calendar lastPeriod = Calendar.getInstance();
            lastPeriod.set(year, Calendar.FEBRUARY, 1);
            TabActivityMain main = AppDriver.launch();
            AppDriver.pickLastMense(main, lastPeriod);
            // Counts months from January of the chosen year up to now, then clicks back once for
            // each month above April; for example, June of the following year gives 12 + 5 = 17
            // and 14 clicks, back to April.
            for (int month = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH); month > Calendar.APRIL; month--) {
                calendarView(main).findViewById(R.id.prevMonth).performClick();
            }
            AppDriver.idle();
            GridCellAdapter adapter = (GridCellAdapter) grid(main).getAdapter();
            // Taps April 5th in the April grid.
            adapter.getView(position(adapter, 5), null, grid(main)).findViewById(R.id.calendar_day_gridcell).performClick();
            AppDriver.idle();
            // LocalDate counts whole dates: 63 days in a common year gives 9 weeks 0 days, and 64
            // in a leap year gives 9 weeks 1 day. The lost hour of the clock change must not cut a
            // day off.
            long days = ChronoUnit.DAYS.between(LocalDate.of(year, 2, 1), LocalDate.of(year, 4, 5));
            assertTrue(AppDriver.text(calendarView(main), R.id.selectedDayMonthYearText)
                    .contains("term - " + days / 7 + " wks, " + days % 7 + " dys"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tappingADaySelectsItAndTheCardOpensTheDayTab() {
        TabActivityMain main = AppDriver.startPregnant(30);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        GridView grid = grid(main);
        GridCellAdapter adapter = (GridCellAdapter) grid.getAdapter();
        // Picks the 1st of the month, or the 2nd when today is the 1st, so the tapped day always
        // differs from today.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // The item is read before the tap, to compare its date and term with what the card and the
        // day tab show.
        CalendarDay day = adapter.getItem(position(adapter, dayOfMonth));
        adapter.getView(position(adapter, dayOfMonth), null, grid).findViewById(R.id.calendar_day_gridcell).performClick();
        AppDriver.idle();
        // redrawn cells mark the tapped day, not the one selected before
        View today = adapter.getView(position(adapter, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), null, grid);
        View tapped = adapter.getView(position(adapter, dayOfMonth), null, grid);
        AppDriver.idle();
        assertFalse(today.isSelected());
        assertTrue(tapped.isSelected());

        Date date = day.getDate();
        // The card begins with the tapped date in the default locale's "d MMMM, EEE" form,
        // followed by a colon.
        assertTrue(AppDriver.text(calendarView(main), R.id.selectedDayMonthYearText).startsWith(new SimpleDateFormat("d MMMM, EEE").format(date) + ":"));
        // The title of the second tab follows the selected day.
        assertEquals(new SimpleDateFormat("d MMMM").format(date), tabs.getTabAt(1).getText().toString());
        // The day tab starts with the same term text that the tapped cell holds.
        assertTrue(AppDriver.text(AppDriver.fragment(main, TabFragmentDay.class).getView(), R.id.dayType)
                .startsWith(day.weeksAndDays.getWeeksAndDaysString(main)));

        // Tapping the card switches the pager to the day tab, at index 1.
        calendarView(main).findViewById(R.id.selectedDayMonthYear).performClick();
        AppDriver.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        // After the calendar tab is selected and then selected again, the card shows today once
        // more.
        tabs.getTabAt(0).select();
        tabs.getTabAt(0).select();
        AppDriver.idle();
        assertTrue(AppDriver.text(calendarView(main), R.id.selectedDayMonthYearText)
                .startsWith(new SimpleDateFormat("d MMMM, EEE").format(new Date()) + ":"));
    }

    @Test
    public void addEventDialogOffersTheTypesWithTheirInputsAndStoresWhatIsPicked() throws InterruptedException {
        TabActivityMain main = AppDriver.startPregnant(50);
        calendarView(main).findViewById(R.id.fab_main).performClick();
        AlertDialog dialog = AppDriver.newEventDialog(main);
        Spinner types = dialog.findViewById(R.id.newEvent_eventType);
        AutoCompleteTextView comment = dialog.findViewById(R.id.newEvent_comment);
        View time = dialog.findViewById(R.id.btnNewEvent_time);
        // Six types are offered; each EventType constant is also its spinner position, which
        // setSelection(EventType.HEALTH) relies on.
        assertEquals(6, types.getAdapter().getCount());
        View row = types.getAdapter().getView(EventType.HEALTH, null, types);
        assertEquals("Health", AppDriver.text(row, R.id.text));

        types.setSelection(EventType.HEALTH);
        AppDriver.idle();
        // The comment hint changes with the chosen type.
        assertEquals("Describe your health or a visit", comment.getHint().toString());
        comment.setText("B");
        // Suggestions arrive asynchronously, so the test polls up to 100 times, 20 ms apart (about
        // two seconds), until the adapter holds an entry.
        for (int i = 0; i < 100 && comment.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        assertEquals("Blood test", comment.getAdapter().getItem(0));

        types.setSelection(EventType.WEIGHT);
        AppDriver.idle();
        // Weight takes decimals and has no time button; a kick count takes whole numbers and shows
        // the time button.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, comment.getInputType());
        assertEquals(View.GONE, time.getVisibility());

        types.setSelection(EventType.KICK);
        AppDriver.idle();
        assertEquals(InputType.TYPE_CLASS_NUMBER, comment.getInputType());
        assertEquals(View.VISIBLE, time.getVisibility());

        types.setSelection(EventType.DRUG);
        AppDriver.idle();
        time.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is picked first and the date second; the stored timestamp must combine the date
        // three days back with 07:45.
        timePicker.updateTime(7, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Calendar when = AppDriver.daysAgo(3);
        dialog.findViewById(R.id.btnNewEvent_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        comment.setText("vitamin D");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // Read straight from the database, not from the screen.
        List<CalendarEvent> stored = new CalendarEventsManager(main).getCalendarEvents(EventType.DRUG);
        assertEquals(1, stored.size());
        assertEquals("vitamin D", stored.get(0).getComment());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(stored.get(0).getTimestamp());
        assertEquals(when.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
    }

    @Test
    public void everyAddButtonOpensTheDialogAndCancelStoresNothing() {
        TabActivityMain main = AppDriver.startPregnant(50);
        GridView grid = grid(main);
        GridCellAdapter adapter = (GridCellAdapter) grid.getAdapter();
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // A long press on a day opens the dialog with that day preset, as the day of month of the
        // stored health event shows.
        adapter.getView(position(adapter, dayOfMonth), null, grid).findViewById(R.id.calendar_day_gridcell).performLongClick();
        AppDriver.addEvent(main, EventType.HEALTH, "long press");
        View day = AppDriver.fragment(main, TabFragmentDay.class).getView();
        day.findViewById(R.id.fab_day).performClick();
        AppDriver.addEvent(main, EventType.NOTICE, "day button");
        // The title of the events list on the day tab opens the dialog too.
        AppDriver.fragment(main, TabFragmentDay.class).getView().findViewById(R.id.eventsTitle).performClick();
        AppDriver.addEvent(main, EventType.NOTICE, "day title");
        AppDriver.fragment(main, TabFragmentCharts.class).getView().findViewById(R.id.fab_chart).performClick();
        Spinner chartTypes = AppDriver.newEventDialog(main).findViewById(R.id.newEvent_eventType);
        // From the charts tab, the dialog opens with weight already selected.
        assertEquals(EventType.WEIGHT, ((EventType) chartTypes.getSelectedItem()).getType());
        AppDriver.addEvent(main, EventType.WEIGHT, "61");

        CalendarEventsManager events = new CalendarEventsManager(main);
        Calendar longPressed = Calendar.getInstance();
        longPressed.setTimeInMillis(events.getCalendarEvents(EventType.HEALTH).get(0).getTimestamp());
        assertEquals(dayOfMonth, longPressed.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, events.getCalendarEvents(EventType.NOTICE).size());
        // getEventValue for the current time finds today's weight of 61.
        assertEquals(61f, events.getEventValue(System.currentTimeMillis(), EventType.WEIGHT), 0.001);

        calendarView(main).findViewById(R.id.fab_main).performClick();
        AlertDialog dialog = AppDriver.newEventDialog(main);
        ((TextView) dialog.findViewById(R.id.newEvent_comment)).setText("never");
        // The negative button drops the typed text, so the notice count stays at two.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(2, events.getCalendarEvents(EventType.NOTICE).size());
    }

    @Test
    public void dayTabListsTheDaysEventsWithTimesAndDeletesAfterConfirmation() {
        // 9 * 7 + 2 = 65 days back, that is 9 weeks and 2 days.
        TabActivityMain main = AppDriver.startPregnant(9 * 7 + 2);
        View calendar = calendarView(main);
        calendar.findViewById(R.id.fab_main).performClick();
        AppDriver.addEvent(main, EventType.WEIGHT, "60.5");
        calendar.findViewById(R.id.fab_main).performClick();
        AlertDialog dialog = AppDriver.newEventDialog(main);
        dialog.findViewById(R.id.btnNewEvent_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // At 00:05, this notice is earlier in the day than the weight added just before, and it is
        // expected first in the list.
        timePicker.updateTime(0, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) dialog.findViewById(R.id.newEvent_comment)).setText("first");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        View day = AppDriver.fragment(main, TabFragmentDay.class).getView();
        assertEquals("term - 9 wks, 2 dys, 1st trimester", AppDriver.text(day, R.id.dayType));
        // The description is the week_10 text while the term reads 9 weeks: 9 full weeks and 2
        // days fall within the tenth week.
        assertEquals(main.getString(R.string.week_10), AppDriver.text(day, R.id.dayDescription));
        ListView list = day.findViewById(R.id.calendarEventListView);
        // The list has one row more than the day's two events.
        assertEquals(2 + 1, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        // A comment with a picked time gets an [HH:mm] prefix; the weight, added without one, is
        // shown plain.
        assertEquals("[00:05] first", AppDriver.text(first, R.id.calendarEventListElement_comment));
        assertEquals("Notice", AppDriver.text(first, R.id.calendarEventListElement_eventType));
        assertEquals("60.5", AppDriver.text(list.getAdapter().getView(1, null, list), R.id.calendarEventListElement_comment));

        first.findViewById(R.id.calendarEventListElement_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this event?", shadowOf(confirm).getMessage().toString());
        // Answering No to the confirmation leaves the notice stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(1, new CalendarEventsManager(main).getCalendarEvents(EventType.NOTICE).size());

        first.findViewById(R.id.calendarEventListElement_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(0, new CalendarEventsManager(main).getCalendarEvents(EventType.NOTICE).size());
        ListView after = AppDriver.fragment(main, TabFragmentDay.class).getView().findViewById(R.id.calendarEventListView);
        // After the delete, the new day fragment lists one event plus the extra row.
        assertEquals(1 + 1, after.getCount());
        GridView grid = grid(main);
        GridCellAdapter adapter = (GridCellAdapter) grid.getAdapter();
        View today = adapter.getView(position(adapter, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), null, grid);
        // Today's cell no longer shows the notice icon, so the grid was redrawn after the delete.
        assertEquals(View.GONE, today.findViewById(R.id.imgNotice).getVisibility());
    }

    @Test
    public void importantDatesFollowTheLastPeriodAndHighlightTheCurrentWindow() {
        TabActivityMain main = AppDriver.startPregnant(11 * 7);
        View summary = AppDriver.fragment(main, TabFragmentSummary.class).getView();
        PregnancyManager pregnancy = PregnancyManager.getInstance(main);
        // Conception is placed 14 days after the last period: 77 days back minus 14 is 63 days
        // back, which is 9 weeks.
        Calendar conceive = AppDriver.daysAgo(11 * 7 - 14);
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(conceive.getTime()), AppDriver.text(summary, R.id.txtConceive));
        assertEquals("11 wks, 0 dys", AppDriver.text(summary, R.id.txtAgeFromMense));
        assertEquals("9 wks, 0 dys", AppDriver.text(summary, R.id.txtAgeFromConceive));
        assertTrue(AppDriver.text(summary, R.id.txtBirthDay).equals(
                java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(pregnancy.getBithDate().getTime())));

        TextView firstUltrasound = summary.findViewById(R.id.txtFirstUzi);
        TextView tripleTest = summary.findViewById(R.id.txtTripleTest1);
        int highlight = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.current_period);
        // At 11 weeks the first-ultrasound window is the current one, shown in the highlight
        // colour and in bold; the triple-test window is neither.
        assertEquals(highlight, firstUltrasound.getCurrentTextColor());
        assertEquals(Typeface.BOLD, firstUltrasound.getTypeface().getStyle() & Typeface.BOLD);
        assertNotEquals(highlight, tripleTest.getCurrentTextColor());
        assertFalse(tripleTest.getTypeface() != null && tripleTest.getTypeface().isBold());
        // The window text holds " - " followed by a line break.
        assertTrue(firstUltrasound.getText().toString().contains(" - \n"));
    }

    @Test
    public void trimesterAndWeekColoursChangeAtWeeks13And26() {
        // Each pair is a week count and the dayType expected for that week plus 6 days. Week 12 is
        // still first trimester and 13 is second; 25 is second and 26 is third; week 42 stays
        // third.
        int[][] weekToType = {{12, CalendarDay.TRIM1_EVEN_WEEK}, {13, CalendarDay.TRIM2_ODD_WEEK},
                {25, CalendarDay.TRIM2_ODD_WEEK}, {26, CalendarDay.TRIM3_EVEN_WEEK}, {42, CalendarDay.TRIM3_EVEN_WEEK}};
        for (int[] pair : weekToType) {
            assertEquals("week " + pair[0], pair[1], new CalendarDay(0, new WeeksAndDays((long) pair[0], 6L)).dayType);
        }
        // Week 43 and a negative day both lie outside the pregnancy and get TRAILING_DAY.
        assertEquals(CalendarDay.TRAILING_DAY, new CalendarDay(0, new WeeksAndDays(43L, 0L)).dayType);
        assertEquals(CalendarDay.TRAILING_DAY, new CalendarDay(0, new WeeksAndDays(0L, -1L)).dayType);
    }

    @Test
    public void eventRangeIsHalfOpenAndValuesParseCommasOrGiveZero() {
        TabActivityMain main = AppDriver.startPregnant(5);
        CalendarEventsManager events = new CalendarEventsManager(main);
        // daysAgo keeps the current clock time, so this is the same time of day, one day back.
        long noon = AppDriver.daysAgo(1).getTimeInMillis();
        events.addCalendarEvent(noon, EventType.WEIGHT, "70,5");
        events.addCalendarEvent(noon + 1000, EventType.BASAL, "warm");

        // The range includes its start and excludes its end: the event at noon + 1000 is counted
        // only once the end is noon + 1001.
        assertEquals(1, events.getCalendarEvents(noon, noon + 1000).size());
        assertEquals(2, events.getCalendarEvents(noon, noon + 1001).size());
        // A start 1 ms after the first event leaves it out, and the end still leaves out the
        // second.
        assertEquals(0, events.getCalendarEvents(noon + 1, noon + 1000).size());
        // "70,5" is read with the comma as a decimal point; text that is not a number, such as
        // "warm", gives 0.
        assertEquals(70.5f, events.getEventValue(noon, EventType.WEIGHT), 0.001);
        assertEquals(0f, events.getEventValue(noon, EventType.BASAL), 0.001);
    }
}
