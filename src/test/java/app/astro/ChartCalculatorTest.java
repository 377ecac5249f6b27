/*
 * Checks ChartCalculator against published positions and known relations, and checks Horoscope and
 * AspectTable on charts filled by hand. chart() computes a full chart at latitude 48.85, longitude
 * 2.35 with daylight saving 0 and houses and aspects on. gap() compares two angles the short way
 * round the circle. The hand-filled charts set only the fields each check reads.
 */
package app.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ChartCalculatorTest {

    private static ChartData chart(int day, int month, int year, int hour, int minute, double zone, int houseSystem) {
        ChartCalculator c = new ChartCalculator();
        c.withHouses = true;
        c.withAspects = true;
        c.calculate(day, month, year, hour, minute, 48.85, 2.35, zone, 0, houseSystem);
        return c.data;
    }

    private static double gap(double a, double b) {
        // gap(359, 1) = 2: the remainder is 358, and the shorter way round is 2.
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    /**
     * Meeus, Astronomical Algorithms, examples 25.a (Sun) and 47.a (Moon), 0h UT; the Sun at 0°
     * (equinox of date) at the March equinox of 1900, 21 March 01:39 UT.
     */
    @Test
    public void sunAndMoonMatchPublishedPositions() {
        ChartData sun = chart(13, 10, 1992, 0, 0, 0, 0);
        assertTrue(gap(sun.planetLongitudes[0], 199.91) < 1);
        // 199.91° lies in 180-210, the seventh sign, which is index 6.
        assertEquals(6, sun.planetSign[0]); // Libra
        ChartData moon = chart(12, 4, 1992, 0, 0, 0, 0);
        assertTrue(gap(moon.planetLongitudes[1], 133.16) < 1);
        // A tighter bound than the 1° allowed above.
        assertTrue(gap(chart(21, 3, 1900, 1, 39, 0, 0).planetLongitudes[0], 0) < 0.25);
    }

    /**
     * Jupiter at opposition on 29 January 1991 (a date whose Delta T the library's Sun fails on):
     * retrograde, opposite the Sun, and the aspects come before the parallels.
     */
    @Test
    public void retrogradeOppositionAndParallelsInOrder() {
        // Zone 1 moves UT back one hour, to 23:00 of the day before.
        ChartData c = chart(29, 1, 1991, 0, 0, 1, 0);
        assertEquals(1, c.retrograde[5]);
        assertEquals(0, c.retrograde[0]);
        assertEquals(8, c.aspectTable.findAspectType(0, 5));
        int first = -1;
        for (int i = 0; i < c.aspectTable.count; i++) {
            int[] a = c.aspectTable.getAspect(i);
            assertTrue(a[0] < a[1]);
            // Once a parallel (type 14) appears, every later entry must be one too; first > 0 also
            // requires at least one angular aspect ahead of it.
            if (a[2] == 14 && first < 0) first = i;
            if (first >= 0) assertEquals(14, a[2]);
        }
        assertTrue(first > 0);
    }

    /** Sidereal time keeps the minutes, the MC follows tan MC = tan RAMC / cos e, the house system changes the cusps. */
    @Test
    public void siderealTimeMidheavenAndHouseSystem() {
        ChartData p = chart(1, 1, 2000, 12, 30, 0, 0);
        // 18.697 h is the mean sidereal time at J2000.0, 12h UT on this day. Half an hour and the
        // east longitude (2.35 / 15 = 0.157 h) are added, giving about 19.354 h.
        assertEquals(18.697 + 0.5 + 2.35 / 15, p.siderealTime, 0.01);
        double ramc = Math.toRadians(p.siderealTime * 15);
        // Computes the MC from the RAMC with a fixed obliquity of 23.44°; atan2 keeps the MC in
        // the same half of the circle as the RAMC.
        double mc = Math.toDegrees(Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(Math.toRadians(23.44))));
        assertTrue(gap(p.houseCusps[9], mc) < 0.05);
        ChartData c = chart(1, 1, 2000, 12, 30, 0, 1);
        // Placidus (0) and Campanus (1) share the Ascendant but differ at the second cusp.
        assertTrue(gap(p.houseCusps[0], c.houseCusps[0]) < 0.5);
        assertTrue(gap(p.houseCusps[1], c.houseCusps[1]) > 2);
    }

    /** Horoscope on a hand-filled chart: all in house I, Moon in Taurus, a grand cross, Sun parallel Saturn. */
    @Test
    public void horoscopeKeysAndFirePercent() {
        ChartData d = new ChartData();
        d.gender = "H";
        d.planetSign[1] = 1;
        for (int i = 0; i < 10; i++) d.dominants[i] = i;
        d.aspectTable.addAspect(0, 1, 5);
        d.aspectTable.addAspect(1, 2, 5);
        d.aspectTable.addAspect(2, 3, 5);
        d.aspectTable.addAspect(0, 3, 5);
        d.aspectTable.addAspect(0, 2, 8);
        d.aspectTable.addAspect(1, 3, 8);
        d.aspectTable.addAspect(0, 6, 14);
        Horoscope h = new Horoscope();
        h.buildAll(d);
        assertTrue(Arrays.asList(h.sectionTexts[0]).contains("XII_I.H"));
        assertTrue(Arrays.asList(h.sectionTexts[2]).contains("SO&SA.H"));
        assertTrue(Arrays.asList(h.sectionTexts[5]).contains("C_CAR.H"));
        String fire = h.formatElementPercentages().split("\\|")[0];
        assertEquals("10:" + h.formatDecimal(40 * 100 / 48.0), fire);
    }

    /** A pair given larger planet first finds the stored pair: no duplicate, and a parallel negates it. */
    @Test
    public void aspectGivenLargerPlanetFirstMatchesStoredPair() {
        AspectTable t = new AspectTable();
        t.addAspect(1, 3, 5);
        t.addAspect(3, 1, 5);
        assertEquals(1, t.count);
        t.addAspect(3, 1, 14);
        assertEquals(1, t.count);
        assertEquals(-5, t.findAspectType(1, 3));
    }

    /**
     * Domain V (the Sun there): a new house pair is only recorded, a repeated one writes the
     * Sun's key; Mercury just past 0° with the Sun at 359° is ahead (evening); a Paris birth whose
     * domains fill more than 40 keys still builds.
     */
    @Test
    public void domainPairsMercuryPhaseAndBusyChart() {
        ChartData d = new ChartData();
        d.gender = "F";
        for (int i = 0; i < 10; i++) d.dominants[i] = i;
        // Only house V has a count, holding the Sun; the Moon sits in house II and Mercury and
        // Venus in house VIII.
        d.housePlanetCount[4] = 1;
        d.planetHouse[0] = 4;
        d.planetHouse[1] = 1;
        d.planetHouse[2] = 7;
        d.planetHouse[3] = 7;
        d.aspectTable.addAspect(0, 1, 5);
        d.aspectTable.addAspect(0, 2, 5);
        d.aspectTable.addAspect(0, 3, 5);
        Horoscope h = new Horoscope();
        h.buildAll(d);
        List<String> domains = Arrays.asList(h.sectionTexts[4]);
        assertTrue(domains.contains("MS5MS2.F"));
        assertEquals(1, Collections.frequency(domains, "SO5.F"));

        d.planetLongitudes[0] = 359.5;
        d.planetLongitudes[2] = 1;
        // Sun 359.5° and Mercury 1° are 1.5° apart across 0°, and 3 is the phase expected when
        // Mercury is ahead.
        assertEquals(3, h.computePhase(2));

        // A computed chart with zone 1 and Campanus houses; only the size of section 4 is checked,
        // and it must be 43.
        ChartData busy = chart(9, 9, 1993, 8, 0, 1, 1);
        busy.gender = "H";
        h.buildAll(busy);
        assertEquals(43, h.sectionSizes[4]);
    }
}
