/*
 * Runs once per process before any activity. It starts the country lookup, registers the daily and
 * single notification job creators with JobManager, and initializes the Yandex ads SDK, logging
 * when that finishes.
 */
package com.prisaro.pregnancy;

import android.app.Application;

import com.prisaro.pregnancy.ad.IsoCountry;
import com.prisaro.pregnancy.notif.DailyNotificationJobCreator;
import com.prisaro.pregnancy.notif.NotificationTask;
import com.prisaro.pregnancy.notif.SingleNotificationJobCreator;
import com.prisaro.pregnancy.notif.SingleNotificationTask;
import com.evernote.android.job.JobManager;
import com.yandex.mobile.ads.common.MobileAds;

import timber.log.Timber;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /* Set ISO country */
        IsoCountry isoCountry = new IsoCountry(this);
        isoCountry.fetch();

        /* notifications */
        JobManager.create(this).addJobCreator(new DailyNotificationJobCreator(new NotificationTask(this)));
        // Each creator gets its own task object built with the application context.
        JobManager.create(this).addJobCreator(new SingleNotificationJobCreator(new SingleNotificationTask(this)));

        /* ads SDK */
        MobileAds.initialize(this, () -> Timber.d("Yandex MobileAds SDK initialized"));

    }
}
