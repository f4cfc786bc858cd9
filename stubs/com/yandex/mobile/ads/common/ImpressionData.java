/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
