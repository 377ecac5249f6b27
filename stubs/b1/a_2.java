// Stand-in for the Play Billing library's AcknowledgePurchaseParams / ConsumeParams.
package b1;

public final class a_2 {
    /** purchase token */
    public String a;
}
