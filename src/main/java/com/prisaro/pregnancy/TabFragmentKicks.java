/*
 * Lists the stored kick events from a chosen start time onward, shows their count, and lets the
 * user record new kicks. A spinner picks the start time (last day, last week, last 30 days or
 * all), which is held in kiksFromMillis and shared by refreshEventsList and updateMovingsSummary.
 * New kicks come from a DialogMoving opened by the floating button or by an incoming intent
 * action, but only when the prefLastMense preference holds a date. After an add or a delete, the
 * host activity, which must implement the nested listener interface, is asked to refresh its
 * calendar.
 */
package com.prisaro.pregnancy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class TabFragmentKicks extends Fragment implements View.OnClickListener, DialogMoving.NewEventDialogListener,
        CalendarEventListAdapter.OnItemDeleteListener {
    /**
     * Start of the filter window in epoch milliseconds. It is seven days back at view creation and
     * is replaced by the spinner's choice; 0 means every stored kick.
     */
    Long kiksFromMillis;
    private Context context;
    private View frView;
    SharedPreferences prefs;


    CalendarEventsManager calendarEventsManager;

    private ListView lvKicks;
    private CalendarEventListAdapter kicksAdapter;
    /**
     * Backing list handed to kicksAdapter; refreshEventsList refills this same object rather than
     * replacing it.
     */
    private List<CalendarEvent> kicksEventsList;
    private CalendarDay currentDay;
    TextView txtMovingsLast24Hour;


    /**
     * Host activity cast in onAttach; it is called after every add and delete so the calendar
     * reflects the change.
     */
    OnFragmentKicksCalendarRefreshRequestListener mFragmentKicksCalendarRefreshRequestCallback;

    /**
     * Called by the adapter after it removes an item; the list itself is not reloaded here, only
     * the count and the host calendar.
     */
    @Override
    public void onItemDelete() {
        mFragmentKicksCalendarRefreshRequestCallback.onFragmentKicksCalendarRefreshRequest();
        updateMovingsSummary();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement the listener interface; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            mFragmentKicksCalendarRefreshRequestCallback = (OnFragmentKicksCalendarRefreshRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentKicksCalendarRefreshRequestListener");
        }
    }

    public static TabFragmentKicks newInstance(long timestamp) {
        TabFragmentKicks fragment = new TabFragmentKicks();
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.tab_fragment_kicks, container, false);
        context = getActivity().getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        txtMovingsLast24Hour = frView.findViewById(R.id.txtMovingsLast24Hour);

        // Seven days back matches spinner entry 1 (last week), selected further down, so the first
        // load and the default filter agree.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.add(Calendar.DAY_OF_YEAR, -7);
        kiksFromMillis = currentCalendar.getTimeInMillis();


        kicksEventsList = new ArrayList<>();
        calendarEventsManager = new CalendarEventsManager(context);
        lvKicks = frView.findViewById(R.id.lvKicks);
        kicksAdapter = new CalendarEventListAdapter(getActivity(), R.layout.element_kick_event, kicksEventsList);
        kicksAdapter.setOnItemDeleteListener(this);
        lvKicks.setAdapter(kicksAdapter);


        Calendar prefDate = Util.getDateFromPreference(prefs, "prefLastMense");
        // Events are loaded at creation only once the last-period date has been set.
        if(prefDate != null) {    //if preference is exist
            refreshEventsList(kiksFromMillis);
        }


        FloatingActionButton fabAddNewEvent = frView.findViewById(R.id.fab_kicks);
        fabAddNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMovingDialog();
            }
        });

        String action = getActivity().getIntent().getAction();
        // The action is cleared before the dialog opens so that recreating the view with the same
        // intent does not open it again.
        if(action != null && action.equals("com.prisaro.pregnancy.ADD_KICK_ACTION")){
            getActivity().getIntent().setAction("");
            showMovingDialog();
        }

        final Spinner sprLastMovingsFilter = frView.findViewById(R.id.sprLastMovingsFilter);

        String[] arraySpinner = new String[]{
                getString(R.string.filter_date_last_24_hour),
                getString(R.string.filter_date_last_week),
                getString(R.string.filter_date_last_month),
                getString(R.string.filter_date_all)
        };

        // Maps each spinner label to its start time; the spinner reports the chosen label, so
        // labels are the keys.
        final HashMap<String, Long> dateMapFrom = new HashMap<>();

        // All start times are computed once, at view creation. Choosing "last 24 hours" at 10:00
        // yields 10:00 yesterday, and this does not advance while the screen stays open.
        Calendar lastDayCalendar = Calendar.getInstance();
        lastDayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        dateMapFrom.put(arraySpinner[0], lastDayCalendar.getTimeInMillis());

        Calendar lastWeekCalendar = Calendar.getInstance();
        lastWeekCalendar.add(Calendar.DAY_OF_YEAR, -7);
        dateMapFrom.put(arraySpinner[1], lastWeekCalendar.getTimeInMillis());

        Calendar lastMonthCalendar = Calendar.getInstance();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -30);
        dateMapFrom.put(arraySpinner[2], lastMonthCalendar.getTimeInMillis());

        // A start of 0 is the epoch, so every kick passes the filter.
        dateMapFrom.put(arraySpinner[3], 0L);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource
                (android .R.layout.simple_spinner_dropdown_item);
        sprLastMovingsFilter.setAdapter(adapter);

        sprLastMovingsFilter.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        String selectedFilter = sprLastMovingsFilter.getSelectedItem().toString();
                        // The chosen start is stored in the field so that later adds, deletes and
                        // the summary use the same window.
                        kiksFromMillis = dateMapFrom.get(selectedFilter);
                        refreshEventsList(kiksFromMillis);
                        updateMovingsSummary();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // Selecting entry 1 makes the default filter the last week, matching the initial
        // kiksFromMillis.
        sprLastMovingsFilter.setSelection(1);
        updateMovingsSummary();
        return frView;
    }



    public void updateMovingsSummary(){
        // Counts the kicks from kiksFromMillis, so the number follows the spinner filter, as the
        // list in refreshEventsList does.
        List<CalendarEvent> eventsLastDay = calendarEventsManager.getCalendarEventsFrom(kiksFromMillis, EventType.KICK);

        // Each loaded event is written to the debug log.
        for (CalendarEvent event: eventsLastDay) {
            Timber.d("CalendarEvent: " + event.getId() + " " + event.getComment() + " " + event.getTimestamp() + " " + event.getType());
        }
        if(eventsLastDay != null) {
            txtMovingsLast24Hour.setText(String.valueOf(eventsLastDay.size()));
        }
    }

    public void showMovingDialog(){
        Calendar prefDate = Util.getDateFromPreference(prefs, "prefLastMense");

        // Without a last-period date, a help dialog with a single OK button appears instead of the
        // entry dialog.
        if(prefDate != null) {    //if preference is exist
            Calendar currentCalendar = Calendar.getInstance();
            long time = currentCalendar.getTimeInMillis();
            // The dialog opens at the current time with the type fixed to KICK; its result arrives
            // in onAddNewEvent.
            DialogMoving dialogMoving = DialogMoving.newInstance(time, EventType.KICK);
            dialogMoving.show(getFragmentManager(), "dialogMoving");
            dialogMoving.setOnAddNewEventListener(this);
        }else{
            AlertDialog diaBox = new AlertDialog.Builder(getActivity())
                    .create();
            diaBox.setTitle(R.string.welcome_help_title);
            diaBox.setMessage(getResources().getString(R.string.welcome_help));
            diaBox.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            diaBox.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAddNewEvent(long timestamp, int type, String comment) {
        // After storing the event, the list reloads with the current filter start, so a kick
        // falling before that start is saved but not shown.
        calendarEventsManager.addCalendarEvent(timestamp, type, comment);
        refreshEventsList(kiksFromMillis);
        mFragmentKicksCalendarRefreshRequestCallback.onFragmentKicksCalendarRefreshRequest();
    }


    /**
     * Replaces the list contents with kicks from the given start, notifies the adapter and then
     * updates the count, so both always show the same window.
     */
    private void refreshEventsList(long from) {
        kicksEventsList.clear();
        kicksEventsList.addAll(calendarEventsManager.getCalendarEventsFrom(from, EventType.KICK));
        kicksAdapter.notifyDataSetChanged();
        updateMovingsSummary();

    }



    /**
     * Implemented by the host activity to reload its calendar view after the kick data changes.
     */
    public interface OnFragmentKicksCalendarRefreshRequestListener {
        void onFragmentKicksCalendarRefreshRequest();
    }
}
