// Stand-in for the Play Billing library's client implementation. It talks to no store: it connects at
// once, sells the four products of PRODUCTS, owns nothing and has an empty purchase history, and a buy
// flow ends cancelled. Only a test's own call (setPurchaseForTest / setHistoryForTest) changes that.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import b1.e_2;
import b1.g_2;
import b1.o_2;
import b1.q_2;
import b1.r_2;

public class b_2 extends a_2 {
    /** Product id and price of the products on sale. */
    static final String[][] PRODUCTS = {{"the1", "1,99 €"}, {"the2", "3,49 €"}, {"the3", "4,99 €"}, {"the5", "7,99 €"}};

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "billing-stand-in");
        t.setDaemon(true);
        return t;
    });
    // Store state, shared by all clients. Only the test hooks below and the store's own work change it.
    private static String purchasableSku;
    private static final List<String> history = new ArrayList<>();
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static int tokens;

    /** The broadcast manager; its receiver holds the PurchasesUpdatedListener. */
    public static final class Broadcasts {
        public final r_2 b;

        Broadcasts(g_2 listener) {
            b = new r_2(listener);
        }
    }

    public String b = "stand-in";
    public final Broadcasts d;
    public final Context e;
    public boolean i, j, l, m, o, p, q;
    private boolean ready;

    public b_2(String unused, Context context, g_2 listener) {
        this.e = context;
        this.d = new Broadcasts(listener);
    }

    @Override
    public boolean a() {
        return ready;
    }

    @Override
    public void b(final b1.c_2 listener) {
        // Connection succeeds at once with response 0, every time; the library's client binds to
        // the Play Store service and can report a failure code instead.
        ready = true;
        post(() -> listener.b(new e_2(0, "")));
    }

    /** Result to report when f() could not start a request. */
    public e_2 d() {
        return o_2.m;
    }

    /** Hands a result to the PurchasesUpdatedListener, on the main thread. */
    public void e(final e_2 result) {
        post(() -> d.b.a.j(result, null));
    }

    /** Runs the request in the background; if it is not done in time, cancels it and runs onTimeout. */
    public Future f(Callable callable, long timeout, final Runnable onTimeout) {
        final Future future;
        try {
            future = EXECUTOR.submit(callable);
        } catch (RejectedExecutionException ex) {
            return null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) onTimeout.run();
            }
        }, (long) (timeout * 0.95));
        return future;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Details of the requested products that are on sale. */
    public static List<SkuDetails> skuDetails(List<q_2> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (q_2 sku : skus) {
            for (String[] product : PRODUCTS) {
                if (product[0].equals(sku.a)) list.add(new SkuDetails(json("productId", product[0], "type", "inapp", "price", product[1])));
            }
        }
        return list;
    }

    /** Starts a buy flow: the buy intent is given at once, the outcome goes to the listener. */
    public Bundle buyIntent(String sku) {
        e_2 result = new e_2(1, "User canceled");
        List<Purchase> bought = null;
        synchronized (b_2.class) {
            if (sku.equals(purchasableSku)) {
                String token = "token-" + sku + "-" + (++tokens);
                owned.put(token, sku);
                history.add(sku);
                bought = new ArrayList<>();
                bought.add(new Purchase(json("productId", sku, "purchaseToken", token, "purchaseState", 1, "acknowledged", false)));
                result = new e_2(0, "");
            }
        }
        final e_2 outcome = result;
        final List<Purchase> purchases = bought;
        post(() -> d.b.a.j(outcome, purchases));
        Bundle bundle = new Bundle();
        // The bundle carries only RESPONSE_CODE 0; the library's buy intent bundle also carries
        // the BUY_INTENT PendingIntent that the proxy activity launches.
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }

    /** Acknowledges (consume false) or consumes a purchase. */
    public static synchronized e_2 settle(String token, boolean consume) {
        if (!owned.containsKey(token)) return new e_2(8, "Item not owned");
        // Acknowledging (consume false) changes nothing kept, so ownedPurchases still lists the
        // purchase with acknowledged false; the library's store reports an acknowledged purchase
        // as acknowledged.
        if (consume) owned.remove(token);
        return new e_2(0, "");
    }

    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, String> p : owned.entrySet()) {
            list.add(new Purchase(json("productId", p.getValue(), "purchaseToken", p.getKey(), "purchaseState", 1, "acknowledged", false)));
        }
        return list;
    }

    public static synchronized List<PurchaseHistoryRecord> historyRecords() {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (String sku : history) list.add(new PurchaseHistoryRecord(json("productId", sku)));
        return list;
    }

    static String json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int k = 0; k < pairs.length; k += 2) o.put((String) pairs[k], pairs[k + 1]);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return o.toString();
    }

    // ---- Test hooks: never called by the app ----

    /** From now on a buy flow of this product completes. */
    public static synchronized void setPurchaseForTest(String sku) {
        purchasableSku = sku;
    }

    /** The purchase history holds these products. */
    public static synchronized void setHistoryForTest(String... skus) {
        history.clear();
        for (String sku : skus) history.add(sku);
    }

    /** Back to the store as it comes: nothing purchasable, owned or in the history. */
    public static synchronized void resetForTest() {
        purchasableSku = null;
        history.clear();
        owned.clear();
    }

    /** Waits until every request submitted so far has run (their callbacks are then queued on the main looper). */
    public static void awaitForTest() {
        try {
            EXECUTOR.submit(() -> { }).get();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
