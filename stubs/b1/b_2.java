// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener.
package b1;

public interface b_2 {
    void i(e_2 result);
}
