// Stand-in for Google Play Billing (not served here): told of purchases made in a purchase flow,
// which the stand-in never starts.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
