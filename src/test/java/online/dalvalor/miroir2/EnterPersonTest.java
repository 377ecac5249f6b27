/*
 * Fills the details form through Flows.enter and reads the saved record back with
 * BirthRecord.findById. Each test checks the time zone offset, summer time, state code or
 * coordinates chosen for a given country, region, city and birth date. form() builds the form on
 * its own, with the same type_natif extra the main screen sends. save() also asserts that the form
 * finished, which shows the entry was accepted before the record is read.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import model.BirthRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterPersonTest {

    @Test
    public void firstRunSavesPersonWithZoneAndSummerTime() throws Exception {
        MainActivity main = Flows.start();
        Coordonnees form = Flows.open(main, Coordonnees.class);
        Flows.enter(form, "Julie", false, 1990, 7, 14, 12, 30, "France", "75 Paris", "Paris");
        Flows.close(main, form);

        // idUser is the id the form gave the saved person. The 1 passed here matches the
        // type_natif the form was started with.
        BirthRecord julie = BirthRecord.findById(main, form.idUser, 1);
        assertEquals(1.0, julie.timeZoneOffset, 1e-9);
        assertEquals(1.0, julie.daylightSaving, 1e-9);
        // The main screen's title is rebuilt from the saved record once the form's result reaches
        // it.
        assertEquals("Julie née le 14/07/1990 - 12H30'", ((TextView) main.findViewById(R.id.id_main_title)).getText().toString());
        assertTrue(((Button) main.findViewById(R.id.id_temperament)).isEnabled());
    }

    @Test
    public void winterDateAndCountriesWithAndWithoutStatesSave() {
        BirthRecord paris = save("Marc", 1990, 1, 15, "France", "75 Paris", "Paris");
        assertEquals(1.0, paris.timeZoneOffset, 1e-9);
        assertEquals(0.0, paris.daylightSaving, 1e-9);
        // Belgium kept GMT until 1940, with its own summer time.
        BirthRecord liege = save("Luc", 1938, 7, 14, "Belgique", null, "Liège");
        assertEquals("", liege.stateCode);
        assertEquals(50.6326, liege.latitude, 1e-9);
        assertEquals(0.0, liege.timeZoneOffset, 1e-9);
        assertEquals(1.0, liege.daylightSaving, 1e-9);
        // The state field gets its suggestions even when France was picked first.
        Coordonnees form = form();
        // The country is picked twice, France first, so this checks that the state suggestions are
        // refilled when the country changes.
        Flows.pick(form.paysInput, "France");
        Flows.enter(form, "Sam", true, 1995, 7, 4, 12, 30, "États-Unis", "Illinois", "Chicago");
        BirthRecord chicago = BirthRecord.findById(form, form.idUser, 1);
        assertEquals("IL", chicago.stateCode);
        assertEquals(-6.0, chicago.timeZoneOffset, 1e-9);
        assertEquals(1.0, chicago.daylightSaving, 1e-9);
    }

    @Test
    public void emptyFirstNameShowsToastAndSavesNothing() {
        Coordonnees form = form();
        Flows.enter(form, "", false, 1990, 7, 14, 12, 30, "France", "75 Paris", "Paris");
        assertEquals("Merci d'indiquer le prénom.", ShadowToast.getTextOfLatestToast());
        // The form stays open after the empty first name is refused, and countUsers shows that
        // nothing was written.
        assertFalse(form.isFinishing());
        assertEquals(0, BirthRecord.countUsers(form, 1));
    }

    @Test
    public void timeZoneRulesForLocalMeanTimeAndRedirectRow() {
        // Before 1891 Paris kept local mean time: longitude / 15.
        BirthRecord old = save("Jean", 1880, 6, 1, "France", "75 Paris", "Paris");
        // Worked number: 2.3522 / 15 is about 0.1568 h, or roughly 9 min 24 s ahead of GMT.
        assertEquals(2.3522 / 15, old.timeZoneOffset, 1e-9);
        assertEquals(0.0, old.daylightSaving, 1e-9);
        // 1900: Paris mean time, +00:09:21.
        BirthRecord y1900 = save("Paul", 1900, 6, 1, "France", "75 Paris", "Paris");
        // Worked number: 9/60 + 21/3600 = 0.15 + 0.005833, which is about 0.155833 h.
        assertEquals(9 / 60.0 + 21 / 3600.0, y1900.timeZoneOffset, 1e-9);
        // After 1977 Belgian summer time comes from the French rows the redirect row points to.
        BirthRecord gand = save("Anne", 1980, 7, 14, "Belgique", null, "Gand");
        assertEquals(1.0, gand.timeZoneOffset, 1e-9);
        assertEquals(1.0, gand.daylightSaving, 1e-9);
        // The summer time for this case comes through the redirect row, and the record keeps that
        // row's code.
        assertEquals("BE01", gand.dstCode);
    }

    /** The details form, started as MainActivity starts it. */
    private static Coordonnees form() {
        // The main screen starts the form with type_natif 1, as MainScreenTest checks, and the
        // form needs this extra to save.
        Intent intent = new Intent().putExtra("type_natif", 1);
        Coordonnees form = Robolectric.buildActivity(Coordonnees.class, intent).setup().get();
        // Lets the form's posted and b_2 work finish before any field is typed into.
        Flows.settle();
        return form;
    }

    /** Enters a person born at 12:30 in a fresh form and returns the saved record. */
    private static BirthRecord save(String firstName, int y, int m, int d, String country, String region, String city) {
        Coordonnees form = form();
        Flows.enter(form, firstName, true, y, m, d, 12, 30, country, region, city);
        // The form only finishes once it accepts the entry, so this assertion separates a refused
        // entry from a record lookup that came back empty.
        assertTrue(form.isFinishing());
        return BirthRecord.findById(form, form.idUser, 1);
    }
}
