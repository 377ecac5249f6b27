// Stand-in for the Play Billing library's BillingClientImpl (the work is done in b_2).
package com.android.billingclient.api;

import android.content.Context;

public class BillingClientImpl extends BillingClient {
    public BillingClientImpl(String unused, Context context, b1.g_2 listener) {
        super(unused, context, listener);
    }
}
