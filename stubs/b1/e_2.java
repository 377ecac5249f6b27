// Stand-in for the Play Billing library's BillingResult.
package b1;

public final class e_2 {
    /** response code, 0 = OK */
    public int a;
    /** debug message */
    public String b;

    public e_2() {
    }

    public e_2(int code, String message) {
        a = code;
        b = message;
    }
}
