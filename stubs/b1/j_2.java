// Stand-in for the Play Billing library's querySkuDetails request.
package b1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.android.billingclient.api.SkuDetails;

import app.astro.SkuPriceUpdater;

/**
 * Posts skuDetails(skus) as OK without contacting Google Play; client and SKU type unused.
 */
public final class j_2 implements Callable<Object> {
    private final ArrayList<q_2> skus;
    private final SkuPriceUpdater listener;

    public j_2(com.android.billingclient.api.b_2 client, String skuType, ArrayList<q_2> skus, SkuPriceUpdater listener) {
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final List<SkuDetails> details = com.android.billingclient.api.b_2.skuDetails(skus);
        com.android.billingclient.api.b_2.post(() -> listener.onSkuDetailsResponse(new e_2(0, ""), details));
        return null;
    }
}
