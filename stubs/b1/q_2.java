// Stand-in for the Play Billing library's product entry of a SkuDetails query.
package b1;

public final class q_2 {
    /** product id */
    public final String a;

    public q_2(String sku) {
        a = sku;
    }
}
