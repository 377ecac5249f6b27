/*
 * Checks that a purchase lets a second person be added, that the list screen shows both people
 * newest first with the right gender icons, and that tapping the older row sends code 1, so the
 * main screen reloads that person.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.b_2;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListeNatifsTest {

    @After
    public void resetStore() {
        // Runs after each test, so the purchase set through b_2 here does not reach any later
        // test.
        b_2.resetForTest();
    }

    /** The gender icon's resource and the first name shown in row position of the list. */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row. The icon's resource is mapped to
        // F or H, and to "?" if it is neither drawable.
        View row = list.getAdapter().getView(position, null, list);
        ImageView icon = row.findViewById(R.id.img_sexe);
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        String sex = res == R.drawable.female ? "F" : res == R.drawable.male ? "H" : "?";
        return ((TextView) row.findViewById(R.id.noms)).getText() + " " + sex;
    }

    @Test
    public void listShowsPeopleNewestFirstAndTapLoadsOlderOne() throws Exception {
        MainActivity main = Flows.startWithJulie();

        // Julie holds one credit already: "add a person" opens while people < credits.
        b_2.setPurchaseForTest("the2");
        Acheter acheter = Flows.buy(main, R.id.the2);
        // This closes the shop with its OK button rather than with back, and its result still goes
        // to main through Flows.close.
        acheter.findViewById(R.id.id_ok).performClick();
        Flows.close(main, acheter);

        Button add = main.findViewById(R.id.id_coordonnees);
        // With one person entered and the credits from the purchase, people are fewer than
        // credits, so the add button is enabled.
        assertTrue(add.isEnabled());
        add.performClick();
        Coordonnees form = Flows.open(main, Coordonnees.class);
        Flows.enter(form, "Paul", true, 1985, 3, 5, 8, 7, "France", "69 Rhône", "Lyon");
        Flows.close(main, form);

        main.findViewById(R.id.id_liste).performClick();
        ListeNatifs liste = Flows.open(main, ListeNatifs.class);
        ListView list = liste.findViewById(R.id.listNatif);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paul H", row(list, 0));
        assertEquals("Julie F", row(list, 1));

        // The list is newest first, so position 1 is the person entered first.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        // returnCode 1 is what main reads to load the chosen person. close below then rebuilds
        // main's title from that person.
        assertEquals(1, shadowOf(liste).getResultIntent().getIntExtra("returnCode", 0));
        Flows.close(main, liste);
        assertEquals("Julie née le 14/07/1990 - 12H30'", ((TextView) main.findViewById(R.id.id_main_title)).getText().toString());
    }
}
