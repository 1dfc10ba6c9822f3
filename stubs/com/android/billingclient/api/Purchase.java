// Stand-in for Google Play Billing (not served here): a purchase of some products. Only a test
// makes one (BillingClient.addPurchaseForTest); the app itself never has any.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final int purchaseState;

    public Purchase(int purchaseState, String... products) {
        this.purchaseState = purchaseState;
        this.products = new ArrayList<>(Arrays.asList(products));
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
