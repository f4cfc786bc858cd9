/* Stand-in for Google Mobile Ads' AdRequest: an empty request; this device is no test device. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
