/*
 * Checks that the Technique screen shows the chart the stored chapters were built from, using a
 * birth whose Sun and Moon positions are known. The profile is entered through Coordonnees, and
 * Technique is then opened from MainActivity. Its planet, house and aspect lines are parsed back
 * into longitudes and signs. The same entry must also have written Chapitre2 in shared
 * preferences, with codes for that chart's Sun and Ascendant signs.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechniqueTest {

    /**
     * Captures degrees, minutes and the sign word after them; for example, 18°21' Lion gives 18,
     * 21 and Lion.
     */
    private static final Pattern POSITION = Pattern.compile("(\\d+)°(\\d+)' (\\S+)");

    /** The longitude in degrees that a Technique line such as "Soleil 18°21' Lion ..." shows. */
    private static double longitude(Technique t, String line) {
        Matcher m = POSITION.matcher(line);
        assertTrue(line, m.find());
        // The sign's index in signNames counts from 0, and each index adds 30°: Lion at index 4
        // gives 4 × 30 + 18 + 21/60 = 138.35. An unknown sign gives -1 and a negative longitude,
        // which fails the assertion.
        int sign = Arrays.asList(t.signNames).indexOf(m.group(3));
        return sign * 30 + Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 60.0;
    }

    private static String text(Technique t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    /**
     * Born in Paris on 11/08/1999 at 13:08 (summer time) = 11:08 UT, the new moon of the total
     * solar eclipse: Sun and Moon at 18°21' Leo (138.35°, published). Local sidereal time 8h35
     * puts the MC at about 6° Leo and the Ascendant at about 28° Libra; the Sun, 12° past the MC,
     * is in house X.
     */
    @Test
    public void techniqueShowsTheChartTheChaptersCameFrom() throws Exception {
        MainActivity main = Flows.start();
        Coordonnees form = Flows.open(main, Coordonnees.class);
        Flows.enter(form, "Julie", false, 1999, 8, 11, 13, 8, "France", "75 Paris", "Paris");
        Flows.close(main, form);
        main.findViewById(R.id.id_technique).performClick();
        Technique t = Flows.open(main, Technique.class);

        String sun = text(t, R.id.planete0);
        // Tolerance is 1 degree. planete0 + 1 relies on the planet TextView ids being consecutive,
        // with the Moon's directly after the Sun's.
        assertEquals(138.35, longitude(t, sun), 1);
        assertEquals(138.35, longitude(t, text(t, R.id.planete0 + 1)), 1);
        assertTrue(sun, sun.endsWith("Lion en Maison X"));
        assertTrue(text(t, R.id.maison0), text(t, R.id.maison0).contains("' en Balance"));
        // maison0 + 9 is the tenth cusp, the MC of house X.
        assertTrue(text(t, R.id.maison0 + 9), text(t, R.id.maison0 + 9).contains("' en Lion"));
        assertTrue(text(t, R.id.aspects), text(t, R.id.aspects).contains("Soleil conjonction Lune"));

        // Chapter 2 (caractère) opens on the Sun's sign and the Ascendant's sign: Leo = 5, Libra = 7.
        SharedPreferences prefs = main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        String chapter = prefs.getString("Chapitre2", "");
        // The chapter codes count signs from 1, unlike the signNames index used above: Leo is 4
        // there and 5 here. The AS7 code may be followed by either . or &.
        assertTrue(chapter, chapter.startsWith("INTRO:SO5."));
        assertTrue(chapter, chapter.matches(".*:AS7[.&].*"));
    }
}
