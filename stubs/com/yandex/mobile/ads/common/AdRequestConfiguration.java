/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {

    private final String adUnitId;

    private AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
