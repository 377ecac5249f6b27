// Stand-in for the Play Billing library's ConsumeResponseListener.
package b1;

public interface f_2 {
    void a(e_2 result, String purchaseToken);
}
