/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.nativeads;

/**
 * The placeholder ad: a title, a text and a button caption, written into the bound views.
 */
public class NativeAd {

    NativeAd() {
    }

    public String getAdType() {
        return "content";
    }

    public NativeAdAssets getAdAssets() {
        return new NativeAdAssets();
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder.titleView == null) {
            throw new NativeAdException("No title view to bind");
        }
        binder.titleView.setText("Ad");
        if (binder.bodyView != null) binder.bodyView.setText("Advertisement");
        if (binder.sponsoredView != null) binder.sponsoredView.setText("Ad");
        if (binder.callToActionView != null) binder.callToActionView.setText("Open");
    }
}
