/*
 * Shows one pregnancy day: the date stored under the "selectedDay" preference, with its
 * week-and-day text, trimester, week description and the calendar events that fall on it.
 * onCreateView builds the event list with a footer. It fills in the day details and loads the
 * events only when a "prefLastMense" date is stored. New events come back from a
 * NewEventDialogFragment through onAddNewEvent, and deletions come from the list adapter through
 * onItemDelete. Both paths reload the list from CalendarEventsManager and then ask the host
 * activity, through OnFragmentDayCalendarRefreshRequestListener, to refresh its calendar.
 */
package com.prisaro.pregnancy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class TabFragmentDay extends Fragment implements NewEventDialogFragment.NewEventDialogListener, CalendarEventListAdapter.OnItemDeleteListener {
    /**
     * Host activity, cast in onAttach. onItemDelete and onAddNewEvent call it with no null check,
     * so they rely on onAttach having run first.
     */
    OnFragmentDayCalendarRefreshRequestListener mFragmentDayCalendarRefreshRequestCallback;

    SharedPreferences prefs;
    private Context context;

    private View frView;
    private TextView dayDescription;
    private TextView dayType;

    private ListView calendarEventListView;
    private CalendarEventsManager calendarEventsManager;

    /**
     * Static, so one value is shared by every instance of this fragment. It is assigned only in
     * onCreateView, and only when a last-menses date is stored.
     */
    private static CalendarDay currentDay;

    // Container Activity must implement this interface
    public interface OnFragmentDayCalendarRefreshRequestListener {
        /**
         * Called after each event add or delete so the activity can redraw its calendar.
         */
        void onFragmentDayCalendarRefreshRequest();
    }

    public TabFragmentDay() {

    }

    @Override
    public void onItemDelete() {
        // Reloads the list before telling the activity, so this tab already reflects the deletion
        // when the calendar refresh starts.
        refreshEventsList();
        mFragmentDayCalendarRefreshRequestCallback.onFragmentDayCalendarRefreshRequest();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mFragmentDayCalendarRefreshRequestCallback = (OnFragmentDayCalendarRefreshRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentDayCalendarRefreshRequestListener");
        }
    }

    public static TabFragmentDay newInstance() {
        return new TabFragmentDay();
    }

    /**
     * Falls back to the current time when "selectedDay" has never been written, so the fragment
     * then shows today. The value is a millisecond timestamp and need not be at midnight.
     */
    public long getSelectedDateTimestamp(){
        Calendar dayToShow = Calendar.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return prefs.getLong("selectedDay", dayToShow.getTimeInMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        frView = inflater.inflate(R.layout.tab_fragment_day, container, false);
        // Preferences, the events manager and PregnancyManager are all built from the activity's
        // base context.
        context = getActivity().getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        calendarEventsManager = new CalendarEventsManager(context);

        calendarEventListView = frView.findViewById(R.id.calendarEventListView);

        List<CalendarEvent> list = new ArrayList<>();

        // The adapter starts empty. refreshEventsList fills it later, and it stays empty when no
        // last-menses date is stored.
        CalendarEventListAdapter adapter = new CalendarEventListAdapter(getActivity(), R.layout.element_calendar_event, list);
        adapter.setOnItemDeleteListener(this);

        View footerView = getActivity().getLayoutInflater().inflate(R.layout.element_listview_footer, null, false);
        // With a footer present, the ListView wraps the adapter in a HeaderViewListAdapter, which
        // getAdapter unwraps. Removing the footer would break that cast.
        calendarEventListView.addFooterView(footerView);
        calendarEventListView.setAdapter(adapter);

        dayDescription = frView.findViewById(R.id.dayDescription);
        // Makes links inside the week description clickable.
        dayDescription.setMovementMethod(LinkMovementMethod.getInstance());
        dayType = frView.findViewById(R.id.dayType);


        PregnancyManager mPregnancyManager = PregnancyManager.getInstance(context);


        // Without a stored last-menses date no day can be computed, so the day text views keep
        // their layout defaults and no events are loaded.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            currentDay = mPregnancyManager.getCalendarDay(getSelectedDateTimestamp(), calendarEventsManager);

            dayType.setText(currentDay.weeksAndDays.getWeeksAndDaysString(context) + ", " + currentDay.weeksAndDays.getTrimester(context));

            // Passes one more than the completed weeks, so a getWeeks() of 12 gives 13.
            PregnancyManager.setPregnancyWeekDescription(dayDescription, currentDay.weeksAndDays.getWeeks() + 1L, context);
            refreshEventsList();
        }


        // The events title and the floating button both open the same new-event flow.
        frView.findViewById(R.id.eventsTitle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNewEventDialogDay();
                    }
                }
        );

        FloatingActionButton fab = frView.findViewById(R.id.fab_day);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewEventDialogDay();
            }
        });


        return frView;
    }

    public void showNewEventDialogDay(){
        // With no last-menses date, a help dialog replaces the new-event dialog, matching the
        // unfilled view built in onCreateView.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            NewEventDialogFragment newFragment = NewEventDialogFragment.newInstance(getSelectedDateTimestamp());
            newFragment.show(getFragmentManager(), "new_event");
            // The listener is set after show(). onAddNewEvent then receives the timestamp, type
            // and text.
            newFragment.setOnAddNewEventListener(TabFragmentDay.this);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(R.string.welcome_help_title);
            alertDialog.setMessage(getResources().getString(R.string.welcome_help));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onAddNewEvent(long calendarTimestamp, int eventType, String eventText) {
        // Stores the event, then reloads this day's list and asks the activity to refresh its
        // calendar, in the same order as onItemDelete.
        calendarEventsManager.addCalendarEvent(calendarTimestamp, eventType, eventText);

        refreshEventsList();
        mFragmentDayCalendarRefreshRequestCallback.onFragmentDayCalendarRefreshRequest();

    }


    private void refreshEventsList(){

        Timber.d("refreshEventsList() " + getSelectedDateTimestamp());

        Calendar dayCalendar = Calendar.getInstance();

        dayCalendar.setTimeInMillis(getSelectedDateTimestamp());
        // Clears the time of day so the query starts at local midnight; for example, 14:35 on the
        // selected day becomes 00:00:00.000 of that day.
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);

        // Queries from that midnight up to Util.timeStampAddDay of it. reloadData then replaces
        // the adapter's rows, and notifyDataSetChanged redraws them.
        List<CalendarEvent> list = calendarEventsManager.getCalendarEvents(dayCalendar.getTimeInMillis(), Util.timeStampAddDay(dayCalendar.getTimeInMillis()));

        Timber.d("refreshEventsList() list.size() " + list.size());
        getAdapter().reloadData(list);
        getAdapter().notifyDataSetChanged();
    }

    private CalendarEventListAdapter getAdapter(){
        // Expects the HeaderViewListAdapter created by the footer in onCreateView. Before
        // onCreateView runs, calendarEventListView is still null and this call fails.
        return (CalendarEventListAdapter) ((HeaderViewListAdapter)calendarEventListView.getAdapter()).getWrappedAdapter();
    }

    @Override
    public void onResume(){
        super.onResume();

    }


    @Override
    public void onDestroy() {
      super.onDestroy();

    }
}
