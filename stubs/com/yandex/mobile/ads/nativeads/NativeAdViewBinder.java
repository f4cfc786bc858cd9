/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads): no ad server is reached. A load ends on
 * the main thread, in a plain placeholder ad, or in an AdRequestError when the ad unit id is blank.
 */
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdViewBinder {

    final TextView titleView;
    final TextView bodyView;
    final TextView sponsoredView;
    final Button callToActionView;

    private NativeAdViewBinder(Builder builder) {
        titleView = builder.titleView;
        bodyView = builder.bodyView;
        sponsoredView = builder.sponsoredView;
        callToActionView = builder.callToActionView;
    }

    /** The views the placeholder ad writes into are kept; the others are only accepted. */
    public static class Builder {
        private TextView titleView;
        private TextView bodyView;
        private TextView sponsoredView;
        private Button callToActionView;

        public Builder(NativeAdView nativeAdView) {
        }

        public Builder setAgeView(TextView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        public Builder setCallToActionView(Button view) {
            callToActionView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setFaviconView(ImageView view) {
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public Builder setPriceView(TextView view) {
            return this;
        }

        public <T extends View & Rating> Builder setRatingView(T view) {
            return this;
        }

        public Builder setReviewCountView(TextView view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            return this;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
