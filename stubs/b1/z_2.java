// Stand-in for the Play Billing library's getBuyIntentExtraParams request.
package b1;

import android.os.Bundle;

import java.util.concurrent.Callable;

import com.android.billingclient.api.SkuDetails;

public final class z_2 implements Callable<Object> {
    private final com.android.billingclient.api.b_2 client;
    private final SkuDetails sku;

    /**
     * Ignores apiVersion, skuType, params and extras; the library sends them.
     */
    public z_2(com.android.billingclient.api.b_2 client, int apiVersion, SkuDetails sku, String skuType, d params, Bundle extras) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Object call() {
        return client.buyIntent(sku.a());
    }
}
