/*
 * Shows a month calendar grid for the pregnancy, with a card describing the selected day, and
 * passes taps on to the host activity. onCreateView reads the start dates from preferences, fills
 * the weekday header starting at the locale's first weekday and builds the grid through a
 * background task. The previous and next buttons, and taps on trailing days, move the month and
 * rebuild the grid the same way. The selected day is kept in static fields, so it outlives a
 * single fragment instance, and both the add-event button and the day card use it. Adding an event
 * stores it, rebuilds the grid and asks the activity to refresh.
 */
package com.prisaro.pregnancy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.notif.DailyNotificationJob;
import com.prisaro.pregnancy.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * The host activity must implement the four callback interfaces declared below; onAttach checks
 * this.
 */
public class TabFragmentMain extends Fragment implements View.OnClickListener, NewEventDialogFragment.NewEventDialogListener, GridCellAdapter.GridCellAdapterListener {

    private static final String dateTemplate = "MMMM yyyy";
    /**
     * Static, so the selection is shared by every instance of this fragment and survives view
     * recreation; the timestamp mirrors mSelectedDay.dayTimeStampInMillis and is the default date
     * of the add-event dialog.
     */
    private static CalendarDay mSelectedDay;
    private static long mSelectedDayTimeStamp;


    private int mmounth;
    private int myear;
    private int mday;
    private int mperiod;
    private Calendar birthDate;


    private View frView;
    private Button prevMonth;
    private TextView currentMonth;
    private CardView selectedDayButton;
    private TextView selectedDayText;
    private ImageView selectedDayPregStage;
    private Button nextMonth;

    private GridView calendarView;
    private ProgressBar barLoading;
    private GridCellAdapter adapter;
    private Calendar _calendar;
    /**
     * The 1-based month (January is 1) and the year shown in the grid; the background task reads
     * them when it runs, not when it is created.
     */
    private int month, year;
    SharedPreferences prefs;
    private Context context;
    PregnancyManager mPregnancyManager;
    private CalendarEventsManager calendarEventsManager;
    /**
     * The current grid-building task; it is replaced on each rebuild because an AsyncTask instance
     * can be executed only once.
     */
    private SetGridCellAdapterToDateAsync asyncSGCATD;

    SharedPreferences.Editor edit;

    // Container Activity must implement this interface
    public interface OnSelectDateListener {
        void onFragmentMainSelectDate(CalendarDay day);
    }

    public interface OnDayDetailedPressedListener {
        void onDayDetailedPressed(CalendarDay day);
    }

    public interface OnFragmentMainCalendarRefreshRequestListener {
        void onFragmentMainCalendarRefreshRequest();
    }

    public interface OnPurchaseListener {
        void onFragmentPurchase();
    }


    OnSelectDateListener mSelectDateCallback;
    OnDayDetailedPressedListener mDayDetailedPressedCallback;
    OnFragmentMainCalendarRefreshRequestListener mFragmentMainCalendarRefrefhRequestCallback;
    OnPurchaseListener mFragmentPurchaseCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mSelectDateCallback = (OnSelectDateListener) activity;
            mDayDetailedPressedCallback = (OnDayDetailedPressedListener) activity;
            mFragmentMainCalendarRefrefhRequestCallback = (OnFragmentMainCalendarRefreshRequestListener) activity;
            mFragmentPurchaseCallback = (OnPurchaseListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming all four required interfaces, so a missing one fails
            // at attach time rather than on first use.
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectDateListener, OnDayDetailedPressedListener, OnFragmentMainCalendarRefreshRequestListener, OnPurchaseListener");
        }
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static TabFragmentMain newInstance() {
        return new TabFragmentMain();
    }

