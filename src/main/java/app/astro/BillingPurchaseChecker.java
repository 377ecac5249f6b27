/*
 * Reacts to the callbacks for the Acheter screen: a() only logs a disconnect, and b() runs two
 * queries once the result code a is 0. The first requests details for every id in skuIds and hands
 * the answer to a SkuPriceUpdater, which labels the buttons with prices. The second fetches the
 * owned in-app purchases, waiting up to five seconds for them, then resets currentAchat and logs
 * each purchase. A non-zero code runs nothing.
 */
package app.astro;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import online.dalvalor.miroir2.Acheter;

public class BillingPurchaseChecker implements b1.c_2 {
    public final Acheter activity;

    public BillingPurchaseChecker(Acheter activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        Log.e("ACHETER", "onBillingServiceDisconnected");
    }

    @Override
    public void b(b1.e_2 billingResult) {
        if (billingResult.a == 0) {
            Acheter it = this.activity;
            // Query the product details to show the prices
            if (it.billingClient.a()) {
                // skuIds is copied into a new list, so the loop below never walks the activity's
                // own list.
                List<String> skuParams = it.skuIds;
                List skuList = new ArrayList<String>(skuParams);
                com.android.billingclient.api.a_2 client = it.billingClient;
                SkuPriceUpdater onSkuDetailsResponse = new SkuPriceUpdater(it);
                com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) client;

                // When the check on billingClient fails, the updater is called at once with
                // b1.o_2.m and a null list instead of issuing the request.
                if (!billingClient.a()) {
                    onSkuDetailsResponse.onSkuDetailsResponse(b1.o_2.m, null);
                } else if (TextUtils.isEmpty("inapp")) {
                    c1.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    onSkuDetailsResponse.onSkuDetailsResponse(b1.o_2.f, null);
                } else {
                    ArrayList  _skuList = new ArrayList();
                    Iterator  skuIterator = skuList.iterator();

                    while(skuIterator.hasNext()) {
                        String s = (String)skuIterator.next();
                        // A null or empty id throws IllegalArgumentException out of b(), which
                        // also skips the purchase query below.
                        if (TextUtils.isEmpty(s)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }

                        _skuList.add(new b1.q_2(s));
                    }

                    // When this call returns no future, the updater receives the result of d() and
                    // a null list.
                    Future future = billingClient.f(new b1.j_2(billingClient, "inapp", _skuList, onSkuDetailsResponse), 30000L, new b1.m_2(onSkuDetailsResponse, 1));
                    if (future == null) {
                        onSkuDetailsResponse.onSkuDetailsResponse(billingClient.d(), null);
                    }
                }
            }

            // Query the purchases already made
            com.android.billingclient.api.b_2 purchaseClient = (com.android.billingclient.api.b_2) activity.billingClient;
            Purchase.a_2 achats;
            if (!purchaseClient.a()) {
                achats = new Purchase.a_2(b1.o_2.m, (List)null);
            } else if (TextUtils.isEmpty((CharSequence)"inapp")) {
                c1.a_2.b("BillingClient", "Please provide a valid SKU type.");
                achats = new Purchase.a_2(b1.o_2.f, (List)null);
            } else {
                // get() blocks the calling thread for up to 5000 ms. A timeout or cancellation
                // becomes a result built with b1.o_2.n, and any other failure one built with
                // b1.o_2.k, both with a null list so the loop below is skipped.
                Future future = purchaseClient.f(new com.android.billingclient.api.c_2(purchaseClient, "inapp"),  5000L, null);

                try {
                    achats = (Purchase.a_2)future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException cheating) {
                    achats = new Purchase.a_2(b1.o_2.n, (List)null);
                } catch (Exception cheating) {
                    achats = new Purchase.a_2(b1.o_2.k, (List)null);
                }
            }

            // currentAchat is zeroed whenever a is 0, before any purchase is examined;
            // CloseClickListener returns this value as the mAchats extra.
            activity.currentAchat = 0;

            List achat;
            achat = achats.a;
            if (achat != null) {
                Iterator purchaseIterator = achat.iterator();

                while(purchaseIterator.hasNext()) {
                    Purchase p = (Purchase)purchaseIterator.next();
                    if ((p.c()).equals("the1") || (p.c()).equals("the2") || (p.c()).equals("the3") || p.c().equals("the5")) {
                    }

                    // A purchase is logged when its acknowledged flag is true or missing from its
                    // JSON, along with its autoRenewing flag, state and token.
                    if (p.c.optBoolean("acknowledged", true)) {
                        Log.e("ACHETER", "sku [" + p.c() + "] isAutoRenewing() " + p.c.optBoolean("autoRenewing") + " getPurchaseState() " + p.a() + " getPurchaseToken() [" + p.b() + "]");
                    }
                }
            }
        }

    }
}
