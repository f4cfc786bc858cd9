/*
 * Stand-in for Google Play Billing 4 (com.android.billingclient.api), which no registry here
 * serves: it connects, holds no purchases and offers the "noads" item; a billing flow ends unpaid.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
