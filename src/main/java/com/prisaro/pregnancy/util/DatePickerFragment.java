/*
 * Shows a date picker dialog whose starting date comes from the argument bundle and whose result
 * goes to the listener passed to setCallBack, which must be set before the dialog is created. On
 * Samsung devices running API 21 or 22 the dialog uses a Holo Light theme instead of the
 * activity's. Static helpers split a hyphen-separated date string into its numbers.
 */
package com.prisaro.pregnancy.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

import timber.log.Timber;

public class DatePickerFragment extends DialogFragment {

    DatePickerDialog.OnDateSetListener ondateSet;
    private int year, month, day;
    public DatePickerFragment() {}
    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The bundle must be non-null; a missing key reads as 0, and month goes unchanged to
        // DatePickerDialog, which counts months from 0.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");

        Timber.d("year month day" + year + "/" + month + "/" + day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context activityContext = getActivity();
        Context datePickerContext = isBrokenSamsungDevice() ?
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog) :
                activityContext;

        DatePickerDialog datePickerDialog = new DatePickerDialog(datePickerContext, ondateSet, year, month,
                day);

        if (isBrokenSamsungDevice()) {
            // Only on the devices that get the Holo theme, the title is cleared and the date is
            // set again after construction.
            datePickerDialog.setTitle("");
            datePickerDialog.updateDate(year, month, day);
        }

        return datePickerDialog;
    }

    public static int getYear(String period) {
        // Each helper splits on '-' and parses one part by position: index 0 here, 1 for month and
        // 2 for date. A missing part throws ArrayIndexOutOfBoundsException, and non-numeric text
        // throws NumberFormatException.
        String[] dateDelim = period.split("-");
        return Integer.parseInt(dateDelim[0]);
    }

    public static int getMonth(String period) {
        String[] dateDelim = period.split("-");
        return Integer.parseInt(dateDelim[1]);
    }

    public static int getDate(String period) {
        String[] dateDelim = period.split("-");
        return Integer.parseInt(dateDelim[2]);
    }

    private static boolean isBrokenSamsungDevice() {
        // True only when the manufacturer is "samsung" in any case and the SDK level is 21 or 22
        // inclusive.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isBetweenAndroidVersions(
                        Build.VERSION_CODES.LOLLIPOP,
                        Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

}
