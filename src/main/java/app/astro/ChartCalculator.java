/*
 * Turns a birth date, clock time, place and time offsets into a fresh ChartData that calculate()
 * stores in data. It first finds a UT Julian day, then gets ecliptic positions from position(),
 * and cusps and sidereal time from two HouseCalculator passes. From those it derives declinations,
 * signs, houses and counts, aspects and parallels from NatalChartDrawer.aspectType, and a ranking
 * of the ten planets. Set withPlanets, withHouses and withAspects before the call, since they gate
 * the steps. Later steps read what earlier ones wrote: the Part of Fortune needs the Sun, the Moon
 * and the Ascendant.
 */
package app.astro;

import net.sourceforge.novaforjava.JulianDay;
import net.sourceforge.novaforjava.api.LnDate;
import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.api.LnLnlatPosn;
import net.sourceforge.novaforjava.solarsystem.Earth;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Lunar;
import net.sourceforge.novaforjava.solarsystem.Mars;
import net.sourceforge.novaforjava.solarsystem.Mercury;
import net.sourceforge.novaforjava.solarsystem.Neptune;
import net.sourceforge.novaforjava.solarsystem.Pluto;
import net.sourceforge.novaforjava.solarsystem.Saturn;
import net.sourceforge.novaforjava.solarsystem.Uranus;
import net.sourceforge.novaforjava.solarsystem.Venus;

/**
 * Computes one chart into data: bodies 0-12 (Sun to Pluto, mean node, Part of Fortune, Black
 * Moon), the house cusps from HouseCalculator, signs, houses, counts, retrograde flags, aspects and
 * the dominant planets. Positions are geocentric only.
 */
public class ChartCalculator {

    public boolean withHouses;
    public boolean withPlanets = true;
    public boolean withAspects;
    public boolean heliocentric;
    public ChartData data = new ChartData();

    public ChartCalculator() {
        super();
    }

    /**
     * ZoomCarte's order; tz is the whole offset from UT, the altitude is not used.
     */
    public void compute(int year, int month, int day, int hour, int minute, double lat, double lon, double alt, double tz, int houseSystem) {
        // Delegates with dst 0, so tz must already hold the zone plus any daylight saving; the
        // order of the arguments also changes from year-first to day-first.
        calculate(day, month, year, hour, minute, lat, lon, tz, 0, houseSystem);
    }

