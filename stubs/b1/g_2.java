// Stand-in for the Play Billing library's PurchasesUpdatedListener.
package b1;

import java.util.List;

import com.android.billingclient.api.Purchase;

public interface g_2 {
    void j(e_2 result, List<Purchase> purchases);
}
