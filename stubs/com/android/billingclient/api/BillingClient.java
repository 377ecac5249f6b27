// Stand-in for the Play Billing library's BillingClient.
package com.android.billingclient.api;

import android.content.Context;

public abstract class BillingClient extends b_2 {
    public BillingClient(String unused, Context context, b1.g_2 listener) {
        super(unused, context, listener);
    }
}
