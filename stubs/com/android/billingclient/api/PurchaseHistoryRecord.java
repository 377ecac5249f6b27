// Stand-in for the Play Billing library's PurchaseHistoryRecord (read from its JSON).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final JSONObject json;

    public PurchaseHistoryRecord(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException ex) {
            // The library's constructor throws JSONException instead.
            throw new IllegalArgumentException(ex);
        }
    }

    /** product id */
    public String a() {
        return json.optString("productId");
    }
}
