// Stand-in for the Play Billing library's requests queryPurchaseHistory (mode 1) and getBuyIntent
// (mode 2: replacing a product, mode 0: plain).
package b1;

import java.util.concurrent.Callable;

import com.android.billingclient.api.SkuDetails;

import app.astro.PurchaseHistoryListener;

/**
 * Mode 1 posts historyRecords() back as an OK result without contacting Google Play; other modes
 * return client.buyIntent, ignoring params and SKU type.
 */
public final class h_2 implements Callable<Object> {
    private final com.android.billingclient.api.b_2 client;
    private final int mode;
    private final PurchaseHistoryListener listener;
    private final SkuDetails sku;

    public h_2(com.android.billingclient.api.b_2 client, String skuType, PurchaseHistoryListener listener, int mode) {
        this.client = client;
        this.mode = mode;
        this.listener = listener;
        this.sku = null;
    }

    public h_2(com.android.billingclient.api.b_2 client, d params, SkuDetails sku, int mode) {
        this.client = client;
        this.mode = mode;
        this.listener = null;
        this.sku = sku;
    }

    public h_2(com.android.billingclient.api.b_2 client, SkuDetails sku, String skuType) {
        this(client, null, sku, 0);
    }

    @Override
    public Object call() {
        if (mode == 1) {
            final java.util.List records = com.android.billingclient.api.b_2.historyRecords();
            com.android.billingclient.api.b_2.post(() -> listener.onPurchaseHistoryResponse2(new e_2(0, ""), records));
            return null;
        }
        return client.buyIntent(sku.a());
    }
}
