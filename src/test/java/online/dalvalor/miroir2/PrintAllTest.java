package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.billingclient.api.b_2;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintAllTest.RecordingPrintManager.class)
public class PrintAllTest {

    /** Robolectric has no print backend: this records the job handed to the print manager. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String lastJobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            lastJobName = printJobName;
            return null;
        }
    }

    @After
    public void resetStore() {
        b_2.resetForTest();
        RecordingPrintManager.lastJobName = null;
    }

    @Test
    public void printItemOpensFullReportAndPrintsIt() throws Exception {
        MainActivity main = Flows.start();
        Coordonnees form = Flows.open(main, Coordonnees.class);
        Flows.enter(form, "Julie", false, 1990, 7, 14, 12, 30, "France", "75 Paris", "Paris");
        Flows.close(main, form);
        MenuItem print = main.optionsMenu.findItem(R.id.tout_imprimer);
        assertFalse(print.isEnabled());
        assertEquals(R.mipmap.ic_print_grey_18dp, shadowOf(print.getIcon()).getCreatedFromResId());

        b_2.setPurchaseForTest("the3");
        main.findViewById(R.id.acheter).performClick();
        Acheter acheter = Flows.open(main, Acheter.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        acheter.findViewById(R.id.the3).performClick();
        Flows.settle();
        acheter.findViewById(R.id.id_ok).performClick();
        Flows.close(main, acheter);
        assertTrue(print.isEnabled());

        shadowOf(main).clickMenuItem(R.id.tout_imprimer);
        Imprimer imprimer = Flows.open(main, Imprimer.class);
        String html = shadowOf((WebView) imprimer.findViewById(R.id.id_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3 align='center'>Julie née le 14/07/1990 à 12H30'</h3>"));
        assertTrue(html.contains("<img src=\"file:///android_asset/images/Miroir.jpg\""));
        SharedPreferences prefs = main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        for (int k = 1; k <= 8; k++) {
            for (String key : prefs.getString("Chapitre" + k, "").split(":")) {
                assertTrue(key, html.contains(" " + key + " "));
            }
        }
        assertFalse(html.contains("PRENOM"));
        assertTrue(html.contains("TABLE DES ÉLÉMENTS ASTROLOGIQUES") && !html.contains("N01"));
        assertTrue(html.contains("id='tabprofil'") && html.contains("title='Activité: "));

        imprimer.findViewById(R.id.id_print).performClick();
        assertEquals("Miroir - Julie 1990-07-14", RecordingPrintManager.lastJobName);

        imprimer.onBackPressed();
        Flows.close(main, imprimer);
        assertTrue(imprimer.isFinishing() && !main.isFinishing());
    }
}
