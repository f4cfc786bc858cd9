/*
 * Loads a full-screen ad ahead of time and shows it later on request. loadInterstitialAd allows a
 * new load at most once per 30 seconds and requests from Yandex or AdMob depending on the
 * preference; an AdMob failure falls back to Yandex. Successful loads are stored in two fields
 * that showInterstitialAd reads later. With Yandex preferred, only the Yandex ad is shown.
 * Otherwise the AdMob ad is tried first and then the Yandex one.
 */
package com.prisaro.pregnancy.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.prisaro.pregnancy.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import timber.log.Timber;

public class InterstitialAdController {

    private final Context mContext;
    private final boolean mYaAdPreffered;
    private static final long LOAD_TIMEOUT = 30000;
    /**
     * Starts at 0, so the first load request always passes the 30-second check.
     */
    private long loadedAt;

    /**
     * Both ads stay null until a load callback stores them; showInterstitialAd checks them for
     * null.
     */
    InterstitialAd mAdMobInterstitialAd;
    com.yandex.mobile.ads.interstitial.InterstitialAd mYaInterstitialAd;

    public InterstitialAdController(Application application, boolean yaAdPreffered) {
        mContext = application;
        mYaAdPreffered = yaAdPreffered;
    }


    public void loadInterstitialAd() {
        long now = System.currentTimeMillis();
        // Example: loads at t and t+20000 give a gap of 20000, so the second is skipped. The stamp
        // is set before the result arrives, so a failed load also blocks retries for the period.
        if (now-loadedAt > LOAD_TIMEOUT) {
            loadedAt = now;
            Timber.d("start load new InterstitialAd mYaAdPreffered=%b", mYaAdPreffered);

            if (mYaAdPreffered) {
                requestYaInterstitial();
            } else {
                requestAdmobInterstitial();
            }
        } else {
            Timber.d("Previous InterstitialAd loaded timeout %d ms not reached (only %d ms). Omit loading new InterstitialAd.",
                    LOAD_TIMEOUT, now-loadedAt);
        }
    }

    public void showInterstitialAd(Activity activity){
        Timber.d("mYaAdPreffered=%b", mYaAdPreffered);
        // The preference decides which stored ad may be shown. With Yandex preferred, a loaded
        // AdMob ad is never used.
        if (mYaAdPreffered) {
            if (mYaInterstitialAd != null) {
                mYaInterstitialAd.show(activity);
            } else {
                Timber.d("mYaInterstitialAd null");
            }
        } else {
            if (mAdMobInterstitialAd != null) {
                mAdMobInterstitialAd.show(activity);
            } else if (mYaInterstitialAd != null) {
                mYaInterstitialAd.show(activity);
            } else {
                Timber.d("mAdMobInterstitialAd null");
                Timber.d("mYaInterstitialAd null");
            }
        }
    }



    private void requestAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdMob ad unit id is read from the string resource ad_LoadBanner.
        InterstitialAd.load(mContext, mContext.getString(R.string.ad_LoadBanner), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Timber.d("onAdLoaded %s", interstitialAd);
                        mAdMobInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Timber.d("onAdFailedToLoad %s", loadAdError);
                        // Cleared so that showInterstitialAd falls through to the Yandex ad
                        // instead of an older AdMob one.
                        mAdMobInterstitialAd = null;
                        requestYaInterstitial();
                    }
                });
    }

    private void requestYaInterstitial() {
        // A fresh loader is made for every request; the listener only replaces mYaInterstitialAd
        // when loading succeeds.
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(mContext);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd) {
                // The interstitialAd is loaded and ready to be shown.
                Timber.d("onAdLoaded %s", interstitialAd.getInfo());
                mYaInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Failure is only logged; any Yandex ad stored by an earlier load stays in place.
                Timber.d("onAdFailedToLoad %s", adRequestError);
            }
        });
        AdRequestConfiguration adRequestConfiguration =
                new AdRequestConfiguration.Builder(mContext.getString(R.string.ad_ya_Interstitial)).build();
        interstitialAdLoader.loadAd(adRequestConfiguration);
    }

}
