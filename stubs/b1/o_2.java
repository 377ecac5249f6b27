// Stand-in for the Play Billing library's fixed BillingResults.
package b1;

/**
 * Shared fixed results, each pairing a response code with a debug message; the stub's timeout
 * runnables all report n.
 */
public final class o_2 {
    public static final e_2 b = new e_2(3, "Client does not support acknowledge/consume (API version < 9).");
    public static final e_2 f = new e_2(5, "SKU type can't be empty.");
    public static final e_2 g = new e_2(-2, "Client does not support extra params.");
    public static final e_2 h = new e_2(-2, "Client does not support offer_id_token.");
    public static final e_2 j = new e_2(5, "Invalid purchase token.");
    public static final e_2 k = new e_2(6, "An internal error occurred.");
    public static final e_2 m = new e_2(-1, "Service disconnected.");
    public static final e_2 n = new e_2(-3, "Timeout communicating with service.");
    public static final e_2 o = new e_2(-2, "Client does not support subscriptions.");
    public static final e_2 p = new e_2(-2, "Client does not support subscriptions update.");
    public static final e_2 q = new e_2(-2, "Client does not support multi-item purchases.");
}
