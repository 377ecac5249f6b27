/*
 * Exposes one shared instance whose only method has an empty body, so any result and purchase list
 * passed to it are dropped.
 */
package util;

import java.util.List;

import b1.e_2;
import b1.g_2;
import com.android.billingclient.api.Purchase;

/**
 * The purchases listener that the main screen hands to its billing client: purchases are credited
 * by the purchase screen, so it does nothing with them.
 */
public class IgnoredPurchasesListener implements g_2 {

    public static final IgnoredPurchasesListener INSTANCE = new IgnoredPurchasesListener();

    @Override
    public void j(e_2 result, List<Purchase> purchases) {
    }
}
