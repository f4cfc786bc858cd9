/*
 * Builds the preference screen from R.xml.preferences and wires its inputs. The last-period date
 * and the alert time open custom pickers, three number fields get numeric keyboards, and the
 * password field gets a masked one. onAttach requires the host activity to implement
 * OnPreferenceChangedListener. onCreatePreferences registers the fragment on the shared
 * preferences, and onDestroy unregisters it. When a stored key that belongs to this screen
 * changes, the fragment requests a backup and then passes the key to the host. Values written by
 * the picker callbacks reach the host the same way as edits made by the framework.
 */
package com.prisaro.pregnancy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.prisaro.pregnancy.util.AppPrefsBackupAgent;
import com.prisaro.pregnancy.util.Const;
import com.prisaro.pregnancy.util.DatePickerFragment;
import com.prisaro.pregnancy.util.TimePickerFragment;
import com.prisaro.pregnancy.util.Util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Preferences tab: the last-period date, weight and cycle, alerts, tab icons and the password. Every
 * stored change of a key on this screen is handed to the activity, which rebuilds the other tabs.
 */
public class TabFragmentPreference extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Container Activity must implement this interface
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(String key);
    }

    /**
     * Set in onAttach; onSharedPreferenceChanged checks it for null before passing a key on.
     */
    OnPreferenceChangedListener mPreferenceChangedCallback;
    private SharedPreferences prefs;

    public static TabFragmentPreference newInstance() {
        return new TabFragmentPreference();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the activity, rather than on the first change.
            mPreferenceChangedCallback = (OnPreferenceChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPreferenceChangedListener");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        prefs = getPreferenceManager().getSharedPreferences();

        Preference lastMense = findPreference(Const.PREF_LAST_MENSE);
        // This summary is set once here; the date callback sets it again after each pick, because
        // no summary provider updates it.
        lastMense.setSummary(Util.getDateStringFromPreference(prefs, Const.PREF_LAST_MENSE));
        lastMense.setOnPreferenceClickListener(preference -> {
            showDatePicker();
            return true;
        });

        Preference alertTime = findPreference(Const.PREF_ALERT_TIME);
        // With no stored time, both the summary and the picker start from 09:00.
        alertTime.setSummary(prefs.getString(Const.PREF_ALERT_TIME, "09:00"));
        alertTime.setOnPreferenceClickListener(preference -> {
            showTimePicker();
            return true;
        });

        // Only the weight field gets the decimal flag, so a weight such as 62.5 can be typed,
        // while average period and second phase take whole numbers only.
        for (String key : new String[]{Const.PREF_WEIGHT, Const.PREF_AVG_PERIOD, Const.PREF_SECOND_PHASE}) {
            EditTextPreference number = findPreference(key);
            // SimpleSummaryProvider shows the stored text as the summary, so unlike the date and
            // the time these fields need no manual refresh.
            number.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
            number.setOnBindEditTextListener(editText ->
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER
                            | (Const.PREF_WEIGHT.equals(key) ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0)));
        }
        EditTextPreference password = findPreference("password");
        password.setOnBindEditTextListener(editText ->
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));

        // The listener stays registered until onDestroy, so every stored change of a screen key is
        // passed on while the fragment exists.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Stores the picked day as year-month-day with the month zero-based, as
     * Util.getDateFromPreference reads it.
     */
    private void showDatePicker() {
        Calendar date = Util.getDateOrCurrentDateFromPreference(prefs, Const.PREF_LAST_MENSE);
        Bundle args = new Bundle();
        args.putInt("year", date.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, as the stored string and the date picker both expect, so
        // no conversion happens either way; for example, the 5th of March is stored with month 2
        // and day 5.
        args.putInt("month", date.get(Calendar.MONTH));
        args.putInt("day", date.get(Calendar.DAY_OF_MONTH));

        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(args);
        datePicker.setCallBack((view, year, month, day) -> {
            // apply updates the in-memory values at once and writes to disk later, so the summary
            // read on the next line already sees the new date, and the change listener fires for
            // this key.
            prefs.edit().putString(Const.PREF_LAST_MENSE, year + "-" + month + "-" + day).apply();
            findPreference(Const.PREF_LAST_MENSE).setSummary(Util.getDateStringFromPreference(prefs, Const.PREF_LAST_MENSE));
        });
        datePicker.show(getParentFragmentManager(), "datePicker");
    }

    /**
     * Stores the picked time as "HH:mm", as TimePickerFragment.getHour and getMinute read it.
     */
    private void showTimePicker() {
        String time = prefs.getString(Const.PREF_ALERT_TIME, "09:00");
        Bundle args = new Bundle();
        args.putInt("hour", TimePickerFragment.getHour(time));
        args.putInt("minute", TimePickerFragment.getMinute(time));

        TimePickerFragment timePicker = new TimePickerFragment();
        timePicker.setArguments(args);
        timePicker.setCallBack((view, hour, minute) -> {
            // Locale.US keeps ASCII digits and zero padding; for example, hour 7 and minute 5
            // become "07:05".
            String picked = String.format(Locale.US, "%02d:%02d", hour, minute);
            prefs.edit().putString(Const.PREF_ALERT_TIME, picked).apply();
            findPreference(Const.PREF_ALERT_TIME).setSummary(picked);
        });
        timePicker.show(getParentFragmentManager(), "timePicker");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the keys of this screen; the app keeps other state in the same file.
        if (key != null && findPreference(key) != null && mPreferenceChangedCallback != null) {
            // No key is passed on when key is null, which is the case when the file is cleared on
            // newer Android versions, or when findPreference returns null, which happens for keys
            // that are not on this screen. Otherwise the backup request is made before the host
            // rebuilds its tabs.
            AppPrefsBackupAgent.requestBackup(getContext());
            mPreferenceChangedCallback.onPreferenceChanged(key);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the prefs object that onCreatePreferences set, so it relies on onCreatePreferences
        // having run.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
