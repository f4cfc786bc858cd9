/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

public class AdRequestError {

    public static final int INVALID_REQUEST = 2;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdRequestError{code=" + code + ", description=" + description + "}";
    }

    /**
     * The stand-ins' one rule: a blank ad unit id fails, any other loads. Runs the outcome on the
     * main thread, as the SDK calls back there.
     */
    public static void finishLoad(String adUnitId, Runnable loaded, java.util.function.Consumer<AdRequestError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                failed.accept(new AdRequestError(INVALID_REQUEST, "Ad unit id is empty"));
            } else {
                loaded.run();
            }
        });
    }
}
