/*
 * Stand-in for Google Play Billing 4 (com.android.billingclient.api), which no registry here
 * serves: it connects, holds no purchases and offers the "noads" item; a billing flow ends unpaid.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
