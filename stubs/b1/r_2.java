// Stand-in for the Play Billing library's purchases-updated receiver.
package b1;

public final class r_2 {
    /** the PurchasesUpdatedListener */
    public final g_2 a;

    public r_2(g_2 listener) {
        a = listener;
    }
}
