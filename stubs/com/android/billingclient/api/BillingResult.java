/*
 * Stand-in for Google Play Billing 4 (com.android.billingclient.api), which no registry here
 * serves: it connects, holds no purchases and offers the "noads" item; a billing flow ends unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
