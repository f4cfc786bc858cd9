/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface BannerAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError adRequestError);

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
