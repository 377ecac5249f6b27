/*
 * Checks each chapter screen twice: first in demo mode, then again after a purchase made through
 * buy. In demo mode the HTML loaded into the screen's WebView holds only part of the chapter plus
 * the demo notice, and the print menu item is disabled. After the purchase the whole text shows,
 * and printing hands a job to the Flows.Printer shadow. The keys of each chapter's texts come from
 * the ChapitreN strings in shared preferences, so some tests rewrite those strings to reach empty
 * or missing texts and check the toast that reports them.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Flows.Printer.class)
public class ChapterScreensTest {

    @After
    public void reset() {
        // Both b_2's test purchase and Printer.jobName are static. Without this reset, a purchase
        // or print job from one test would still be there in the next.
        b_2.resetForTest();
        Flows.Printer.jobName = null;
    }

    /**
     * The contains checks match this exact text, curly quotes included, so changing the notice
     * wording breaks them.
     */
    private static final String NOTICE = "n'est pas disponible en mode “démonstration”";

    @Test
    public void temperamentShowsElementTableThenWholeTextOnceBought() throws Exception {
        MainActivity main = Flows.startWithJulie();
        AfficheTexte demo = open(main, R.id.id_temperament, AfficheTexte.class);
        String html = page(demo, R.id.web_texte);
        // The heading plus one row whose cells read 2 and 25.00 % show that the element table
        // itself reached the demo page.
        assertTrue(html.contains("Tableau des &eacute;l&eacute;ments") && html.contains("<th class='nb'>2</th><th class='nb'>25.00 %</th>"));
        assertTrue(html.contains(NOTICE));
        // The demo page holds no interpreted text, so the first name never appears in it.
        assertFalse(html.contains("Julie"));
        assertFalse(printItem(demo).isEnabled());

        buy(main);
        AfficheTexte full = open(main, R.id.id_temperament, AfficheTexte.class);
        html = page(full, R.id.web_texte);
        assertTrue(html.contains("<p class='avertir'>Texte TEMPERAM.F : interprétation pour Julie.</p>"));
        assertTrue(html.contains("Texte CARDINAL.F : interprétation pour Julie."));
        assertFalse(html.contains(NOTICE));
        // The closing banner's rule takes its bottom margin from ReportStyle.spacing (5 px at 320 dp).
        assertTrue(html.contains("margin-top:10px; margin-bottom:5px; color:#ffe4c4"));
        prints(full);

        // A key without text in Miror3 is reported, the rest still shows.
        main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0).edit().putString("Chapitre1", "INTRO:XYZ.F").commit();
        AfficheTexte missing = open(main, R.id.id_temperament, AfficheTexte.class);
        assertTrue(page(missing, R.id.web_texte).contains("Texte INTRO : interprétation pour Julie."));
        assertEquals("XYZ.F introuvable.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTableAndFirstTraitThenAllSeventeen() throws Exception {
        MainActivity main = Flows.startWithJulie();
        AfficheTexte demo = open(main, R.id.id_profil, AfficheTexte.class);
        String html = page(demo, R.id.web_texte);
        assertTrue(html.contains("id='tabprofil'") && html.contains("Extraversion"));
        // In demo mode exactly one trait is interpreted, so the phrase occurs once. After buying,
        // all 17 traits are interpreted.
        assertEquals(1, count(html, "pour Julie"));
        assertTrue(html.contains(NOTICE));
        assertFalse(printItem(demo).isEnabled());
        // Going back marks the profile as read: deja[7] becomes 1 and the button takes the button3
        // background.
        back(main, demo);
        assertEquals(1, main.deja[7]);
        assertEquals(R.drawable.button3, shadowOf(main.findViewById(R.id.id_profil).getBackground()).getCreatedFromResId());

        buy(main);
        AfficheTexte full = open(main, R.id.id_profil, AfficheTexte.class);
        html = page(full, R.id.web_texte);
        assertEquals(17, count(html, "pour Julie"));
        assertFalse(html.contains(NOTICE));
        prints(full);
    }

    @Test
    public void caractereShowsPartThenWholeChapter() throws Exception {
        MainActivity main = Flows.startWithJulie();
        Caractere demo = open(main, R.id.id_synthese, Caractere.class);
        String html = page(demo, R.id.id_web_caracter);
        assertTrue(html.contains("<blockquote class='avertir'>Texte SYNTHESE.F : interprétation pour Julie.</blockquote>"));
        assertFalse(html.contains("Texte COSG4.F"));
        // The screen turns each '|' in info_texte into a line break, so the test applies the same
        // replacement before comparing.
        assertTrue(html.contains(demo.getString(R.string.info_texte).replace("|", "<br/>")));
        assertFalse(printItem(demo).isEnabled());
        back(main, demo);
        assertEquals(1, main.deja[5]);

        buy(main);
        Caractere full = open(main, R.id.id_synthese, Caractere.class);
        html = page(full, R.id.id_web_caracter);
        assertTrue(html.contains("Texte COSG4.F : interprétation pour Julie.") && html.contains("Texte NOMS5.F : interprétation pour Julie."));
        assertFalse(html.contains("Version de démonstration"));
        prints(full);
    }

    @Test
    public void diagnosticShowsHeadingsThenWholeChapter() throws Exception {
        MainActivity main = Flows.startWithJulie();
        Diagnostic demo = open(main, R.id.id_diagnostic, Diagnostic.class);
        String html = page(demo, R.id.web_diag);
        assertTrue(html.contains("<p class='avertir'>Texte MESSAGE.F : interprétation pour Julie.</p>"));
        assertTrue(html.contains("Titre DIAG6 pour Julie"));
        assertFalse(html.contains("Texte PRO4.F"));
        assertTrue(html.contains(NOTICE));
        assertFalse(printItem(demo).isEnabled());
        back(main, demo);
        assertEquals(1, main.deja[3]);

        buy(main);
        Diagnostic full = open(main, R.id.id_diagnostic, Diagnostic.class);
        html = page(full, R.id.web_diag);
        assertTrue(html.contains("Texte PRO4.F : interprétation pour Julie."));
        assertFalse(html.contains(NOTICE));
        prints(full);
    }

    @Test
    public void missingOrEmptyTextsLeaveTheRestOfEachChapter() throws Exception {
        MainActivity main = Flows.startWithJulie();
        SharedPreferences prefs = main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        // An empty Chapitre2 must still give a well-formed page. Chapitre3 holds only heading
        // keys. Chapitre4 ends with DIAG9, which has no text, and that triggers the toast checked
        // below. Chapitre5 opens on a heading.
        prefs.edit().putString("Chapitre2", "").putString("Chapitre3", "PSY1:PSY2:PSY3:DIAG9")
                .putString("Chapitre4", "MESSAGE.F:DIAG2:VI-1.F:DIAG9")
                .putString("Chapitre5", "DOMAINE1:MS1-1.F:MT1-1.F:DOMAINE9").commit();
        assertTrue(page(open(main, R.id.id_caractere, Caractere.class), R.id.id_web_caracter).endsWith("</div>"));
        assertTrue(page(open(main, R.id.id_psycho, Caractere.class), R.id.id_web_caracter).contains("Titre PSY3 pour Julie</h5>"));
        assertTrue(page(open(main, R.id.id_diagnostic, Diagnostic.class), R.id.web_diag).contains("Titre DIAG2 pour Julie"));
        assertEquals("DIAG9 introuvable.", ShadowToast.getTextOfLatestToast());
        assertTrue(page(open(main, R.id.id_realisation, Caractere.class), R.id.id_web_caracter).contains("Titre DOMAINE1 pour Julie"));

        // Bought: a chapter opening on a heading, a table of one cell per section, a profile key without text.
        buy(main);
        String profile = prefs.getString("Chapitre8", "");
        // max_parag_diag of 1 puts one paragraph per table cell. Chapitre8's first key is replaced
        // by XYZ.F and everything from the first ':' onward is kept, so one of the 17 profile
        // texts is lost.
        prefs.edit().putString("Chapitre4", "DIAG5:MOTIV.F:MOTIV1.F:FONCT.F:FONCT1.F").putInt("max_parag_diag", 1)
                .putString("Chapitre8", "XYZ.F" + profile.substring(profile.indexOf(':'))).commit();
        String html = page(open(main, R.id.id_diagnostic, Diagnostic.class), R.id.web_diag);
        int cell = html.indexOf("Texte MOTIV1.F : interprétation pour Julie.");
        // The MOTIV1.F cell must appear before FONCT.F, which shows that each section is laid out
        // in its own place rather than merged.
        assertTrue(cell > 0 && cell < html.indexOf("Texte FONCT.F") && html.contains("Texte FONCT1.F : interprétation pour Julie."));
        // Worked number: 17 traits minus the one key replaced by XYZ.F, which has no text, leaves
        // 16.
        assertEquals(16, count(page(open(main, R.id.id_profil, AfficheTexte.class), R.id.web_texte), "pour Julie"));
        assertEquals("XYZ.F introuvable.", ShadowToast.getTextOfLatestToast());
    }

    private static void buy(MainActivity main) {
        // The purchase is set before the tap in Flows.buy, so the shop finds it when the tap's
        // work settles.
        b_2.setPurchaseForTest("the1");
        Acheter shop = Flows.buy(main, R.id.the1);
        // Going back and handing the shop's result to main unlocks the full chapters. Every screen
        // opened afterwards shows the bought version.
        shop.onBackPressed();
        Flows.close(main, shop);
    }

    /**
     * The click makes main start the screen for a result, and Flows.open then builds exactly that
     * screen from the intent main sent.
     */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        return Flows.open(main, screen);
    }

    private static void back(MainActivity main, Activity screen) {
        screen.onBackPressed();
        Flows.close(main, screen);
    }

    private static String page(Activity screen, int web) {
        // Returns the HTML from the last loadDataWithBaseURL call on that WebView, so it always
        // reflects the page as the screen last loaded it.
        return shadowOf((WebView) screen.findViewById(web)).getLastLoadDataWithBaseURL().data;
    }

    private static MenuItem printItem(Activity screen) {
        // RoboMenu lets the screen build its options menu without an action bar. Whether the item
        // is enabled is decided by the screen's own onCreateOptionsMenu.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.print);
    }

    private static void prints(Activity screen) {
        MenuItem print = printItem(screen);
        assertTrue(print.isEnabled());
        assertTrue(screen.onOptionsItemSelected(print));
        // The job name is "Miroir - " followed by the screen's title.
        assertEquals("Miroir - " + screen.getTitle(), Flows.Printer.jobName);
    }

    private static int count(String text, String part) {
        // With a limit of -1 the split keeps trailing empty strings, so a match at the very end
        // still counts. For example, "xAyA" split on "A" gives ["x","y",""], and 3 - 1 = 2. The
        // part is read as a regex, and the phrases passed here contain no special characters.
        return text.split(part, -1).length - 1;
    }
}
