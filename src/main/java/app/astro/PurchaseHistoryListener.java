/*
 * Serves two roles, depending on its owner. As a navigation listener its owner is a MainActivity,
 * and the acheter item launches the Acheter screen through the activity's result launcher. As a
 * history callback its owner is a BillingSetupListener. In that role it totals the purchase units
 * in the history, and when the total exceeds the count stored in MainActivity it saves the new
 * total to preferences and may show a toast. Calling a method with the other kind of owner fails
 * on the cast.
 */
package app.astro;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.material.navigation.NavigationBarView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import online.dalvalor.miroir2.Acheter;
import online.dalvalor.miroir2.MainActivity;
import online.dalvalor.miroir2.R;

public final class PurchaseHistoryListener implements NavigationBarView.OnItemSelectedListener {
    public final Object owner;

    public PurchaseHistoryListener(Object owner) {
        this.owner = owner;
    }

    /** Bottom navigation of MainActivity (owner): the "acheter" item opens the purchase screen. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) this.owner;
        if (item.getItemId() == R.id.acheter) {
            activity.activityResultLauncher.launch(new Intent(activity, Acheter.class));
            return true;
        }
        // Returning false for any other item leaves that selection unhandled here.
        return false;
    }

    public void onPurchaseHistoryResponse2(b1.e_2 billingResult, List purchases) {
        BillingSetupListener listener = (BillingSetupListener) this.owner;
        Objects.requireNonNull(listener);
        Log.i("BILLING", "onPurchaseHistoryResponse()");
        // depuis starts at 0, so a null purchase list counts as no purchases.
        int depuis = 0;
        if (billingResult.a == 0) {
            Log.i("BILLING", String.format("HistoryResponses: List size is %d", purchases != null ? purchases.size() : -1));
            if (purchases != null) {
                PurchaseHistoryRecord _achat = null;
                Iterator e = (Iterator) purchases.iterator();
                // Each product id adds its own number of purchases
                while (e.hasNext()) {
                    _achat = (PurchaseHistoryRecord) e.next();
                    // Each product id adds its own weight; for example, records for the2 and the3
                    // give depuis = 2 + 3 = 5.
                    if ((_achat.a()).contains("the1")) {
                        depuis += 1;
                    }
                    if ((_achat.a()).contains("the2")) {
                        depuis += 2;
                    }
                    if ((_achat.a()).contains("the3")) {
                        depuis += 3;
                    }
                    if ((_achat.a()).contains("the5")) {
                        depuis += 5;
                    }
                }
            }
            Log.i("MAIN", "payees = " + depuis + " - achats " + listener.activity.achats);
            MainActivity _main = listener.activity;
            // Only a total larger than the stored achats is saved, so an equal or smaller total
            // leaves the preference and achats unchanged.
            if (depuis > _main.achats) {
                _main.prefsEditor.putInt("achats", depuis);
                _main.prefsEditor.apply();
                // depuis1 is the number of new units. With 5 found and 2 stored it is 3, achats
                // becomes 5, and the toast shows old_achatsX with XX replaced by 3.
                int depuis1 = depuis - _main.achats;
                _main.achats = depuis;
                // No toast appears when the new total is 1. The message depends on depuis1, and
                // old_achat1 is used for exactly one new unit.
                if (depuis > 1) {
                    String _msg = "";
                    if (depuis1 > 1) {
                        _msg = _main.getApplication().getResources().getText(R.string.old_achatsX).toString().replace("XX", String.format(Locale.ENGLISH, "%d", depuis1));
                    } else {
                        _msg = _main.getApplication().getResources().getText(R.string.old_achat1).toString();
                    }
                    Toast.makeText(_main.appContext, _msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
