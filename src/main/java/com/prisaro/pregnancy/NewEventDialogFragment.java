/*
 * Shows a dialog for entering a new calendar event: a type spinner, a comment field with
 * suggestions, and date and time buttons. newInstance stores the day's timestamp and an optional
 * spinner position as arguments, which onCreateDialog reads while building the view. The calendar
 * field holds the event's date and time; the pickers opened from onClick change it and refresh the
 * button labels. Choosing a type swaps the comment's hint, suggestions and keyboard, and the add
 * button passes timestamp, type and comment to the listener.
 */
package com.prisaro.pregnancy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class NewEventDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Must be set through setOnAddNewEventListener before the add button is pressed, since that
     * handler calls it directly.
     */
    NewEventDialogListener listener;
    private AutoCompleteTextView newEventComment;
    private Button btnNewEvent_time;
    private Button btnNewEvent_date;
    /**
     * Event date and time, shared by onCreateDialog, both picker callbacks and the add handler.
     */
    Calendar calendar;
    /**
     * Kept as a field so the spinner callback can refill the suggestions in place.
     */
    private ArrayAdapter<String> autocompleteAdapter;

    /**
     * Without selectedPos, onCreateDialog falls back to 0 and the spinner keeps its first type.
     */
    public static NewEventDialogFragment newInstance(long timeStamp){
        Timber.d("NewEventDialogFragment newInstance(long timeStamp) " + timeStamp);

        NewEventDialogFragment fragment = new NewEventDialogFragment();
        Bundle args = new Bundle();
        args.putLong("timeStamp", timeStamp);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewEventDialogFragment newInstance(long timeStamp, int selectedPos){
        Timber.d("NewEventDialogFragment newInstance(long timeStamp) " + timeStamp + " " + selectedPos);
        NewEventDialogFragment fragment = new NewEventDialogFragment();
        Bundle args = new Bundle();
        args.putLong("timeStamp", timeStamp);
        args.putInt("selectedPos", selectedPos);
        fragment.setArguments(args);
        return fragment;
    }

    public interface NewEventDialogListener {
        /**
         * timeStamp is epoch milliseconds, type an EventType constant, and comment the raw text
         * entered.
         */
        public void onAddNewEvent(long timeStamp, int type, String comment);
    }

    // Assign the listener implementing events interface that will receive the events
    public void setOnAddNewEventListener(NewEventDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<EventType> eventTypeList = EventType.getEventTypes();
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View parent = View.inflate(getContext(), R.layout.dialog_new_event, null);


        // New event Comment and autocomplete
        int[] autoitems = EventType.getTypeAutocomleteResArray(EventType.NOTICE);
        // The hint and suggestions start with the notice type's until a spinner selection refills them.
        final List<String> autocompleteList = new ArrayList<>();
        for (int item : autoitems) {
            autocompleteList.add(getActivity().getString(item));
        }

        autocompleteAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, autocompleteList);

        newEventComment = parent.findViewById(R.id.newEvent_comment);
        newEventComment.setHint(EventType.getTypeHintRes(EventType.NOTICE));
        newEventComment.setAdapter(autocompleteAdapter);
        autocompleteAdapter.notifyDataSetChanged();


        // Any touch opens the suggestion list even before text is typed; returning false lets the
        // field still handle the touch, taking focus and placing the cursor.
        newEventComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                newEventComment.showDropDown();
                return false;
            }
        });

        // Calendar
        calendar = Calendar.getInstance();
        // Current hour and minute, captured before the calendar is moved to the passed day.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int min = calendar.get(Calendar.MINUTE);

        // Defaults to now when no timestamp was stored; getArguments must not be null, so the
        // fragment is expected to come from newInstance.
        long timeStamp = getArguments().getLong("timeStamp", calendar.getTimeInMillis());
        int selectedPos = getArguments().getInt("selectedPos", 0);

        // Keeps the passed day with the current clock time: a midnight timestamp for 5 March, with
        // the dialog opened at 14:35, gives 5 March 14:35.
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        btnNewEvent_time = parent.findViewById(R.id.btnNewEvent_time);
        btnNewEvent_date = parent.findViewById(R.id.btnNewEvent_date);
        btnNewEvent_time.setOnClickListener(this);
        btnNewEvent_date.setOnClickListener(this);
        updateDateButton();
        updateTimeButton();


        //Spinner
        EventTypeListAdapter spinnerListAdapter = new EventTypeListAdapter(getActivity(),
                android.R.layout.simple_spinner_item, eventTypeList);
        Spinner spinnerEventType = parent.findViewById(R.id.newEvent_eventType);
        spinnerEventType.setAdapter(spinnerListAdapter);

        spinnerEventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears and refills the adapter the comment field already uses, so the field
                // needs no new adapter.
                autocompleteAdapter.clear();
                EventType item = eventTypeList.get(position);
                Timber.d("onItemSelected() " + item.getType());
                newEventComment.setHint(item.getTypeHintRes());
                for (int id_res : item.getTypeAutocomleteResArray()) {
                    autocompleteAdapter.add(getActivity().getString(id_res));
                }
                autocompleteAdapter.notifyDataSetChanged();

                // Weight and basal take a decimal number and hide the time button; the calendar
                // still keeps its hour and minute, so the saved timestamp carries them.
                if (item.getType() == EventType.BASAL || item.getType() == EventType.WEIGHT) {
                    newEventComment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    newEventComment.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    newEventComment.invalidate();
                    btnNewEvent_time.setVisibility(View.GONE);
                } else if (item.getType() == EventType.KICK) {
                    newEventComment.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newEventComment.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    newEventComment.invalidate();
                    btnNewEvent_time.setVisibility(View.VISIBLE);
                } else {
                    newEventComment.setInputType(InputType.TYPE_CLASS_TEXT);
                    newEventComment.setRawInputType(InputType.TYPE_CLASS_TEXT);
                    newEventComment.invalidate();
                    btnNewEvent_time.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 is the spinner's default, so only a later position needs setting.
        if (selectedPos > 0) {
            spinnerEventType.setSelection(selectedPos);
        }

        // Set Dialog
        builder.setView(parent)
                // Add action buttons
                .setTitle(R.string.new_event_title)
                .setPositiveButton(R.string.new_event_addButton, (dialog, id) -> {
                    // Looks the views up again in the inflated layout; the local comment string
                    // shadows the field of the same name.
                    TextView newEvent_comment = parent.findViewById(R.id.newEvent_comment);
                    Spinner spinnerEventType1 = parent.findViewById(R.id.newEvent_eventType);
                    String newEventComment = newEvent_comment.getText().toString();
                    // The selected item is cast to EventType, so the spinner adapter must hold
                    // EventType objects.
                    EventType item = (EventType) spinnerEventType1.getSelectedItem();

                    // The comment is passed without checks, empty text included; GridCellAdapter
                    // parses weight and basal text only when drawing.
                    listener.onAddNewEvent(calendar.getTimeInMillis(), item.getType(), newEventComment);
                })
                .setNegativeButton(R.string.new_event_cancelButton, (dialog, id) -> {
                });
        return builder.create();
    }

    private void updateDateButton() {
        /**format(Date d) formats the date into a string representation according to a
         * calendar system and a locale */
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        // LONG date style in the default locale, taken from the calendar's current value.
        btnNewEvent_date.setText(format.format(calendar.getTime()));
    }

    private void updateTimeButton() {
        // Follows the device's 12- or 24-hour setting, while the picker in onClick always opens in
        // 24-hour view.
        DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
        btnNewEvent_time.setText(format.format(calendar.getTime()));
    }

    @Override
    public void onClick(View view) {
        // Both checks compare the clicked view with the two buttons by identity; any other view
        // does nothing.
        if (view == btnNewEvent_date) {
            //show the date dialog
            DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, monthOfYear, dayOfMonth) -> {
                // The month is 0-based in both DatePickerDialog and Calendar; hour and minute stay
                // unchanged.
                calendar.set(year, monthOfYear, dayOfMonth);
                updateDateButton();
            };

            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        }

        if (view == btnNewEvent_time) {
            //show the time dialog
            TimePickerDialog.OnTimeSetListener timeSetListener = (timePicker, hourOfDay, minute) -> {
                // Only hour and minute change; the chosen date is kept.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateTimeButton();
            };

            // The final true opens the picker in 24-hour view.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), timeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true);

            timePickerDialog.show();
        }
    }
}
