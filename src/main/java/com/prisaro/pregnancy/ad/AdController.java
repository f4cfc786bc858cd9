/*
 * Shows one bottom ad in one of three caller-supplied views: an AdMob banner, a Yandex banner and
 * a Yandex native ad view. loadAd allows a new load at most once per 30 seconds and hides all
 * three views first. It then requests either a Yandex native ad, when the Yandex preference is
 * set, or an AdMob banner. If the AdMob banner fails to load, a Yandex native ad is requested
 * instead. Each view becomes visible only from its own successful load callback, so a failed load
 * leaves nothing shown.
 */
package com.prisaro.pregnancy.ad;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisaro.pregnancy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdMedia;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.util.Random;

import timber.log.Timber;

public class AdController {

    private final AdView mAdView;
    private final BannerAdView mAdViewYa;
    private final NativeAdView mNativeAdView;
    /**
     * Created lazily on the first native request and reused afterwards, so the listener is
     * attached only once.
     */
    private NativeAdLoader mNativeAdLoader;
    private final Context mContext;
    /**
     * Picks the first ad network in loadAd; fixed for the lifetime of this controller.
     */
    private final boolean mYaAdPreffered;

    /**
     * Minimum gap in milliseconds between two accepted loadAd calls.
     */
    private static final long LOAD_TIMEOUT = 30000;
    /**
     * Starts at 0, so the first loadAd call always passes the timeout check.
     */
    private long loadedAt;

    public AdController(Application application, AdView adView, BannerAdView adViewYa, NativeAdView nav, boolean yaAdPreffered) {
        mContext = application;
        mAdView = adView;
        mAdViewYa = adViewYa;
        mNativeAdView = nav;
        mYaAdPreffered = yaAdPreffered;
    }

    private final Random random = new Random();

    private int next() {
        return random.nextBoolean() ? 1 : 2;
    }

    private void createNativeAd() {
        if (mNativeAdLoader == null) {
            mNativeAdLoader = new NativeAdLoader(mContext);
            mNativeAdLoader.setNativeAdLoadListener(mNativeAdLoadListener);
        }
    }

    private void refreshNativeAd() {
        createNativeAd();
        // Hidden until a new ad is bound, so the previous native ad is not shown while the next
        // one loads.
        mNativeAdView.setVisibility(View.GONE);
        NativeAdRequestConfiguration adRequestConfiguration =
                new NativeAdRequestConfiguration.Builder(mContext.getString(R.string.ad_ya_Native))
                        .setShouldLoadImagesAutomatically(true)
                        .build();
        mNativeAdLoader.loadAd(adRequestConfiguration);
    }

    private void configureMediaView(@NonNull NativeAd nativeAd) {
        final NativeAdMedia nativeAdMedia = nativeAd.getAdAssets().getMedia();
        if (nativeAdMedia != null) {
            nativeAdMedia.getAspectRatio();
        }
    }

    private final NativeAdLoadListener mNativeAdLoadListener = new NativeAdLoadListener() {
        @Override
        public void onAdLoaded(@NonNull final NativeAd nativeAd) {
            Timber.d("onAdLoaded AdType=%s", nativeAd.getAdType());
            bindNativeAd(nativeAd);
        }

        @Override
        public void onAdFailedToLoad(@NonNull final AdRequestError error) {
            // A native failure is only logged; the native view stays hidden and no other network
            // is tried.
            Timber.d(error.getDescription());
        }

        private void bindNativeAd(@NonNull final NativeAd nativeAd) {
            // Maps each asset of the ad to a child view of the native layout by id. The rating
            // view is cast to MyRatingView, so that id must hold a MyRatingView or the cast
            // throws.
            NativeAdViewBinder nativeAdViewRender = new NativeAdViewBinder.Builder(mNativeAdView)
                    .setAgeView(mNativeAdView.findViewById(R.id.age))
                    .setBodyView(mNativeAdView.findViewById(R.id.body))
                    .setCallToActionView(mNativeAdView.findViewById(R.id.call_to_action))
                    .setDomainView(mNativeAdView.findViewById(R.id.domain))
                    .setFaviconView(mNativeAdView.findViewById(R.id.favicon))
                    .setFeedbackView(mNativeAdView.findViewById(R.id.feedback))
                    .setIconView(mNativeAdView.findViewById(R.id.icon))
                    .setMediaView(mNativeAdView.findViewById(R.id.media))
                    .setPriceView(mNativeAdView.findViewById(R.id.price))
                    .setRatingView((MyRatingView) mNativeAdView.findViewById(R.id.rating))
                    .setReviewCountView(mNativeAdView.findViewById(R.id.review_count))
                    .setSponsoredView(mNativeAdView.findViewById(R.id.sponsored))
                    .setTitleView(mNativeAdView.findViewById(R.id.title))
                    .setWarningView(mNativeAdView.findViewById(R.id.warning))
                    .build();
            configureMediaView(nativeAd);

            // Bind the native ad to the native ad view
            try {
                // The view is made visible only after binding succeeds; on NativeAdException it
                // stays hidden and the error is logged.
                nativeAd.bindNativeAd(nativeAdViewRender);
                mNativeAdView.setVisibility(View.VISIBLE);
            } catch (NativeAdException e) {
                Timber.e(e);
            }
        }

    };


    public void hideAd() {
        mAdView.setVisibility(View.GONE);
        mAdViewYa.setVisibility(View.GONE);
        mNativeAdView.setVisibility(View.GONE);
    }


    private void loadAdMobAd() {

        // A new listener replaces the old one on every load, so callbacks from this request decide
        // visibility.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Timber.d("onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Timber.d("onAdFailedToLoad %s", adError);

                // AdMob failure falls back to a Yandex native ad in the same bottom slot.
                loadNativeYaAd();
            }

        });


        AdRequest adRequest = new AdRequest.Builder().build();
        Timber.d("adRequest.isTestDevice() = %b", adRequest.isTestDevice(mContext));
        mAdView.loadAd(adRequest);


    }

    private void loadYaAd() {
        // The ad unit id comes from string resources and is set before the request is built.
        mAdViewYa.setAdUnitId(mContext.getString(R.string.ad_ya_BottomBanner));
        final com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        mAdViewYa.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                Timber.d("onAdLoaded");
                mAdViewYa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                Timber.d("onAdFailedToLoad %s", adRequestError);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {
                Timber.d("onLeftApplication");
            }

            @Override
            public void onReturnedToApplication() {
                Timber.d("onReturnedToApplication");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        });
        mAdViewYa.loadAd(adRequest);
    }

    private void loadNativeYaAd() {
        refreshNativeAd();
    }

    public void loadAd() {
        long now = System.currentTimeMillis();
        // Example: with loadedAt at t, a call at t+10000 gives 10000, not above 30000, so it is
        // skipped; a call at t+30001 loads. The stamp is taken before the outcome is known, so a
        // failed load also blocks retries for 30 seconds.
        if (now-loadedAt > LOAD_TIMEOUT) {
            loadedAt = now;
            Timber.d("start load new Ads mYaAdPreffered=%b", mYaAdPreffered);
            // All three views are hidden before choosing a network, so only the one that loads
            // next becomes visible.
            hideAd();
            if (mYaAdPreffered) {
                loadNativeYaAd();
            } else {
                loadAdMobAd();
            }
        } else {
            Timber.d("Previous Ads loaded timeout %d ms not reached (only %d ms). Omit loading new Ads.",
                    LOAD_TIMEOUT, now-loadedAt);
        }
    }
}
