// Stand-in for the Play Billing library's Purchase (read from its JSON).
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String a;
    public final JSONObject c;

    public Purchase(String json) {
        a = json;
        try {
            c = new JSONObject(json);
        } catch (JSONException ex) {
            // The library's constructor throws JSONException instead.
            throw new IllegalArgumentException(ex);
        }
    }

    /** purchaseState: 1 purchased, 2 pending */
    public int a() {
        return c.optInt("purchaseState");
    }

    /** purchaseToken */
    public String b() {
        return c.optString("purchaseToken");
    }

    /** product id */
    public String c() {
        return c.optString("productId");
    }

    /** PurchasesResult */
    public static class a_2 {
        public final List a;

        public a_2(b1.e_2 result, List purchases) {
            // Drops the result, which the library's PurchasesResult keeps.
            a = purchases;
        }
    }
}
