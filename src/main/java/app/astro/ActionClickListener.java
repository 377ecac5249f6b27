/*
 * Dispatches a button click to one of three actions chosen by id. With 0 it starts a purchase on
 * an Acheter screen, with 1 it dismisses an AlertDialog, and with any other value it prints the
 * web page of an Imprimer screen. target is cast to the type its id expects, so the two
 * constructor arguments must match, or the first click throws ClassCastException.
 */
package app.astro;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.Objects;

import online.dalvalor.miroir2.Acheter;
import online.dalvalor.miroir2.Imprimer;
import online.dalvalor.miroir2.R;

/** @noinspection ALL*/
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Which action the listener performs.
     *
     */
    public final int id;
    /**
     * @param target
     * the receiver.
     * @param id
     * which action the listener performs.
     */
    public ActionClickListener(Object target, int id) {
        super();
        this.id = id;
        this.target = target;
    }
    /**
     * The receiver of the listener.
     *
     */
    public final Object target;
    /**
     * Listener for the <code>onClick</code> method.
     *
     * @see View.OnClickListener
     */
    public final void onClick(View v) {
        // The switch reads the final id set at construction, so one listener always performs the
        // same action.
        switch (id) {
        case 0:
            {
                Acheter ach = (Acheter) target;
                int _defaultCode = Acheter.defaultCode;
                Objects.requireNonNull(ach);
                int buttonId = v.getId();
                Log.i("ACHETER", "btClicked(" + buttonId + ")");
                // locked is raised before the button match below, on every click that reaches this
                // case.
                ach.locked = true;
                // Each button sets purchaseCount to the number in its product id before the
                // purchase starts; for example the3 gives 3, and launchPurchase receives the same
                // id string.
                if (buttonId == R.id.the1) {
                    ach.purchaseCount = 1;
                    ach.launchPurchase("the1");
                } else if (buttonId == R.id.the2) {
                    ach.purchaseCount = 2;
                    ach.launchPurchase("the2");
                } else if (buttonId == R.id.the3) {
                    ach.purchaseCount = 3;
                    ach.launchPurchase("the3");
                } else if (buttonId == R.id.the5) {
                    ach.purchaseCount = 5;
                    ach.launchPurchase("the5");
                }
                break;
            }
        case 1:
            {
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
                break;
            }
        default:
            {
                Imprimer ip = (Imprimer) target;
                Objects.requireNonNull(ip);
                // The clicked view is hidden before the print job is submitted.
                v.setVisibility(View.GONE);
                WebView mWebView = (WebView) ip.findViewById(R.id.id_web);
                PrintDocumentAdapter printAdapter;
                PrintAttributes.Builder builder;
                // Get a PrintManager instance
                if (Build.VERSION.SDK_INT >= 21) {
                    PrintManager printManager = (PrintManager) ip.getSystemService(Context.PRINT_SERVICE);
                    // Get a print adapter instance
                      printAdapter = mWebView.createPrintDocumentAdapter(ip.Titre);
                       builder = new PrintAttributes.Builder();
                      printManager.print(ip.getString(R.string.app_name) + " - " + ip.Titre, printAdapter, builder.build());
                } else {
                  //  Before API 21 the adapter takes no document name
                    PrintManager printManager = (PrintManager) ip.getSystemService(Context.PRINT_SERVICE);
                    // Get a print adapter instance
                      printAdapter = mWebView.createPrintDocumentAdapter();
                       builder = new PrintAttributes.Builder();
                      printManager.print(ip.getString(R.string.app_name) + " - " + ip.Titre, printAdapter, builder.build());

                }
            }
        }
    }
}
