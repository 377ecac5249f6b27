/*
 * Drives the Acheter purchase screen through b_2's test hooks. With nothing set, the screen shows
 * the four price labels and ends on the error message. A the3 purchase is credited as 3 to the
 * achats counter in shared preferences and enables the details button and the print item. History
 * present at start-up is summed, stored and announced in a toast. resetStore calls
 * b_2.resetForTest after every test, since the purchase and history are set through static b_2
 * calls.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.b_2;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void resetStore() {
        b_2.resetForTest();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the saved counter rather than the in-memory main.achats field; the tests check both to
     * show that the credit was persisted.
     */
    private static int achats(MainActivity main) {
        return main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0).getInt("achats", 0);
    }

    @Test
    public void unpaidStoreShowsPricesAndPurchaseEndsOnError() throws Exception {
        MainActivity main = Flows.start();
        assertEquals(0, main.achats);

        Acheter acheter = Flows.buy(main, R.id.the1);
        assertEquals("1 thème (1,99 €)", text(acheter, R.id.the1));
        assertEquals("2 thèmes (3,49 €)", text(acheter, R.id.the2));
        assertEquals("3 thèmes (4,99 €)", text(acheter, R.id.the3));
        assertEquals("5 thèmes (7,99 €)", text(acheter, R.id.the5));
        // No purchase was set, so the flow ends on error_achat and the saved counter stays 0.
        assertEquals(acheter.getString(R.string.error_achat), text(acheter, R.id.info));
        assertEquals(0, achats(main));
    }

    @Test
    public void purchaseOfThreeIsCreditedAndEnablesAddingAndPrinting() throws Exception {
        MainActivity main = Flows.startWithJulie();
        b_2.setPurchaseForTest("the3");

        Acheter acheter = Flows.buy(main, R.id.the3);
        // info_achats is a format string filled with the credited count, here 3.
        assertEquals(String.format(acheter.getString(R.string.info_achats), 3), text(acheter, R.id.info));
        assertEquals(3, achats(main));

        acheter.findViewById(R.id.id_ok).performClick();
        Flows.close(main, acheter);
        assertTrue(((Button) main.findViewById(R.id.id_coordonnees)).isEnabled());
        assertTrue(main.optionsMenu.findItem(R.id.tout_imprimer).isEnabled());
    }

    @Test
    public void startRestoresPurchasesFromHistory() throws Exception {
        // History must be set before Flows.start because the restore happens during start-up: the1
        // plus the3 gives 1 + 3 = 4 achats, both in the field and in preferences.
        b_2.setHistoryForTest("the1", "the3");
        MainActivity main = Flows.start();
        assertEquals(4, main.achats);
        assertEquals(4, achats(main));
        assertEquals("4 achats retrouvés ont été ajoutés à votre compte.", ShadowToast.getTextOfLatestToast());
    }
}
