/*
 * Shows a 24-hour time picker that starts at the bundle's hour and minute and reports the chosen
 * time to the listener given through setCallBack. Static helpers parse "H:M" strings.
 */
package com.prisaro.pregnancy.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {

    private int hour, minute;
    TimePickerDialog.OnTimeSetListener ontimeSet;

    public TimePickerFragment() {
    }

    public void setCallBack(TimePickerDialog.OnTimeSetListener ontime) {
        ontimeSet = ontime;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        hour = args.getInt("hour");
        minute = args.getInt("minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), ontimeSet, hour, minute, true);
    }

    public static int getHour(String time) {
        // Splits on ':' and parses by position, so "07:30" gives hour 7 and minute 30; a missing
        // part or non-numeric text throws.
        String[] dateDelim = time.split(":");
        return Integer.parseInt(dateDelim[0]);
    }

    public static int getMinute(String time) {
        String[] dateDelim = time.split(":");
        return Integer.parseInt(dateDelim[1]);
    }
}
