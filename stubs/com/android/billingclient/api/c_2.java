// Stand-in for the Play Billing library's queryPurchases request: the purchases owned and not consumed.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class c_2 implements Callable<Purchase.a_2> {
    /**
     * skuType is ignored, unlike the library.
     */
    public c_2(b_2 client, String skuType) {
    }

    @Override
    public Purchase.a_2 call() {
        return new Purchase.a_2(new b1.e_2(0, ""), b_2.ownedPurchases());
    }
}
