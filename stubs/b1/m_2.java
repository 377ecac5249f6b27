// Stand-in for the Play Billing library's timeouts of querySkuDetails (mode 1) and acknowledge (mode 2).
package b1;

import app.astro.SkuPriceUpdater;

public final class m_2 implements Runnable {
    private final Object listener;
    private final int mode;

    public m_2(SkuPriceUpdater listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    public m_2(b_2 listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            ((SkuPriceUpdater) listener).onSkuDetailsResponse(o_2.n, null);
        } else {
            ((b_2) listener).i(o_2.n);
        }
    }
}
