/*
 * Checks the print-everything menu item from start to finish under Robolectric. The item stays
 * disabled with the grey icon until a three-theme purchase is credited. Once enabled, it opens
 * Imprimer, whose WebView HTML is checked against the chapter keys stored in shared preferences.
 * Imprimer's print button then hands a job to the Flows.Printer shadow, which records the job
 * name. After each test, resetStore calls b_2.resetForTest and clears Flows.Printer.jobName, a
 * static field that would otherwise carry over into the next test.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.billingclient.api.b_2;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Flows.Printer.class)
public class PrintAllTest {

    @After
    public void resetStore() {
        b_2.resetForTest();
        Flows.Printer.jobName = null;
    }

    @Test
    public void printItemOpensFullReportAndPrintsIt() throws Exception {
        MainActivity main = Flows.startWithJulie();
        MenuItem print = main.optionsMenu.findItem(R.id.tout_imprimer);
        assertFalse(print.isEnabled());
        assertEquals(R.mipmap.ic_print_grey_18dp, shadowOf(print.getIcon()).getCreatedFromResId());

        // b_2.setPurchaseForTest must come before Flows.buy; without it, as PurchaseTest shows,
        // Acheter ends on error_achat and credits nothing.
        b_2.setPurchaseForTest("the3");
        Acheter acheter = Flows.buy(main, R.id.the3);
        acheter.findViewById(R.id.id_ok).performClick();
        Flows.close(main, acheter);
        // Reuses the MenuItem fetched before buying, so this passes only if that same item object
        // was updated.
        assertTrue(print.isEnabled());

        shadowOf(main).clickMenuItem(R.id.tout_imprimer);
        Imprimer imprimer = Flows.open(main, Imprimer.class);
        // Reads the HTML that Imprimer last passed to loadDataWithBaseURL, as recorded by
        // Robolectric's WebView shadow.
        String html = shadowOf((WebView) imprimer.findViewById(R.id.id_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3 align='center'>Julie née le 14/07/1990 à 12H30'</h3>"));
        assertTrue(html.contains("<img src=\"file:///android_asset/images/Miroir.jpg\""));
        SharedPreferences prefs = main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        // Every key of chapters 1 to 8, stored colon-separated under Chapitre1 to Chapitre8, must
        // appear with a space on each side. A missing chapter gives "", and split then yields one
        // empty key, so the check becomes a search for two spaces.
        for (int k = 1; k <= 8; k++) {
            for (String key : prefs.getString("Chapitre" + k, "").split(":")) {
                assertTrue(key, html.contains(" " + key + " "));
            }
        }
        assertFalse(html.contains("PRENOM"));
        // Chapter 5 is printed once.
        String domain = "Titre " + prefs.getString("Chapitre5", "").split(":")[0] + " pour Julie";
        // An indexOf greater than 0 that equals lastIndexOf means the title occurs exactly once,
        // and not at offset 0.
        assertTrue(html.indexOf(domain) > 0 && html.indexOf(domain) == html.lastIndexOf(domain));
        assertTrue(html.contains("TABLE DES ÉLÉMENTS ASTROLOGIQUES") && !html.contains("N01"));
        assertTrue(html.contains("id='tabprofil'") && html.contains("title='Activité: "));

        imprimer.findViewById(R.id.id_print).performClick();
        // The Printer shadow captured this job name when id_print was clicked.
        assertEquals("Miroir - Julie 1990-07-14", Flows.Printer.jobName);

        // After back, Flows.close must finish only Imprimer and leave MainActivity running.
        imprimer.onBackPressed();
        Flows.close(main, imprimer);
        assertTrue(imprimer.isFinishing() && !main.isFinishing());
    }
}
