/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final String adUnitId = configuration.getAdUnitId();
        AdRequestError.finishLoad(adUnitId, () -> listener.onAdLoaded(new InterstitialAd() {
            @Override
            public String getInfo() {
                return adUnitId;
            }

            @Override
            public void show(Activity activity) {
                new AlertDialog.Builder(activity).setTitle("Ad").setMessage(adUnitId).show();
            }
        }), error -> listener.onAdFailedToLoad(error));
    }
}
