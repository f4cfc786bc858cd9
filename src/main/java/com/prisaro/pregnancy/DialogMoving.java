/*
 * Records a session of baby movements. The user can set the date and time, which default to the
 * given day at the current clock time. A chronometer runs from the moment the dialog is created,
 * and plus and minus buttons keep a kick count. On stop, the count, the duration and an optional
 * note become a comment, which goes to the listener with the chosen timestamp as a KICK event. The
 * calendar field is shared by the buttons, the pickers and the stop handler, so the last picked
 * date and time are what is reported.
 */
package com.prisaro.pregnancy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisaro.pregnancy.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class DialogMoving extends DialogFragment implements View.OnClickListener {

    private Button btnMoveDate;
    private Button btnMoveTime;

    /**
     * Event date and time; set in onCreateDialog, changed by the pickers and read when the session
     * stops.
     */
    Calendar calendar;

    Chronometer chrMoveDuration;
    TextView txtKicksCount;

    /*
    Observer pattern
     */
    public interface NewEventDialogListener {
        void onAddNewEvent(long timestamp, int type, String comment);
    }

    /**
     * Must be set through setOnAddNewEventListener before stop is pressed, since the stop handler
     * calls it without a null check.
     */
    DialogMoving.NewEventDialogListener listener;

    /**
     * timeStamp is the day's timestamp in millis; the time of day is later replaced with the
     * current hour and minute.
     */
    public static DialogMoving newInstance(long timeStamp) {
        DialogMoving f = new DialogMoving();
        Bundle args = new Bundle();
        args.putLong("timeStamp", timeStamp);
        f.setArguments(args);

        return f;
    }

    /**
     * Same as newInstance(long), plus selectedPos, which onCreateDialog reads with a default of 0.
     */
    public static DialogMoving newInstance(long timeStamp, int selectedPos) {
        DialogMoving f = new DialogMoving();
        Bundle args = new Bundle();
        args.putLong("timeStamp", timeStamp);
        args.putInt("selectedPos", selectedPos);
        f.setArguments(args);

        return f;
    }

    // Assign the listener implementing events interface that will receive the events.
    public void setOnAddNewEventListener(DialogMoving.NewEventDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflate the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = View.inflate(getContext(), R.layout.dialog_moving, null);


        int[] typeAutocomleteResArray = EventType.getTypeAutocomleteResArray(EventType.NOTICE);

        List autocompleteList = new ArrayList<>();
        for (int res : typeAutocomleteResArray) {
            autocompleteList.add(getActivity().getString(res));
        }


        // date time checkers

        // used only as mask
        calendar = Calendar.getInstance();
        // The current hour and minute are read before the calendar moves to the argument day, then
        // written back. So the event defaults to that day at the present time, while seconds and
        // milliseconds stay as in the argument.
        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = calendar.get(Calendar.MINUTE);

        // With no "timeStamp" argument the default is now; getArguments() must be non-null, so the
        // dialog is created through newInstance.
        long timeStamp = getArguments().getLong("timeStamp", calendar.getTimeInMillis());
        int selectedPos = getArguments().getInt("selectedPos", 0);

        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinute);

        btnMoveTime = dialogView.findViewById(R.id.btnMoveTime);
        btnMoveDate = dialogView.findViewById(R.id.btnMoveDate);
        btnMoveTime.setOnClickListener(this);
        btnMoveDate.setOnClickListener(this);
        // Labels are set once here and again after each picker change.
        updateDateButton();
        updateTimeButton();

        // chronometer and kick increment
        chrMoveDuration = dialogView.findViewById(R.id.chrMoveDuration);
        // A base of the current elapsed time makes the chronometer count from zero when the dialog
        // opens, not when the user first taps.
        chrMoveDuration.setBase(SystemClock.elapsedRealtime());
        chrMoveDuration.start();

        txtKicksCount = dialogView.findViewById(R.id.txtKicksCount);

        dialogView.findViewById(R.id.btnKickUp).setOnClickListener(view -> {
            // The count lives only in the TextView's text and is parsed on each tap, so the
            // layout's starting text must be a number.
            int kicksCount = Integer.parseInt(txtKicksCount.getText().toString());
            kicksCount++;
            txtKicksCount.setText(String.valueOf(kicksCount));
        });

        dialogView.findViewById(R.id.btnKickDown).setOnClickListener(view -> {
            int kicksCount = Integer.parseInt(txtKicksCount.getText().toString());
            // Keeps the count from going below zero.
            if (kicksCount > 0) {
                kicksCount--;
                txtKicksCount.setText(String.valueOf(kicksCount));
            }
        });


        builder.setView(dialogView)
                .setTitle(R.string.moving_title)
                .setPositiveButton(R.string.stop_moving, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        chrMoveDuration.stop();
                        String comment;
                        EditText edtMoveNote = dialogView.findViewById(R.id.edtMoveNote);
                        String moveNote = edtMoveNote.getText().toString();

                        // A count of exactly "0" leaves kicks out and gives the durat string plus
                        // the formatted duration; otherwise kicks2, the count, dur2 and the
                        // duration are joined.
                        if(txtKicksCount.getText().toString().equals("0")) {
                            comment = getString(R.string.durat) + getMinsAndSeconds(chrMoveDuration.getText().toString());
                        } else {
                            comment = getString(R.string.kicks2) + txtKicksCount.getText().toString() + getString(R.string.dur2) + getMinsAndSeconds(chrMoveDuration.getText().toString());
                        }

                        // A note of only whitespace is dropped; otherwise it is appended after a
                        // comma and space.
                        if (! moveNote.trim().equals("")) {
                            comment = comment + ", " + moveNote;
                        }

                        // Sends the calendar's time, which includes any picked date or time, with
                        // type KICK.
                        listener.onAddNewEvent(calendar.getTimeInMillis(), EventType.KICK, comment);
                    }



                });

        return builder.create();

    }


    /**
     * Turns chronometer text like "02:05" into "2 min 5 sec", and "1:02:05" into "62 min 5 sec",
     * leaving out zero parts; unparsable parts are logged and counted as zero.
     */
    private String getMinsAndSeconds(String chrTime) {
        String[] mmSs = chrTime.split(":");
        int min = 0;
        int sec = 0;
        try {
            min = Integer.parseInt(mmSs[0]);
            // From an hour on the text starts with the hours, which count as 60 minutes each.
            if (mmSs.length > 2) min = min * 60 + Integer.parseInt(mmSs[1]);
        } catch (NumberFormatException e){
            Timber.e(e);
        }
        try {
            // Seconds are the last field: index 2 when hours are present, otherwise index 1.
            sec = Integer.parseInt(mmSs[mmSs.length > 2 ? 2 : 1]);
        } catch (NumberFormatException e){
            Timber.e(e);
        }
        // Zero parts become empty strings before joining, e.g. "00:30" has a minute value of 0, so
        // only the seconds part carries text.
        return Util.implode(" ", min > 0 ? min + getString(R.string.min) : "", sec > 0 ? sec + getString(R.string.sec) : "");
    }


    private void updateDateButton() {
        // Long date style for the default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);

        btnMoveDate.setText(dateFormat.format(calendar.getTime()));
    }

    private void updateTimeButton() {
        // Follows the device's 12- or 24-hour setting.
        DateFormat timeFormat =
                android.text.format.DateFormat.getTimeFormat(getContext());

        btnMoveTime.setText(timeFormat.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {

        if (v == btnMoveDate) {
            new DatePickerDialog(getContext(), (view, year, monthOfYear, dayOfMonth) -> {

                    // Only the year, month and day change, so a time picked earlier is kept.
                    calendar.set(year, monthOfYear,
                            dayOfMonth);
                    updateDateButton();

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (v == btnMoveTime) {
            // The picker opens in 24-hour mode whatever the device setting is, while the button
            // label follows the device format.
            new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                updateTimeButton();

            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    true).show();
        }
    }
}