    /**
     * lat and lon in degrees, north and east positive; zone and dst in hours east of UT, so UT =
     * local time - zone - dst. houseSystem is HouseCalculator's (0 Placidus, 1 Campanus, ...).
     */
    public void calculate(int day, int month, int year, int hour, int minute, double lat, double lon, double zone, double dst, int houseSystem) {
        // A new ChartData replaces data at once, so nothing from an earlier call survives, not
        // even fields that the flags leave unset.
        ChartData c = new ChartData();
        data = c;
        c.day = day;
        c.month = month;
        c.year = year;
        c.hour = hour;
        c.minute = minute;
        c.latitude = lat;
        c.longitude = lon;
        c.timeZone = zone;
        c.summerTime = dst;
        LnDate date = new LnDate();
        date.years = year;
        date.months = month;
        date.days = day;
        // The LnDate's time fields are left unset, so the library's Julian day is for 0h of the
        // date. The clock time less zone and dst is then added as a fraction of a day: 14:30 with
        // zone 1 and dst 1 adds (14.5 - 2) / 24 = 0.5208.
        c.julianDay = JulianDay.ln_get_julian_day(date) + (hour + minute / 60.0 - zone - dst) / 24.0;
        double jd = c.julianDay;

        // Bodies 0-12, then 13 = Ascendant and 14 = MC, as the aspect readers number them.
        double[] lng = new double[15];
        double[] dec = new double[15];
        if (withPlanets) {
            for (int i = 0; i <= 12; i++) {
                // Body 11, the Part of Fortune, has no ephemeris: it is derived from the Ascendant
                // below, and its retrograde flag is not set by this loop.
                if (i == 11) continue;
                // position() runs twice per body, at jd and one day later. norm() maps the
                // difference into 0-360, so backward motion shows as more than 180: 10.0 then 9.9
                // gives 359.9 (retrograde), while 359.9 then 0.1 gives 0.2 (direct across 0°).
                LnLnlatPosn p = position(i, jd);
                c.planetLongitudes[i] = p.lng;
                c.planetLatitudes[i] = p.lat;
                // Retrograde when the longitude a day later is smaller.
                c.retrograde[i] = norm(position(i, jd + 1).lng - p.lng) > 180 ? 1 : 0;
            }
        }
        if (withHouses) {
            HouseCalculator h = new HouseCalculator();
            // HouseCalculator takes the longitude west-positive and adds the offsets to get UT;
            // a first pass gives the local sidereal time that the second pass needs in hours.
            h.computeHouses(day, month, year, hour, minute, lat, -lon, -zone, -dst, houseSystem, 0);
            // siderealTime comes back in radians, and 12/π turns it into hours: π/2 gives 6 h.
            c.siderealTime = h.siderealTime * 12.0 / Math.PI;
            h.computeHouses(day, month, year, hour, minute, lat, -lon, -zone, -dst, houseSystem, c.siderealTime);
            // Index 0 is the Ascendant and index 9 the MC, as lng[13] and lng[14] read them below.
            System.arraycopy(h.cusps, 0, c.houseCusps, 0, 12);
            // Part of Fortune = Ascendant + Moon - Sun, wrapped into 0-360: Ascendant 100, Moon 50
            // and Sun 200 give norm(-50) = 310.
            if (withPlanets) c.planetLongitudes[11] = norm(h.cusps[0] + c.planetLongitudes[1] - c.planetLongitudes[0]);
        }
        // Copies the 13 bodies so that the declination and aspect loops can treat the two angles
        // as bodies 13 and 14.
        System.arraycopy(c.planetLongitudes, 0, lng, 0, 13);
        lng[13] = c.houseCusps[0];
        lng[14] = c.houseCusps[9];
        // Declinations, with the mean obliquity of date.
        double eps = Math.toRadians(23.439291 - 0.0130042 * (jd - 2451545.0) / 36525.0);
        for (int i = 0; i <= 14; i++) {
            double l = Math.toRadians(lng[i]);
            double b = Math.toRadians(i < 13 ? c.planetLatitudes[i] : 0);
            // Uses sin δ = sin β cos ε + cos β sin ε sin λ. The angles take β = 0, and the node
            // and Black Moon also get latitude 0 from position().
            dec[i] = Math.toDegrees(Math.asin(Math.sin(b) * Math.cos(eps) + Math.cos(b) * Math.sin(eps) * Math.sin(l)));
        }

        // Signs and houses of the bodies; the counts take the ten planets 0-9.
        for (int i = 0; i <= 12; i++) {
            // lng is in [0, 360) after norm(), so the sign index is 0-11: 199.9° gives 6.
            c.planetSign[i] = (int) (lng[i] / 30);
            int k = 0;
            for (int j = 1; j < 12; j++) {
                // The house is the one whose cusp lies the shortest way behind the body, measured
                // forward from cusp to body. With cusp IV at 90° and cusp V at 120°, a body at 95°
                // gives 5 against 335, so it gets index 3 (house IV).
                if (norm(lng[i] - c.houseCusps[j]) < norm(lng[i] - c.houseCusps[k])) k = j;
            }
            c.planetHouse[i] = k;
            if (i <= 9) {
                c.signPlanetCount[c.planetSign[i]]++;
                c.housePlanetCount[k]++;
            }
        }
        for (int j = 0; j < 12; j++) c.houseSign[j] = (int) (c.houseCusps[j] / 30);

        if (withAspects) {
            // Angular aspects first, then parallels, so a parallel marks an existing aspect.
            // Type 13 is left out: the text readers print 13 as a parallel.
            NatalChartDrawer drawer = new NatalChartDrawer();
            for (int a = 0; a <= 12; a++) {
                for (int b = a + 1; b <= 14; b++) {
                    // aspectType returns 0 for no aspect. Bodies 0-12 are paired with every later
                    // index up to 14, so the angles aspect the bodies but not each other.
                    int t = drawer.aspectType(lng[a], lng[b]);
                    if (t != 0 && t != 13) c.aspectTable.addAspect(a, b, t);
                }
            }
            for (int a = 0; a <= 12; a++) {
                for (int b = a + 1; b <= 14; b++) {
                    // A parallel needs declinations within 1° of each other, and is added as type
                    // 14 on the same pair.
                    if (Math.abs(dec[a] - dec[b]) <= 1.0) c.aspectTable.addAspect(a, b, 14);
                }
            }
        }

        // Dominant planets: 3 points for a planet in house I, IV, VII or X, 3 for the ruler of the
        // Ascendant's sign, 1 per aspect with another planet; ties keep the body order.
        int ruler = new Horoscope().signRulers[c.houseSign[0] + 1];
        int[] score = new int[10];
        for (int i = 0; i <= 9; i++) score[i] = (c.planetHouse[i] % 3 == 0 ? 3 : 0) + (i == ruler ? 3 : 0);
        for (int k = 0; k < c.aspectTable.count; k++) {
            AspectTable.AspectEntry e = c.aspectTable.entries[k];
            // Pairs are added here with a < b, so planetB <= 9 means both are planets; parallels
            // count toward the score as well.
            if (e.planetB <= 9) {
                score[e.planetA]++;
                score[e.planetB]++;
            }
        }
        for (int r = 0; r <= 9; r++) {
            int best = 0;
            // Ranks by repeated maximum. The strict > keeps the lower body on a tie, and -1
            // removes the winner from later rounds; scores are never negative, so each planet is
            // ranked once. Scores 3, 5, 5, 0… rank body 1, then 2, then 0.
            for (int j = 1; j <= 9; j++) if (score[j] > score[best]) best = j;
            c.dominants[r] = best;
            score[best] = -1;
        }
    }

