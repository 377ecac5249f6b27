/*
 * Receives the product details answer for the Acheter screen and appends each product's price to
 * the label of its button. When the result code a is 0, it stores the list in skuDetailsList, even
 * if it is null, then maps the1, the2, the3 and the5 to buttonIds[0] through buttonIds[3]. Other
 * ids are skipped, and a non-zero code leaves both the list and the buttons untouched.
 */
package app.astro;

import android.widget.Button;

import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import online.dalvalor.miroir2.Acheter;

public final class SkuPriceUpdater {
    /**
     * The receiver of the listener.
     *
     */
    public final Acheter activity;
    /**
     * @param activity the receiver.
     */
    public SkuPriceUpdater(Acheter activity) {
        super();
        this.activity = activity;
    }
    /**
     * Adds the price of each known product to the label of its button.
     */
    public final void onSkuDetailsResponse(b1.e_2 billingResult, List list) {
        String price;
        String sku;
          Acheter activity = this.activity;
          int _defaultCode = Acheter.defaultCode;
        Objects.requireNonNull(activity);
        if (billingResult.a == 0) {
              activity.skuDetailsList = list;
            if (list != null) {
                Iterator e = (Iterator) list.iterator();
                Object object;
                while (e.hasNext()) {
                    object = e.next();
                      // price is the price field of the details JSON; optString gives an empty
                      // string when it is absent.
                      price = ((SkuDetails) object).b.optString("price");
                      sku = ((SkuDetails) object).a();
                    if (sku.equals("the1")) {
                          Button bt = (Button) activity.findViewById(activity.buttonIds[0]);
                          String str = bt.getText().toString();
                          // The label becomes its current text followed by the price in
                          // parentheses; for example, Buy with price 2.00 becomes Buy (2.00). Each
                          // call appends to whatever the button shows at that moment.
                          bt.setText(String.format(Locale.getDefault(), "%s (%s)", (Object[]) (new String[]{str, price})));
                    } else if (sku.equals("the2")) {
                          Button bt = (Button) activity.findViewById(activity.buttonIds[1]);
                          String str = bt.getText().toString();
                          bt.setText(String.format(Locale.getDefault(), "%s (%s)", (Object[]) (new String[]{str, price})));
                    } else if (sku.equals("the3")) {
                          Button bt = (Button) activity.findViewById(activity.buttonIds[2]);
                          String str = bt.getText().toString();
                          bt.setText(String.format(Locale.getDefault(), "%s (%s)", (Object[]) (new String[]{str, price})));
                    } else if (sku.equals("the5")) {
                          Button bt = (Button) activity.findViewById(activity.buttonIds[3]);
                          String str = bt.getText().toString();
                          bt.setText(String.format(Locale.getDefault(), "%s (%s)", (Object[]) (new String[]{str, price})));
                    }
                }
            }
            }
    }
}
