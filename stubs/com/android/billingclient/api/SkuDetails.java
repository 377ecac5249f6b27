// Stand-in for the Play Billing library's SkuDetails (read from its JSON).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) {
        a = json;
        try {
            b = new JSONObject(json);
        } catch (JSONException ex) {
            // The library's constructor throws JSONException instead.
            throw new IllegalArgumentException(ex);
        }
    }

    /** product id */
    public String a() {
        return b.optString("productId");
    }

    /** product type */
    public String b() {
        return b.optString("type");
    }

    /** package name of the product, empty when it has none */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