    public TabFragmentMain() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.tab_fragment_main, container, false);
        context = getActivity().getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        edit = prefs.edit();

        Timber.d(prefs.getString("pref_jumpdate", "2014-11-20"));

        // Migrates the default jump date: while it still holds the built-in default, it is rebuilt
        // from the separate year, month and day preferences with the month lowered by one, so
        // "2014", "11", "20" gives "2014-10-20". The string is only queued on the editor; the
        // apply() below writes it together with the flag.
        if (prefs.getString("pref_jumpdate", "2014-11-20").equals("2014-11-20")) {
            Timber.d("pref_jumpdate equals 2014-11-20");
            edit.putString("pref_jumpdate", String.valueOf(Integer.parseInt(prefs.getString("prefJumpYear", "2014"))) + "-" + String.valueOf(Integer.parseInt(prefs.getString("prefJumpMonth", "11")) - 1) + "-" + String.valueOf(Integer.parseInt(prefs.getString("prefJumpDay", "20"))));
        }

        edit.putBoolean("rebuildRequired", false).apply();

        mperiod = Util.getStartPeriod(prefs);
        myear = Util.getStartYear(prefs);
        mmounth = Util.getStartMonth(prefs);
        mday = Util.getStartDay(prefs);

        calendarEventsManager = new CalendarEventsManager(context);
        _calendar = Calendar.getInstance(Locale.getDefault());

        // Opens on the day stored under selectedDay, or on today when none is stored.
        long timeInMillis = prefs.getLong("selectedDay", _calendar.getTimeInMillis());
        _calendar.setTimeInMillis(timeInMillis);

        // Calendar months are 0-based, while month here is 1-based.
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);

        mPregnancyManager = PregnancyManager.getInstance(context);
        birthDate = mPregnancyManager.getBithDate();


        selectedDayButton = frView.findViewById(R.id.selectedDayMonthYear);
        selectedDayButton.setOnClickListener(this);
        selectedDayText = frView.findViewById(R.id.selectedDayMonthYearText);
        selectedDayPregStage = frView.findViewById(R.id.imgPregStage);


        prevMonth = frView.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);

        currentMonth = frView.findViewById(R.id.currentMonth);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

        nextMonth = frView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        TextView dwTextView1 = frView.findViewById(R.id.dwTextView1);
        TextView dwTextView2 = frView.findViewById(R.id.dwTextView2);
        TextView dwTextView3 = frView.findViewById(R.id.dwTextView3);
        TextView dwTextView4 = frView.findViewById(R.id.dwTextView4);
        TextView dwTextView5 = frView.findViewById(R.id.dwTextView5);
        TextView dwTextView6 = frView.findViewById(R.id.dwTextView6);
        TextView dwTextView7 = frView.findViewById(R.id.dwTextView7);

        List<TextView> weekdayTextViewList = new ArrayList<>();
        weekdayTextViewList.add(dwTextView1);
        weekdayTextViewList.add(dwTextView2);
        weekdayTextViewList.add(dwTextView3);
        weekdayTextViewList.add(dwTextView4);
        weekdayTextViewList.add(dwTextView5);
        weekdayTextViewList.add(dwTextView6);
        weekdayTextViewList.add(dwTextView7);


        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] dayNames = symbols.getShortWeekdays();

        Timber.d("shortWeekdays:" + Arrays.toString(dayNames));

        int firstDayInWeek = _calendar.getFirstDayOfWeek();

        // Fills the seven header cells starting at the locale's first weekday and wrapping past
        // Saturday (7) back to Sunday (1). With Monday (2) first, the labels run Mon to Sat, then
        // the counter reaches 8 and is reset to Sunday. The short-name array is indexed by the
        // Calendar weekday constants, and each name gets an upper-case first letter.
        for (int i = 0; i < 7; i++) {
            if (firstDayInWeek > 7) {
                firstDayInWeek = Calendar.SUNDAY;
            }

            String dayOfWeek = dayNames[firstDayInWeek];
            dayOfWeek = dayOfWeek.substring(0, 1).toUpperCase() + dayOfWeek.substring(1);

            weekdayTextViewList.get(i).setText(dayOfWeek);
            firstDayInWeek++;
        }


        calendarView = frView.findViewById(R.id.calendar);
        barLoading = frView.findViewById(R.id.barLoading);


        // Created before the first rebuild so that setGridCellAdapterToDate always has a task to
        // cancel.
        asyncSGCATD = new SetGridCellAdapterToDateAsync();
        setGridCellAdapterToDate(month, year);


        // Without a last-period date no day is computed here, and any static selection left by an
        // earlier instance is kept.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            CalendarDay cday = mPregnancyManager.getCalendarDay(_calendar.getTimeInMillis());

            mSelectedDay = cday;
            mSelectedDayTimeStamp = cday.dayTimeStampInMillis;

            Timber.d("mSelectedDay " + mSelectedDay);
        } else {
            Timber.d("Const.PREF_LAST_MENSE == null");

        }

        if (mSelectedDay != null) {
            setSelectedDayText(mSelectedDay);
            // Passes false so the activity is not asked to open the day's notes on startup.
            onSelectDate(mSelectedDay, false);
            Timber.d("mSelectedDay null");
        }

        //setup the daily notification
        DailyNotificationJob.schedule(PreferenceManager.getDefaultSharedPreferences(getContext()));

        FloatingActionButton fab = frView.findViewById(R.id.fab_main);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick mSelectedDay " + mSelectedDay);
                Timber.d("onClick mSelectedDayTimeStamp " + mSelectedDayTimeStamp);
                showNewEventDialog();
            }
        });

        FloatingActionButton fabNoads = frView.findViewById(R.id.fab_noads);
        fabNoads.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.small_fab_color));
        fabNoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentPurchaseCallback.onFragmentPurchase();
            }
        });
        // Hides the purchase button once noADS is stored as 1.
        if (prefs.getInt("noADS", 0) == 1) fabNoads.setVisibility(View.GONE);

        return frView;
    }


    /**
     * A long press opens the add-event dialog for the pressed day instead of the selected one.
     */
    @Override
    public void onItemLongPress(CalendarDay cycleDay) {
        showNewEventDialog(cycleDay.dayTimeStampInMillis);
    }

    public void showNewEventDialog() {
        showNewEventDialog(mSelectedDayTimeStamp);
    }

    public void showNewEventDialog(long timeStamp) {
        Timber.d("cycleDay " + timeStamp);

        // The event dialog needs a last-period date; without one, a help dialog with a single OK
        // button is shown instead.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            NewEventDialogFragment newEventDialog = NewEventDialogFragment.newInstance(timeStamp);
            newEventDialog.show(getFragmentManager(), "new_event");
            newEventDialog.setOnAddNewEventListener(this);
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(R.string.welcome_help_title);
            alertDialog.setMessage(getResources().getString(R.string.welcome_help));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }


    /**
     * Days with a type above TRAILING_DAY simply become the selection. A TRAILING_DAY is compared
     * with the current selection, which must not be null here; the grid moves one month back when
     * the day is earlier, or forward when it is later, and the day is then taken as the selection.
     * Days of a lower type change nothing, but the activity is still notified when
     * showSelectedDayNotes is true.
     */
    @Override
    public void onSelectDate(CalendarDay selectedDay, boolean showSelectedDayNotes) {
        Timber.d("onSelectDate " + selectedDay);
        Timber.d("onSelectDate " + selectedDay.dayTimeStampInMillis);
        Timber.d("onSelectDate " + selectedDay.dayTimeStampInMillis);


        if (selectedDay.dayType > CalendarDay.TRAILING_DAY) {
            setSelectedDayText(selectedDay);

            mSelectedDay = selectedDay;
            mSelectedDayTimeStamp = selectedDay.dayTimeStampInMillis;
            Timber.d("onSelectDate mSelectedDay " + mSelectedDay);
        } else if (selectedDay.dayType == CalendarDay.TRAILING_DAY) {

            if (selectedDay.dayTimeStampInMillis < mSelectedDay.dayTimeStampInMillis) {
                setCalendarPrevMonth();
            }
            if (selectedDay.dayTimeStampInMillis > mSelectedDay.dayTimeStampInMillis) {
                setCalendarNextMonth();
            }

            mSelectedDay = selectedDay;
            mSelectedDayTimeStamp = selectedDay.dayTimeStampInMillis;

            Timber.d("onSelectDate mSelectedDay " + mSelectedDay);
            if (mSelectedDay != null && mSelectedDay.dayType > CalendarDay.TRAILING_DAY) setSelectedDayText(mSelectedDay);
            else
                Timber.d("pregnancyManager.getCalendarDay(mSelectedDay.dayTimeStampInMillis) null");
        }

        if (showSelectedDayNotes) {
            mSelectDateCallback.onFragmentMainSelectDate(mSelectedDay);
            Timber.d("onFragmentMainSelectDate " + mSelectedDay);
            Timber.d("onFragmentMainSelectDate " + mSelectedDay.dayTimeStampInMillis);
        }

    }


    /**
     * Builds the card text from the date, then the weight and temperature when present, then a
     * line with weeks, days and trimester. That line is prefixed with a birth-date line when the
     * day falls on the birth date. The stage image changes only for a positive resource id;
     * otherwise the previous image stays.
     */
    public void setSelectedDayText(CalendarDay selectedDay) {
        String dateTemplate = "d MMMM, EEE";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateTemplate);

        // The weight is read in kg and the basal temperature as its value; a value of zero or less
        // is left out of the text.
        float weight = calendarEventsManager.getEventValue(selectedDay.dayTimeStampInMillis, EventType.WEIGHT);
        float bdt = calendarEventsManager.getEventValue(selectedDay.dayTimeStampInMillis, EventType.BASAL);
        String weightBdtShow = "";

        if (weight > 0 || bdt > 0) {

            // Locale.US keeps a dot as the decimal mark; a weight of 62 and a temperature of 36.6
            // give " 62.0kg 36.6°".
            if (weight > 0) weightBdtShow = " " + String.format(Locale.US, "%.1fkg", weight);
            if (bdt > 0)
                weightBdtShow = weightBdtShow + " " + String.format(Locale.US, "%.1f\u00B0", bdt);
        }

        String summary = selectedDay.weeksAndDays.getWeeksAndDaysString(context) + ", " + selectedDay.weeksAndDays.getTrimester(context);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(selectedDay.dayTimeStampInMillis);

        // Compares only the year, month and day fields, so the time of day in either Calendar does
        // not matter.
        if (currentDate.get(Calendar.YEAR) == birthDate.get(Calendar.YEAR) && currentDate.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) && currentDate.get(Calendar.DATE) == birthDate.get(Calendar.DATE)) {
            summary = getString(R.string.birth_date) + "\n" + summary;
        }

        selectedDayText.setText(dateFormatter.format(selectedDay.getDate()) + ":" + weightBdtShow + "\n" + summary);

        int pregStageImageId = mPregnancyManager.getPregStageDrawableIdByWeek(selectedDay.weeksAndDays.getWeeks());
        if (pregStageImageId > 0) selectedDayPregStage.setImageResource(pregStageImageId);
    }


    @Override
    public void onAddNewEvent(long timeStamp, int eventType, String value) {
        Timber.d("onAddNewEvent");
        calendarEventsManager.addCalendarEvent(timeStamp, eventType, value);
        // Rebuilds the shown month so the new event appears, then lets the activity refresh its
        // other views.
        setGridCellAdapterToDate(month, year);
        mFragmentMainCalendarRefrefhRequestCallback.onFragmentMainCalendarRefreshRequest();
    }

    /**
     * Does nothing until a last-period date exists. Otherwise it moves _calendar to the requested
     * month, restarts the background build and updates the month title at once; the grid itself
     * changes only when the task finishes.
     */
    private void setGridCellAdapterToDate(int month, int year) {

        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            // clamp the day so a shorter target month does not roll over into the next one
            int dayOfMonth = _calendar.get(Calendar.DAY_OF_MONTH);
            _calendar.set(year, month - 1, 1);
            // For example, moving from 31 January to a 28-day February gives 28 February instead
            // of rolling into March.
            _calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, _calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

            // Cancels any build still running, since a cancelled AsyncTask skips onPostExecute; a
            // fresh task is then needed because each instance executes only once.
            asyncSGCATD.cancel(true);
            asyncSGCATD = new SetGridCellAdapterToDateAsync();
            asyncSGCATD.execute();

            currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        }
    }


    /**
     * Wraps December (12) to January (1) of the next year, then rebuilds the grid.
     */
    public void setCalendarNextMonth() {
        if (month > 11) {
            month = 1;
            year++;
        } else {
            month++;
        }
        setGridCellAdapterToDate(month, year);
    }

    /**
     * Wraps January (1) to December (12) of the previous year, then rebuilds the grid.
     */
    public void setCalendarPrevMonth() {
        if (month <= 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
        setGridCellAdapterToDate(month, year);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference; the day card hands the current selection to the
        // activity.
        if (v == prevMonth) {
            setCalendarPrevMonth();
        }
        if (v == nextMonth) {
            setCalendarNextMonth();
        }
        if (v == selectedDayButton) {
            mDayDetailedPressedCallback.onDayDetailedPressed(mSelectedDay);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the grid's selection when this tab becomes visible; adapter stays null until
        // the first build has run.
        if (isVisibleToUser && adapter != null) {
            adapter.updateSelected();
        }
    }


    /**
     * Builds the grid adapter off the main thread. onPreExecute dims the grid and shows the
     * progress bar, doInBackground creates the adapter for the month and year fields as they are
     * at that moment, and onPostExecute, on the main thread, attaches the adapter and restores the
     * grid.
     */
    private class SetGridCellAdapterToDateAsync extends AsyncTask<Void, Void, Void> {
        //Thread to get UI responsive when calculating the calendar:
        @Override
        protected void onPreExecute() {

            //Set loading view visible pressing the calendar navigator buttons:
            calendarView.setAlpha(0.45f);
            barLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Passes this fragment, which implements GridCellAdapterListener, to the adapter.
            adapter = new GridCellAdapter(context, TabFragmentMain.this, R.id.calendar_day_gridcell, month, year);
            adapter.notifyDataSetChanged();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Timber.d("SetGridCellAdapterToDateAsync.onPostExecute");
            calendarView.setAdapter(adapter);

            //Set loading view gone pressing the calendar navigator buttons:
            calendarView.setAlpha(1f);
            barLoading.setVisibility(View.GONE);
        }
    }

}
