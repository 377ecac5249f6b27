// Stand-in for the Play Billing library's BillingClient API (the abstract client type).
package com.android.billingclient.api;

/**
 * Only isReady and startConnection are declared; the library's client type declares the whole
 * billing API.
 */
public abstract class a_2 {
    /** isReady() */
    public abstract boolean a();

    /** startConnection(BillingClientStateListener) */
    public abstract void b(b1.c_2 listener);
}
