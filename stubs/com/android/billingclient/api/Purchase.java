// Stand-in for Google Play Billing (not served here): a purchase. Only a test
// makes one (BillingClient.addPurchaseForTest); the app itself never has any.
package com.android.billingclient.api;

public final class Purchase {
    private final int purchaseState;

    /**
     * The library builds a purchase from its JSON and signature; here only a state is given.
     */
    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
