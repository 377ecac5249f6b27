/*
 * Receives the billing setup result for MainActivity. When the result code a is 0, it asks for the
 * in-app purchase history through a PurchaseHistoryListener whose owner is this object; a() does
 * nothing.
 */
package app.astro;

import android.util.Log;

import java.util.concurrent.Future;

import online.dalvalor.miroir2.MainActivity;

public class BillingSetupListener implements b1.c_2 {
    public final MainActivity activity;

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void b(b1.e_2 billingResult) {
        Log.i("BILLING", "onBillingSetupFinished()");
        if (billingResult.a == 0) {
            Log.i("BILLING", "billingResult = OK - on lance queryPurchaseHistory()");
            com.android.billingclient.api.a_2 client = this.activity.billingClient;
            // This listener is the owner because onPurchaseHistoryResponse2 casts its owner to
            // BillingSetupListener to reach the activity.
            PurchaseHistoryListener historyListener = new PurchaseHistoryListener(this);
            com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) client;
            // Both fallbacks call the history listener directly with a null list, which counts as
            // zero purchases.
            if (!billingClient.a()) {
                historyListener.onPurchaseHistoryResponse2(b1.o_2.m, null);
            } else {
                Future future = billingClient.f(new b1.h_2(billingClient, "inapp", historyListener, 1), 30000L, new b1.u(historyListener));
                if (future == null) {
                    historyListener.onPurchaseHistoryResponse2(billingClient.d(), null);
                }
            }
        }
    }
}
