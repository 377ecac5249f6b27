// Stand-in for the Play Billing library's BillingClientStateListener.
package b1;

public interface c_2 {
    /** onBillingServiceDisconnected */
    void a();

    /** onBillingSetupFinished */
    void b(e_2 result);
}
