// Stand-in for the Play Billing library's purchase-history timeout.
package b1;

import app.astro.PurchaseHistoryListener;

public final class u implements Runnable {
    private final PurchaseHistoryListener listener;

    public u(PurchaseHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchaseHistoryResponse2(o_2.n, null);
    }
}