    /**
     * Geocentric ecliptic longitude and latitude of body 0-10 or 12, in degrees, equinox of date.
     * The library gives the Sun, Moon and planets in the J2000 frame (general precession is added)
     * and the node and perigee of date. Its apparent Sun and its transforms go through nutation,
     * whose Delta T lookup throws for 1990-1991, so bodies come from heliocentric positions minus
     * the Earth's.
     */
    private static LnLnlatPosn position(int body, double jd) {
        LnLnlatPosn ecl = new LnLnlatPosn();
        LnHelioPosn p = new LnHelioPosn();
        LnHelioPosn e = new LnHelioPosn();
        // t counts Julian centuries from JD 2451545.0 and drives the precession term at the end.
        double t = (jd - 2451545.0) / 36525.0;
        if (body == 10) {
            // The node and the Black Moon return before the precession step, since the library
            // gives them of date; their latitude stays 0.
            ecl.lng = norm(Lunar.ln_get_lunar_long_asc_node(jd));
            return ecl;
        } else if (body == 12) {
            ecl.lng = norm(Lunar.ln_get_lunar_long_perigee(jd) + 180); // Black Moon = mean apogee
            return ecl;
        } else if (body == 1) {
            // The library gives the Moon already geocentric, so it skips the subtraction of the
            // Earth.
            Lunar.ln_get_lunar_ecl_coords(jd, ecl, 0);
        } else {
            switch (body) {
                case 2: Mercury.ln_get_mercury_helio_coords(jd, p); break;
                case 3: Venus.ln_get_venus_helio_coords(jd, p); break;
                case 4: Mars.ln_get_mars_helio_coords(jd, p); break;
                case 5: Jupiter.ln_get_jupiter_helio_coords(jd, p); break;
                case 6: Saturn.ln_get_saturn_helio_coords(jd, p); break;
                case 7: Uranus.ln_get_uranus_helio_coords(jd, p); break;
                case 8: Neptune.ln_get_neptune_helio_coords(jd, p); break;
                case 9: Pluto.ln_get_pluto_helio_coords(jd, p); break;
                default: break; // the Sun stays at the origin
            }
            // The geocentric vector is the body minus the Earth, in rectangular heliocentric
            // coordinates. For the Sun p stays zero, so the vector is minus the Earth's, which
            // points 180° from the Earth's heliocentric longitude.
            Earth.ln_get_earth_helio_coords(jd, e);
            double[] g = new double[3];
            add(g, p, 1);
            add(g, e, -1);
            ecl.lng = Math.toDegrees(Math.atan2(g[1], g[0]));
            // Latitude is the vector's angle above the ecliptic plane: the z part against the
            // horizontal length.
            ecl.lat = Math.toDegrees(Math.atan2(g[2], Math.hypot(g[0], g[1])));
        }
        // Precesses from J2000 to the equinox of date: at t = 0.5 it adds (1.396971 + 0.000154) ×
        // 0.5 ≈ 0.6986°.
        ecl.lng = norm(ecl.lng + (1.396971 + 0.0003086 * t) * t);
        return ecl;
    }

    private static void add(double[] g, LnHelioPosn h, double sign) {
        // Converts spherical L, B, R to rectangular coordinates, scaled by sign, so a call with -1
        // subtracts the position.
        double l = Math.toRadians(h.L);
        double b = Math.toRadians(h.B);
        g[0] += sign * h.R * Math.cos(b) * Math.cos(l);
        g[1] += sign * h.R * Math.cos(b) * Math.sin(l);
        g[2] += sign * h.R * Math.sin(b);
    }

    private static double norm(double d) {
        // Wraps any angle into [0, 360), negative ones included: -30 gives 330 and 720 gives 0.
        return d - 360.0 * Math.floor(d / 360.0);
    }
}
