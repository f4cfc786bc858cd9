/* Stand-in for Google Mobile Ads' AdListener: the banner's load callbacks (see AdView). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
