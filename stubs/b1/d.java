// Stand-in for the Play Billing library's BillingFlowParams.
package b1;

import java.util.ArrayList;

import com.android.billingclient.api.SkuDetails;

public final class d {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
