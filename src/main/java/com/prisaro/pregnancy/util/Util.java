package com.prisaro.pregnancy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.prisaro.pregnancy.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

public class Util {


    /**
     * Returns the time the application was first intalled.
     * When the time has not been recorded yet 0 is returned
     *
     * @return Millisecond time stamp from time app was intalled
     */
    public static Long getInstallationTimeMillis(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("installationTimeMillis", 0);
    }


    /**
     * Returns true if the `timeMillis` are more or equal from application install time
     *
     * @return boolean
     */
    public static Boolean isTimeMillisFromInstallationPassed(Context context, long timeMillis) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When no install time has been saved the stored 0 is used, so the elapsed time counts
        // from the epoch and nearly always passes.
        return (System.currentTimeMillis() - prefs.getLong("installationTimeMillis", 0)) >= timeMillis;
    }

    /**
     * Sets the time the application was first intalled.
     * Does nothing if the field is filled and returns the current time value
     *
     * @return Millisecond time stamp when app was intalled
     */
    public static Long setInstallationTimeMillis(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long installationTimeMillis = prefs.getLong("installationTimeMillis", 0);
        // Zero means the time hasn't been recorded yet, so only the first call stores a value.
        if (installationTimeMillis == 0) {
            SharedPreferences.Editor edit = prefs.edit();
            installationTimeMillis = System.currentTimeMillis();
            edit.putLong("installationTimeMillis", installationTimeMillis);
            edit.apply();
        }
        return installationTimeMillis;
    }

    /**
     * Simple random integer in range
     *
     * @return integer from min to max
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        // Both ends are included, e.g. min 1 and max 6 gives 1 to 6; max below min throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Simple random float in range
     *
     * @return number from min to max
     */
    public static float randomInRange(float min, float max) {
        double range = max - min;
        // Half the draws use 1 - random, which can reach 1.0, so the result can equal max as well
        // as min.
        double scaled = Math.random() < 0.5 ? 1 - Math.random() : Math.random();
        double scaledRange = scaled * range;
        double shifted = scaledRange + min;
        return (float) shifted;
    }

    public static Calendar getDateFromPreference(SharedPreferences sharedPref, String prefName) {
        String date = sharedPref.getString(prefName, Const.PREF_NULL);
        // "null" text is the marker for an unset date.
        if (date.equals(Const.PREF_NULL)) {
            return null;
        }
        String[] parts = date.split("-");
        if (parts.length == 3) {
            Calendar calendar = Calendar.getInstance();
            // The stored month goes into Calendar unchanged, so it must already be zero-based; the
            // time of day stays the current one.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            return calendar;
        } else return null;
    }


    public static Calendar getDateOrCurrentDateFromPreference(SharedPreferences sharedPref, String prefName) {
        Calendar cal;
        // The prefName argument is ignored; the last-mense preference is always read.
        cal = getDateFromPreference(sharedPref, Const.PREF_LAST_MENSE);
        if (cal == null) {
            return Calendar.getInstance();
        } else return cal;
    }


    public static String getDateStringFromPreference(SharedPreferences sharedPref, String prefName) {
        Calendar cal;
        // Same as above: prefName is ignored.
        cal = getDateFromPreference(sharedPref, Const.PREF_LAST_MENSE);
        if (cal != null) return formatDate(cal); else return Const.PREF_UNKNOWN;
    }

    public static String formatDate(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        return formatter.format(date.getTime());
    }

    public static String formatDateTextMonth(Calendar date) {
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        return df.format(date.getTime());
    }

    public static Integer getSecondPhasePeriod(SharedPreferences sharedPrefs) {
        // A non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(sharedPrefs.getString(Const.PREF_SECOND_PHASE, Const.PREF_SECOND_PHASE_DEFALUT));
    }

    public static Integer getAvgPeriod(SharedPreferences sharedPrefs) {
        return Integer.parseInt(sharedPrefs.getString(Const.PREF_AVG_PERIOD, Const.PREF_AVG_PERIOD_DEFALUT));
    }

    public static Integer getStartPeriod(SharedPreferences sharedPrefs) {
        return getAvgPeriod(sharedPrefs);
    }

    public static Integer getStartDay(SharedPreferences sharedPrefs) {
        return getDateOrCurrentDateFromPreference(sharedPrefs, Const.PREF_LAST_MENSE).get(Calendar.DAY_OF_MONTH);
    }

    public static Integer getStartMonth(SharedPreferences sharedPrefs) {
        return getDateOrCurrentDateFromPreference(sharedPrefs, Const.PREF_LAST_MENSE).get(Calendar.MONTH);
    }

    public static Integer getStartYear(SharedPreferences sharedPrefs) {
        return getDateOrCurrentDateFromPreference(sharedPrefs, Const.PREF_LAST_MENSE).get(Calendar.YEAR);
    }

    public static Float getFloat(SharedPreferences sharedPrefs, String name) {
        try {
            // Any missing or unparsable value becomes 0.
            return Float.parseFloat(sharedPrefs.getString(name, "0"));
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int getMaxValColor(Context context) {
        return context.getResources().getColor(R.color.maxVal);
    }

    public static int getMinValColor(Context context) {
        return context.getResources().getColor(R.color.minVal);
    }

    /**
     * Blank entries before the last one are skipped; the last one is always added trimmed, so
     * blank last data leaves a trailing separator. Empty data throws.
     */
    public static String implode(String separator, String... data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length - 1; i++) {
            //data.length - 1 => to not add separator at the end
            if (!data[i].matches(" *")) {//empty string are ""; " "; "  "; and so on
                sb.append(data[i]);
                sb.append(separator);
            }
        }
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }

    /**
     * Load the image file in the asset folder as a static image
     * @param context the app context
     * @param filePath the path to the asset file
     * @return an image or null if the file is unreachable or broken
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            // Gives null when the stream can't be decoded as an image.
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            Timber.e(e);
        }

        return bitmap;
    }

    public static long timeStampAddDay(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Adds a calendar day, so across a daylight saving change the difference is 23 or 25
        // hours.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }
}
