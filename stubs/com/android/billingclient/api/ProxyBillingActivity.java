// Stand-in for the Play Billing library's ProxyBillingActivity, host of the store's buy screen. The
// stand-in's flow has no screen (its outcome goes straight to the listener), so it just closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
