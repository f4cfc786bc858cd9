/*
 * Keeps the user's country code in default shared preferences. It is refreshed at most once a day
 * by posting "country" to a geo-IP service and storing a non-empty reply along with the time of
 * the fetch.
 */
package com.prisaro.pregnancy.ad;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IsoCountry {

    public static final String PREF_LAST_ISO_COUNTRY_FETCHED = "pref_last_iso_country_fetched";
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long RECHECK_PERIOD = 1000 * 60 * 60 * 24;
    public static final String PREF_ISO_COUNTRY = "pref_iso_country";
    private static final String URL =
            "https://www.service.example/geoip/country.php";

    private final SharedPreferences sharedPreferences;


    public IsoCountry(Application application) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
    }


    public void fetch() {

        // A missing value reads as 0, so the first call on a device always fetches.
        long lastFetched = sharedPreferences.getLong(PREF_LAST_ISO_COUNTRY_FETCHED, 0L);
        if (System.currentTimeMillis() - lastFetched > RECHECK_PERIOD) {
            AsyncHttpPost post = new AsyncHttpPost();
            post.setListener(s -> {
                // An empty reply, which is what AsyncHttpPost returns when the request fails,
                // leaves the timestamp unchanged, so the next fetch() call tries again at once.
                if (s != null && !s.isEmpty()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong(PREF_LAST_ISO_COUNTRY_FETCHED, System.currentTimeMillis());
                    editor.putString(PREF_ISO_COUNTRY, s);
                    editor.apply();
                }
            });
            // The URL and the value "country" go in the order postRequest expects.
            post.execute(URL, "country");
        }
    }
}
