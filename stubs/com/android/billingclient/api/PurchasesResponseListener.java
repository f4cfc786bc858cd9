/*
 * Stand-in for Google Play Billing 4 (com.android.billingclient.api), which no registry here
 * serves: it connects, holds no purchases and offers the "noads" item; a billing flow ends unpaid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
