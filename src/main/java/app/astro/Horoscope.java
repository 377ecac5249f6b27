/*
 * Turns one ChartData into text keys grouped in eight sections, and into HTML summary strings.
 * buildAll stores the chart and fills the rows of sectionTexts in order 0-7. Each builder appends
 * keys through the shared cursor, and buildAll copies the final count into sectionSizes.
 * computeAspectCounts must run before any builder that reads aspectCounts or aspectWeights, and
 * the two score arrays must exist before buildStatistics. Most keys end with a dot and
 * chart.gender, and the numbers inside keys are 0-based chart indices plus one. buildDescription,
 * formatPercentages and formatElementPercentages reuse the same state for display text, and some
 * of these calls write computed values back into the chart.
 */
package app.astro;

import java.util.Locale;

/**
 * One instance holds one chart at a time. buildAll and buildDescription replace chart, and the
 * next build overwrites the section rows, cursor, bucket arrays and score arrays. Read the results
 * before building another chart on the same instance.
 */
public class Horoscope {

    /**
     * Set by buildAll and buildDescription and read by most other methods, so one of those two
     * must run before the others are called.
     */
    public ChartData chart;
    /**
     * Write position in the sectionTexts row being built, shared by every builder. Each section
     * starts it at 0; buildDiagnosis and buildPsychology reset it only on step 1, so their steps
     * must run from 1 upward. buildAll stores its final value as the row length.
     */
    public int cursor;
    /**
     * Number of leading entries of domainIds that belong to the current chart, set in buildAll
     * section 4. It is at most 7, because seven separate tests can each add one entry.
     */
    public int domainCount;
    /**
     * Set by buildDiagnosis step 5 to the number of values that get one key per prefix; it ranges
     * from 1 to 4.
     */
    public int diagParagraphCount;
    /**
     * Weighted total per bucket, indexed like categoryNames (23 entries). Every
     * computeAspectCounts call recreates it, and buildAll section 0, buildSynthesis and
     * formatElementPercentages read it.
     */
    public int[] aspectWeights;
    /**
     * Number of contributions each bucket received. With values in range, counts 0-3 add up to 11
     * and so do counts 4-6, because the Ascendant sign adds one beside the ten bodies; counts 7-8
     * and 9-10 each add up to 10. buildDiagnosis and buildStatistics compare single buckets with
     * thresholds such as > 3 and >= 5.
     */
    public int[] aspectCounts;
    /**
     * Seventeen P/O score pairs fed by addScoreP and addScoreO.
     * They are allocated only in buildAll.
     */
    public int[] pScores;
    /**
     * O half of each score pair. buildStatistics compares it with pScores to choose the key
     * prefix, and formatPercentages turns oScores[n] / (oScores[n] + pScores[n]) into the
     * left-hand percentage.
     */
    public int[] oScores;
    /**
     * True once computeAspectCounts has filled the bucket arrays for the current chart. buildAll
     * clears it before recomputing, and formatElementPercentages computes on demand while it is
     * false.
     */
    public boolean computed = false;

    /**
     * The body that rules each sign. Always read as signRulers[v + 1], so v = -1 lands on the
     * leading -1 and v runs up to 11.
     */
    public final int[] signRulers = {-1, 4, 3, 2, 1, 0, 2, 3, 9, 5, 6, 7, 8};

    /**
     * Bucket names indexed like aspectWeights and aspectCounts. buildAll section 0 writes them
     * directly as keys; for a combined key it takes the first three characters, so buckets 0 and 1
     * give FEU_TER.
     */
    public final String[] categoryNames = {
            "FEU", "TERRE", "AIR", "EAU",
            "CARDINAL", "FIXE", "MUTABLE",
            "NORD", "SUD", "EST", "OUEST",
            "QUARTE1", "QUARTE2", "QUARTE3", "QUARTE4",
            "HEMI1", "HEMI2", "HEMI3", "HEMI4",
            "XII_I", "III_IV", "VI_VII", "IX_X"
    };

    /**
     * Two-letter key parts for bodies 0-10, indexed by body number, e.g. 5 gives JU and 6 gives
     * SA.
     */
    public final String[] planetCodes = {
            "SO", "LU", "ME", "VE", "MA",
            "JU", "SA", "UR", "NE", "PL", "NO"
    };

    /**
     * Roman numerals indexed by 0-based house. buildDiagnosis and describePlanetOrAspect index it
     * with planetHouse values, which must stay within 0-11.
     */
    public final String[] houseNumerals = {
            "I", "II", "III", "IV", "V", "VI",
            "VII", "VIII", "IX", "X", "XI", "XII"
    };

    /**
     * Sign names indexed by the longitude divided by 30 and truncated, so a longitude of 95.5
     * selects index 3, Cancer.
     */
    public final String[] zodiacNames = {
            "B\u00e9lier", "Taureau", "G\u00e9meaux", "Cancer",
            "Lion", "Vierge", "Balance", "Scorpion",
            "Sagittaire", "Capricorne", "Verseau", "Poissons"
    };

    /**
     * Display names for bodies 0-14; only describePlanetOrAspect and buildDescription read it.
     */
    public final String[] planetNames = {
            "Soleil", "Lune", "Mercure", "V\u00e9nus", "Mars",
            "Jupiter", "Saturne", "Uranus", "Neptune", "Pluton",
            "Noeud lunaire", "Part de Fortune", "Lune noire",
            "Ascendant", "Milieu du Ciel"
    };

    /**
     * Row lengths are set per section in buildAll (15, 15, 40, 50, 50, 20, 20, 20). Any write past
     * them throws ArrayIndexOutOfBoundsException.
     */
    public final String[][] sectionTexts = new String[8][];
    /**
     * Key count per section, written by buildAll after each section. formatPercentages takes 0 at
     * index 7 to mean the statistics are not built yet.
     */
    public final int[] sectionSizes = new int[8];
    public final int[] domainFlags = new int[10];
    /**
     * Domain numbers 1-7, in the order buildAll section 4 tests them; only the first domainCount
     * entries belong to the current chart. buildDomains reads the entry before numDomain for its
     * heading key.
     */
    public final int[] domainIds = new int[10];

    /**
     * Fills the 23 buckets from the first ten bodies. Each body adds its rank weight (10, 8, 4,
     * ...), the Ascendant's ruler gets 4 more, and houseSign[0] adds a flat 7. With
     * values in range, every body lands in exactly one of 0-3, 4-6, 7-8 and 9-10. So buckets 7-8
     * and 9-10 each total 41 (37 + 4), and 0-3 and 4-6 each total 48.
     */
    public final void computeAspectCounts() {
        int i;
        int brd;
        int weight;
        // Base weight of body i. Bodies 0 and 1 weigh most, and bodies 7-9 add 1 each.
        int[] weights = {10, 8, 4, 4, 4, 2, 2, 1, 1, 1};

        // New arrays on every call, so totals never carry over from an earlier chart.
        aspectWeights = new int[23];
        aspectCounts = new int[23];
        for (i = 0; i <= 22; i++) {
            aspectWeights[i] = 0;
            aspectCounts[i] = 0;
        }
        // Planètes
        for (i = 0; i <= 9; i++) {
            weight = weights[i];
            // signRulers[houseSign[0] + 1] is the body ruling the Ascendant sign. For example,
            // houseSign[0] = 0 reads signRulers[1] = 4, so body 4 counts 4 + 4 = 8.
            if (i == signRulers[chart.houseSign[0] + 1]) {
                weight += 4;
            }
            // brd is the sign, 1-based. Buckets 15 and 16 split signs 1-6 and 7-12, so each body
            // lands in exactly one of them. Buckets 17 (signs 4-9) and 18 (signs 9-12 and 1-4)
            // overlap at signs 4 and 9, so a body in sign 4 counts in 15, 17 and 18.
            brd = chart.planetSign[i] + 1;
            if (brd >= 1 && brd <= 6) {
                aspectCounts[15]++;
                aspectWeights[15] += weight;
            }
            if (brd >= 7 && brd <= 12) {
                aspectCounts[16]++;
                aspectWeights[16] += weight;
            }
            if (brd >= 4 && brd <= 9) {
                aspectCounts[17]++;
                aspectWeights[17] += weight;
            }
            if (brd >= 9 || brd <= 4) {
                aspectCounts[18]++;
                aspectWeights[18] += weight;
            }
            // Buckets 0-3 group signs modulo 4: the bucket is (brd - 1) % 4, so brd 6 goes to
            // bucket 1 and brd 12 to bucket 3.
            if (brd == 1 || brd == 5 || brd == 9) {
                aspectCounts[0]++;
                aspectWeights[0] += weight;
            }
            if (brd == 2 || brd == 6 || brd == 10) {
                aspectCounts[1]++;
                aspectWeights[1] += weight;
            }
            if (brd == 3 || brd == 7 || brd == 11) {
                aspectCounts[2]++;
                aspectWeights[2] += weight;
            }
            if (brd == 4 || brd == 8 || brd == 12) {
                aspectCounts[3]++;
                aspectWeights[3] += weight;
            }
            // Buckets 4-6 group signs modulo 3: the bucket is 4 + (brd - 1) % 3, so brd 10 goes to
            // bucket 4 and brd 8 to bucket 5.
            if (brd == 1 || brd == 4 || brd == 7 || brd == 10) {
                aspectCounts[4]++;
                aspectWeights[4] += weight;
            }
            if (brd == 2 || brd == 5 || brd == 8 || brd == 11) {
                aspectCounts[5]++;
                aspectWeights[5] += weight;
            }
            if (brd == 3 || brd == 6 || brd == 9 || brd == 12) {
                aspectCounts[6]++;
                aspectWeights[6] += weight;
            }
            // The house, 1-based: 1-3 go to 11, 4-6 to 12, 7-9 to 13 and 10-12 to 14. Pairs 7/8
            // and 9/10 are either/or, so each body lands in exactly one of each.
            brd = chart.planetHouse[i] + 1;
            if (brd < 4) {
                aspectCounts[11]++;
                aspectWeights[11] += weight;
            }
            if (brd > 3 && brd < 7) {
                aspectCounts[12]++;
                aspectWeights[12] += weight;
            }
            if (brd > 6 && brd < 10) {
                aspectCounts[13]++;
                aspectWeights[13] += weight;
            }
            if (brd > 9) {
                aspectCounts[14]++;
                aspectWeights[14] += weight;
            }
            // Example: house 7 feeds buckets 13, 7, 10 and 21, and house 1 feeds 11, 8, 9 and 19.
            if (brd < 7) {
                aspectCounts[8]++;
                aspectWeights[8] += weight;
            } else {
                aspectCounts[7]++;
                aspectWeights[7] += weight;
            }
            if (brd < 4 || brd > 9) {
                aspectCounts[9]++;
                aspectWeights[9] += weight;
            } else {
                aspectCounts[10]++;
                aspectWeights[10] += weight;
            }
            // Buckets 19-22 each cover two adjacent houses: 12-1, 3-4, 6-7 and 9-10. Houses 2, 5,
            // 8 and 11 feed none of them, so these four counts need not add up to 10.
            if (brd == 12 || brd == 1) {
                aspectCounts[19]++;
                aspectWeights[19] += weight;
            }
            if (brd == 3 || brd == 4) {
                aspectCounts[20]++;
                aspectWeights[20] += weight;
            }
            if (brd == 6 || brd == 7) {
                aspectCounts[21]++;
                aspectWeights[21] += weight;
            }
            if (brd == 9 || brd == 10) {
                aspectCounts[22]++;
                aspectWeights[22] += weight;
            }
        }
        // The Ascendant sign feeds only the sign buckets 0-6, adding a count of 1 and a fixed
        // weight of 7 with the same modulo 4 and modulo 3 grouping. It never touches the house or
        // hemisphere buckets.
        brd = chart.houseSign[0] + 1;
        if (brd == 1 || brd == 5 || brd == 9) {
            aspectCounts[0]++;
            aspectWeights[0] += 7;
        }
        if (brd == 2 || brd == 6 || brd == 10) {
            aspectCounts[1]++;
            aspectWeights[1] += 7;
        }
        if (brd == 3 || brd == 7 || brd == 11) {
            aspectCounts[2]++;
            aspectWeights[2] += 7;
        }
        if (brd == 4 || brd == 8 || brd == 12) {
            aspectCounts[3]++;
            aspectWeights[3] += 7;
        }
        if (brd == 1 || brd == 4 || brd == 7 || brd == 10) {
            aspectCounts[4]++;
            aspectWeights[4] += 7;
        }
        if (brd == 2 || brd == 5 || brd == 8 || brd == 11) {
            aspectCounts[5]++;
            aspectWeights[5] += 7;
        }
        if (brd == 3 || brd == 6 || brd == 9 || brd == 12) {
            aspectCounts[6]++;
            aspectWeights[6] += 7;
        }
        // Marks the bucket arrays as current, for formatElementPercentages.
        computed = true;
    }    // ComputeAspectCounts

    /**
     * Renders an angle as degrees, minutes and seconds, each truncated rather than rounded and
     * zero-padded to two digits. brd 2 puts H after the whole part, which buildDescription uses
     * for sidereal time; any other brd puts the degree sign. Example: 12.5 gives 12°30'00".
     */
    public final String formatAngle(double longitude, int brd) {

        // The sign is dropped, so callers such as buildDescription append the direction
        // themselves; -45.25 prints as 45°15'00".
        if (longitude < 0) {
            longitude = -longitude;
        }
        int degrees = (int) longitude;
        int minutes = (int) (60 * (longitude - degrees));
        // Seconds come from what is left once whole degrees and minutes are removed. For 12.51
        // that is 0.51 - 30/60 = 0.01 of a degree, about 36 seconds before truncation.
        int seconds = (int) ((longitude - degrees - minutes / 60.0) * 3600);
        if (brd == 2) {
            return String.format(Locale.getDefault(), "%02dH%02d'%02d\"", degrees, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d°%02d'%02d\"", degrees, minutes, seconds);
        }
    }                                                                               // FormatAngle

    /**
     * Appends the keys of one diagnosis step, 1 to 6, to sectionTexts[3]. Step 1 resets cursor, so
     * buildAll calls steps 1-6 in order to build the row; any other step writes nothing. Every
     * path returns 1, including the early return in step 4. Steps 4 and 5 read chart.dominants and
     * the sign and house counts, step 4 also reads aspectCounts from computeAspectCounts, and
     * steps 3 and 6 query chart.aspectTable.
     */
    public final int buildDiagnosis(int step) {
        // jj starts at 2 for step 5, where pMajO already holds two values unless the first two
        // match. Step 6 reuses it for aspect types.
        int jj = 2, nn, n, m, i;
        int[] pMajO = new int[5];
        // Step 5 prefixes; each one gets a heading key and one key per pMajO value.
        String[] sP = {"MOTIV", "FONCT", "ACTIO", "OBJET"};
        double degrees, diff;

        if (step == 1) {
            cursor = 0;
        }
        // Step 1 writes a single key.
        if (step == 1) {
            sectionTexts[3][cursor++] = "MESSAGE." + chart.gender;
        } else if (step == 2) { // Maison VI
            sectionTexts[3][cursor++] = "DIAG2";
            // signRulers[houseSign[5] + 1] is the body ruling the sign of house index 5, and its
            // sign + 1 goes into the VI- and MVI- keys. A ruler in sign index 2 gives VI-3 and
            // MVI-3.
            sectionTexts[3][cursor++] = "VI-" + String.format(Locale.getDefault(), "%d", chart.planetSign[signRulers[chart.houseSign[5] + 1]] + 1) + "." + chart.gender;
            sectionTexts[3][cursor++] = "MVI-" + (chart.planetSign[signRulers[chart.houseSign[5] + 1]] + 1) + "." + chart.gender;
            // The ruler's house becomes a Roman numeral, so planetHouse 9 gives MVI-X.
            sectionTexts[3][cursor++] = "MVI-" + houseNumerals[chart.planetHouse[signRulers[chart.houseSign[5] + 1]]] + "." + chart.gender;

            // One key per body among the first ten whose planetHouse is 5, so this adds 0 to
            // 10 entries.
            for (i = 0; i <= 9; i++) {
                if (chart.planetHouse[i] == 5) {
                    sectionTexts[3][cursor++] = planetCodes[i] + "6PRO." + chart.gender;
                }
            }
        } else if (step == 3) { // MC
            sectionTexts[3][cursor++] = "DIAG3";
            // Same scheme for house index 9: its sign + 1, then in two keys the house + 1 of that
            // sign's ruler. A ruler in planetHouse 4 gives M_X-5 and MT10-5.
            sectionTexts[3][cursor++] = "X-" + (chart.houseSign[9] + 1) + "." + chart.gender;
            sectionTexts[3][cursor++] = "M_X-" + (chart.planetHouse[signRulers[chart.houseSign[9] + 1]] + 1) + "." + chart.gender;
            sectionTexts[3][cursor++] = "MT10-" + (chart.planetHouse[signRulers[chart.houseSign[9] + 1]] + 1) + "." + chart.gender;
            // Adds 0 to 10 keys, one for each body in house index 9.
            for (i = 0; i <= 9; i++) {
                if (chart.planetHouse[i] == 9) {
                    // Cas particulier : Jupiter rétrograde
                    if (i == 5 && chart.retrograde[5] != 0) {
                        sectionTexts[3][cursor++] = "JUMS10R." + chart.gender;
                    } else {
                        sectionTexts[3][cursor++] = planetCodes[i] + "MS10." + chart.gender;
                    }
                }
            }
            // Body 5's sign key is written whether or not that body sits in house index 9. A
            // nonzero retrograde[5] adds two more keys, the second carrying its house + 1.
            sectionTexts[3][cursor++] = "JU" + (chart.planetSign[5] + 1) + "." + chart.gender;
            if (chart.retrograde[5] != 0) {
                sectionTexts[3][cursor++] = "JURET." + chart.gender;
                sectionTexts[3][cursor++] = "JURET" + (chart.planetHouse[5] + 1) + "." + chart.gender;
            }
            // Planète la plus proche avant le Soleil
            nn = 1;
            // Keeps in nn the body from 1-9 lying closest behind planetLongitudes[0], measured
            // backward modulo 360. For example, 10 and 350 are 20 apart. A body at exactly the
            // same longitude (diff 0) is never picked. The reference distance is recomputed from
            // the current nn on every pass.
            for (n = 2; n <= 9; n++) {
                if (chart.planetLongitudes[0] - chart.planetLongitudes[nn] < 0) {
                    degrees = 360 + chart.planetLongitudes[0] - chart.planetLongitudes[nn];
                } else {
                    degrees = chart.planetLongitudes[0] - chart.planetLongitudes[nn];
                }

                diff = chart.planetLongitudes[0] - chart.planetLongitudes[n];
                if (diff > 0 && diff < degrees) {
                    nn = n;
                }
                if (diff < 0 && 360 + diff < degrees) {
                    nn = n;
                }
            }
            // Only nn equal to 2 or 3 writes a key, e.g. nn = 2 gives MEAVSO. When body 1 stays
            // closest, nothing is written.
            if (nn > 1 && nn < 4) {
                sectionTexts[3][cursor++] = planetCodes[nn] + "AVSO." + chart.gender;
            }
            // Any nonzero type, of either sign, between the rulers of the signs of house indices 5
            // and 9 writes MTXMTVI.
            if (chart.aspectTable.findAspectType(signRulers[chart.houseSign[5] + 1], signRulers[chart.houseSign[9] + 1]) != 0) {
                sectionTexts[3][cursor++] = "MTXMTVI." + chart.gender;
            }
        } else if (step == 4) {
            sectionTexts[3][cursor++] = "DIAG4";
            sectionTexts[3][cursor++] = "PRO" + (chart.planetSign[0] + 1) + "." + chart.gender;
            // MOTIVAT1 fires on any of three orders of the top dominants 5, 6 and 7, or on any one
            // of the listed concentrations; signPlanetCount[9] = 3 alone is enough. MOTIVAT2 and
            // MOTIVAT3 follow the same pattern with their own orders and counts, and several of
            // them can be written together.
            if ((chart.dominants[0] == 5 && chart.dominants[1] == 6 && chart.dominants[2] == 7) ||
                    (chart.dominants[0] == 6 && chart.dominants[1] == 5 && chart.dominants[2] == 7) ||
                    (chart.dominants[0] == 5 && chart.dominants[1] == 7 && chart.dominants[2] == 6) ||
                    (chart.signPlanetCount[9] > 2 || chart.signPlanetCount[0] > 2 || chart.signPlanetCount[7] > 3 || chart.signPlanetCount[4] > 3 ||
                            (chart.signPlanetCount[9] > 1 && chart.signPlanetCount[4] > 1) ||
                            (chart.signPlanetCount[7] > 1 && chart.signPlanetCount[0] > 1) ||
                            (chart.signPlanetCount[9] > 1 && chart.signPlanetCount[0] > 1) ||
                            (chart.signPlanetCount[4] > 1 && chart.signPlanetCount[0] > 1) ||
                            chart.housePlanetCount[0] > 3 || chart.housePlanetCount[9] > 2)) {
                sectionTexts[3][cursor++] = "MOTIVAT1." + chart.gender;
            }
            if ((chart.dominants[0] == 5 && chart.dominants[1] == 1 && chart.dominants[2] == 6) ||
                    (chart.dominants[0] == 1 && chart.dominants[1] == 5 && chart.dominants[2] == 6) ||
                    (chart.dominants[0] == 6 && chart.dominants[1] == 5 && chart.dominants[2] == 1) ||
                    (chart.signPlanetCount[1] > 2 || chart.signPlanetCount[7] > 2 || chart.housePlanetCount[1] > 2 || chart.housePlanetCount[7] > 2)) {
                sectionTexts[3][cursor++] = "MOTIVAT2." + chart.gender;
            }
            if ((chart.dominants[0] == 0 && chart.dominants[1] == 5 && chart.dominants[2] == 1) ||
                    (chart.dominants[0] == 1 && chart.dominants[1] == 5 && chart.dominants[2] == 0) ||
                    (chart.dominants[0] == 5 && chart.dominants[1] == 0 && chart.dominants[2] == 1) ||
                    (chart.signPlanetCount[4] > 2 || chart.signPlanetCount[8] > 2 ||
                            chart.housePlanetCount[0] > 3)) {
                sectionTexts[3][cursor++] = "MOTIVAT3." + chart.gender;
            }
            // MOTIVAT4 needs both conditions. The first two dominants must be 2 and 3 in either
            // order, and either bucket 2 of aspectCounts exceeds 3 or one of three houses holds
            // more than two bodies. aspectCounts comes from computeAspectCounts, so section 0 must
            // run first.
            if ((chart.dominants[0] == 2 && chart.dominants[1] == 3) || (chart.dominants[0] == 3 && chart.dominants[1] == 2)) {
                if (aspectCounts[2] > 3 ||
                        chart.housePlanetCount[2] > 2 || chart.housePlanetCount[6] > 2 ||
                        chart.housePlanetCount[10] > 2) {
                    sectionTexts[3][cursor++] = "MOTIVAT4." + chart.gender;
                }
            }
            // With the first two dominants 1 and 8 in either order, a matching count takes the
            // empty statement and falls through to MOTIVAT5. With no match the method returns 1 at
            // once, ending step 4 without MOTIVAT5; since that is the last check, nothing else is
            // skipped.
            if ((chart.dominants[0] == 1 && chart.dominants[1] == 8) || (chart.dominants[0] == 8 && chart.dominants[1] == 1)) {
                if (chart.signPlanetCount[3] > 3 || chart.signPlanetCount[5] > 3 ||
                        chart.housePlanetCount[10] > 3 ||
                        ((chart.signPlanetCount[11] > 2 && chart.signPlanetCount[5] > 2)) ||
                        chart.housePlanetCount[5] > 3 || chart.housePlanetCount[11] > 3 ||
                        ((chart.housePlanetCount[5] > 1 && chart.housePlanetCount[11] > 1))) ;
                else {
                    return 1;
                }
                sectionTexts[3][cursor++] = "MOTIVAT5." + chart.gender;
            }

        } else if (step == 5) {
            sectionTexts[3][cursor++] = "DIAG5";
            // pMajO lists up to four distinct values, each followed by a 0 written one slot ahead,
            // hence five slots. jj ends as their count: 2 normally, or 1 when the first two match.
            // It then gains one for houseSign[0] if that value is new, and at most one
            // more for an n with signPlanetCount[n] >= 3.
            pMajO[0] = chart.planetSign[0];
            pMajO[1] = 0;
            // Example: planetSign[0] = planetSign[1] = 3 sets jj to 1. houseSign[0] = 5 is new, so
            // pMajO[1] = 5 and jj becomes 2. A sign other than 3 and 5 holding three or more
            // bodies then raises jj to 3.
            if (chart.planetSign[0] != chart.planetSign[1]) {
                pMajO[1] = chart.planetSign[1];
                pMajO[2] = 0;
            } else
                jj = 1;
            if (chart.houseSign[0] != chart.planetSign[0] && chart.houseSign[0] != chart.planetSign[1]) {
                pMajO[jj] = chart.houseSign[0];
                pMajO[jj + 1] = 0;
                jj++;
            }
            // Scans 1-12 and stops at the first match, so index 0 is never taken and signPlanetCount
            // needs at least 13 entries.
            for (n = 1; n <= 12; n++) {
                if (chart.signPlanetCount[n] >= 3 && n != chart.planetSign[0] && n != chart.planetSign[1] && n != chart.houseSign[0]) {
                    pMajO[jj] = n;
                    pMajO[jj + 1] = 0;
                    jj++;
                    break;
                }
            }
            // Stores jj before the loop below uses it as the count per prefix.
            diagParagraphCount = jj;
            int[] majOrbs = new int[20]; // Position de chaque texte écrit
            // Writes 4 × (jj + 1) keys: each prefix alone, then the prefix followed by each pMajO
            // value + 1. With jj = 2 and values 3 and 5, the MOTIV keys are MOTIV, MOTIV4 and
            // MOTIV6, each with the gender suffix.
            for (i = 0, m = 0; i < 4; i++) {
                sectionTexts[3][cursor++] = sP[i] + "." + chart.gender;
                majOrbs[m++] = cursor - 1;
                for (n = 0; n < jj; n++) {
                    sectionTexts[3][cursor++] = sP[i] + (pMajO[n] + 1) + "." + chart.gender;
                    majOrbs[m++] = cursor - 1;
                }

            }
        } else if (step == 6) {
            // Checks seven pairs: body 5 with bodies 6-9, and body 6 with bodies 7-9. n counts the
            // keys written, so JU-SA is written only when none of these pairs has an aspect.
            sectionTexts[3][cursor++] = "DIAG6";
            for (n = 0, m = 5; m <= 6; m++) {
                for (i = m + 1; i <= 9; i++) {
                    jj = chart.aspectTable.findAspectType(m, i);
                    if (jj < 0) {
                        jj = -jj;
                    }
                    if (jj != 0) {
                        // Only the pair 5-6 with type 5, 7 or 8 uses #. Every other pair with an
                        // aspect, including 5-6 with other types, uses a hyphen, e.g. JU-UR.
                        if (m == 5 && i == 6 && (jj == 5 || jj == 8 || jj == 7)) {
                            sectionTexts[3][cursor++] = planetCodes[m] + "#" + planetCodes[i] + "." + chart.gender;
                        } else {
                            sectionTexts[3][cursor++] = planetCodes[m] + "-" + planetCodes[i] + "." + chart.gender;
                        }
                        n++;
                    }
                }
            }
            if (n == 0) {
                sectionTexts[3][cursor++] = "JU-SA." + chart.gender;
            }
        }
        return 1;
    }                                                                           // Section3

    /**
     * Appends the keys of one domain to sectionTexts[4] at cursor and returns 1. type, from 1 to
     * 7, picks up to two house indices from domainPlanets, and numDomain is the domain's 1-based
     * position in domainIds, used for the heading. For each house it writes the house sign key and
     * the house of that sign's ruler. Then, for each body 0-9 in the house, it writes any aspect
     * pair keys followed by the body's own key.
     */
    public final int buildDomains(int numDomain, int type) {
        int m, pp, tt, nn, mm, i, jj;
        int p1, p2;
        // Row type - 1 lists the house indices, with -1 meaning there is no second house. A type
        // outside 1-7 throws ArrayIndexOutOfBoundsException.
        int[][] domainPlanets = {{6, 0}, {1, 7}, {4, -1}, {2, 8}, {3, -1}, {10, -1}, {11, -1}};
        int[] pMax = domainPlanets[type - 1];
        // Pair codes p1 * 100 + p2 built from 1-based houses, so houses 3 and 9 give 309. pp
        // counts the codes and is not reset between the two houses of a domain.
        int[] subs = new int[10];
        String gt;

        // Gestion des domaines
        gt = "." + chart.gender;
        // The -1 slot is skipped, so types 3, 5, 6 and 7 handle a single house. The heading is
        // always written with the first house.
        for (pp = 0, i = 0; i < 2; i++) {
            if (pMax[i] == -1) {
                continue;
            }
            // The heading is written once, before the first body. Position 1 uses DOMAINE1 or
            // DOMAINE1.1, chosen by housePlanetCount[0] and [6]; later positions use their id from
            // domainIds.
            if (numDomain == 1 && i == 0) {
                if (chart.housePlanetCount[0] == 0 && chart.housePlanetCount[6] > 0) {
                    sectionTexts[4][cursor++] = "DOMAINE1";
                } else {
                    sectionTexts[4][cursor++] = "DOMAINE1.1";
                }
            } else if (i == 0) {
                sectionTexts[4][cursor++] = "DOMAINE" + domainIds[numDomain - 1];
            }
            // Example: pMax[i] = 6 with houseSign[6] = 2 gives MS7-3.
            sectionTexts[4][cursor++] = "MS" + (pMax[i] + 1) + "-" + (chart.houseSign[pMax[i]] + 1) + gt;
            // The ruler of that house's sign, found through signRulers, supplies its house + 1; a
            // ruler in planetHouse 9 gives MT7-10.
            sectionTexts[4][cursor++] = "MT" + (pMax[i] + 1) + "-" + (chart.planetHouse[signRulers[chart.houseSign[pMax[i]] + 1]] + 1) + gt;

            // Chercher les liens avec les planètes de cette maison et leurs aspects
            for (m = 0; m <= 9; m++) {
                // Bodies are matched to the house through planetHouse. Each one is paired only
                // with higher-numbered bodies, so a pair is seen once per house scan.
                if (chart.planetHouse[m] == pMax[i]) {
                    for (nn = m + 1; nn <= 9; nn++) {
                        jj = chart.aspectTable.findAspectType(m, nn);
                        if (jj < 0) {
                            jj = -jj;
                        }
                        // Once the sign is removed, only types 3, 4 and 5 link the two houses.
                        if ((jj == 5 || jj == 3 || jj == 4)) {
                            p1 = chart.planetHouse[m] + 1;
                            p2 = chart.planetHouse[nn] + 1;
                            // Once pairs are recorded, a match writes the body key and stops.
                            // Reaching the last recorded pair without a match records this one
                            // and ends the scan.
                            if (pp != 0) {
                                for (tt = 0; tt < pp; tt++) {
                                    if (subs[tt] == p1 * 100 + p2) { // Paire déjà recensée
                                        sectionTexts[4][cursor++] = planetCodes[m] + (pMax[i] + 1) + gt;
                                        if ((pMax[i] == 5 || pMax[i] == 7) && m == 8) {
                                            if (chart.planetHouse[6] == chart.planetHouse[8]) {
                                                sectionTexts[4][cursor++] = "SANE" + (pMax[i] + 1) + gt;
                                            }
                                        }
                                        break;
                                    }
                                    if (tt == pp - 1) {
                                        subs[pp++] = p1 * 100 + p2; // Recenser la paire
                                        break;
                                    }
                                }
                            } else {
                                // Before any pair is recorded, a pair whose houses lie 3, 6 or 9
                                // apart (p1 - p2 modulo 12) writes a house pair key and is
                                // recorded. Example: p1 = 1 and p2 = 10 give -9 + 12 = 3, so
                                // MS1MS10. Two bodies in the same house give 0 and write nothing.
                                mm = p1 - p2;
                                if (mm < 0) {
                                    mm += 12;
                                }
                                if (mm == 3 || mm == 6 || mm == 9) {
                                    sectionTexts[4][cursor++] = "MS" + p1 + "MS" + p2 + gt;
                                    subs[pp++] = p1 * 100 + p2;
                                }
                            }
                        }
                    }
                    // Written for every body in the house after its pair scan; body 4 in house
                    // index 6 gives MAMS7.
                    sectionTexts[4][cursor++] = planetCodes[m] + "MS" + (pMax[i] + 1) + gt;
                    // For house index 5 or 7, body 8 sharing its house with body 6 adds a SANEMS
                    // key. The same test adds a SANE key inside the recorded-pair match above.
                    if (pMax[i] == 5 || pMax[i] == 7) {
                        if (m == 8) {
                            if (chart.planetHouse[6] == chart.planetHouse[8]) {
                                sectionTexts[4][cursor++] = "SANEMS" + (pMax[i] + 1) + gt;
                            }
                        }
                    }
                }   // if (chart.planetHouse[m] == pMax[i])
            }   // for (m = 0...)
        }
        return 1;
    }       // Section4

    /**
     * Adds 10 - dy, so rank 0 adds 10, rank 5 adds 5, and dy above 10 subtracts. P scores go to
     * pScores and O scores to oScores; both arrays must already exist.
     */
    public final void addScoreP(int dx, int dy) {
        pScores[dx] = pScores[dx] + 10 - dy;
    }

    public final void addScoreO(int dx, int dy) {
        oScores[dx] = oScores[dx] + 10 - dy;
    }

    /**
     * Fills sectionTexts[7] from the score pairs. Scores come from four sources in order: the ten
     * ranked dominants, the dominant signs, thresholds on aspectCounts buckets, and four aspect
     * checks. Category i (0-16) then gets G when O is higher, D when P is higher and GD on a tie.
     * pScores, oScores and aspectCounts must already exist, as buildAll arranges. Scores
     * accumulate, so a second call on the same arrays adds on top of the first.
     */
    public final int buildStatistics() {
        int n, m, i, jj;
        int[] domPlan = new int[9];
        String gt;

        // Reset before writing, although the row below is filled by index i rather than through
        // cursor.
        cursor = 0;
        // dominants entries 0-9 are ranked, and entry n weighs 10 - n. Values outside 0-9 add
        // nothing.
        for (n = 0; n < 10; n++) {
            // Rank n weighs 10 - n. dominants[0] = 1 adds 10 to pScores[0], and dominants[3] = 1
            // would add 7.
            switch (chart.dominants[n]) {
                case 0:
                    addScoreO(2, n);
                    // Adds to O categories 6, 7, 8, 9 and 13.
                    for (jj = 6; jj < 14; jj++) {
                        if (jj != 10 && jj != 11 && jj != 12) {
                            addScoreO(jj, n);
                        }
                    }
                    break;
                case 1:
                    addScoreP(0, n);
                    addScoreO(1, n);
                    addScoreP(4, n);
                    addScoreP(5, n);
                    addScoreP(7, n);
                    addScoreP(8, n);
                    addScoreP(15, n);
                    addScoreP(16, n);
                    break;
                case 2:
                    addScoreP(3, n);
                    addScoreP(6, n);
                    addScoreP(14, n);
                    addScoreO(13, n);
                    addScoreP(16, n);
                    addScoreP(10, n);
                    // Body 2's house or sign can give P category 10 up to two extra shares, so
                    // that category may receive 10 - n three times.
                    if (chart.planetHouse[2] == 2 || chart.planetHouse[2] == 3 || chart.planetHouse[2] == 10) {
                        addScoreP(10, n);
                    }
                    if (chart.planetSign[2] == 1 || chart.planetSign[2] == 5 || chart.planetSign[2] == 9) {
                        addScoreP(10, n);
                    }
                    break;
                case 3:
                    addScoreP(5, n);
                    addScoreP(6, n);
                    addScoreP(7, n);
                    addScoreP(8, n);
                    addScoreP(12, n);
                    addScoreP(13, n);
                    addScoreP(15, n);
                    break;
                case 4:
                    addScoreO(0, n);
                    addScoreO(2, n);
                    addScoreO(3, n);
                    addScoreO(7, n);
                    addScoreP(11, n);
                    addScoreP(10, n);
                    break;
                case 5:
                    addScoreO(2, n);
                    addScoreP(4, n);
                    addScoreO(8, n);
                    addScoreO(9, n);
                    addScoreO(11, n);
                    addScoreO(12, n);
                    break;
                case 6:
                    // P for categories 1, 3, 7, 8 and 9; O for 4, 6 and 10-16; nothing for 2 and
                    // 5. P category 10 then gets an extra share, so this body gives category 10
                    // both O and P.
                    for (jj = 1; jj < 17; jj++) {
                        if (jj == 1 || jj == 3 || jj == 7 || jj == 8 || jj == 9) {
                            addScoreP(jj, n);
                        } else {
                            if (jj == 4 || jj > 5) {
                                addScoreO(jj, n);
                            }
                        }
                    }
                    addScoreP(10, n);
                    break;
                case 7:
                    // P for categories 1, 11, 12, 15 and 16; O for 0 and 2-8; nothing for 9, 10,
                    // 13 and 14.
                    for (jj = 0; jj < 17; jj++) {
                        if (jj == 1 || jj == 11 || jj == 12 || jj == 15 || jj == 16) {
                            addScoreP(jj, n);
                        } else {
                            if (jj == 9 || jj == 10 || jj == 11 || jj == 13 || jj == 14) {
                            } else {
                                addScoreO(jj, n);
                            }
                        }
                    }
                    break;
                case 8:
                    // P for categories 0, 2 and 4-9; O for 1, 3 and 12-16; nothing for 10 and 11.
                    for (jj = 0; jj < 17; jj++) {
                        if (jj == 0 || jj == 2 || (jj >= 4 && jj < 10)) {
                            addScoreP(jj, n);
                        } else {
                            if (jj == 6 || jj == 9 || jj == 10 || jj == 11) {
                            } else {
                                addScoreO(jj, n);
                            }
                        }
                    }
                    break;
                case 9:
                    addScoreP(2, n);
                    addScoreP(3, n);
                    addScoreP(10, n);
                    addScoreO(6, n);
                    addScoreO(13, n);
                    addScoreO(16, n);
                    break;
            }
        }
        // Signes dominants
        domPlan[0] = chart.planetSign[0];
        domPlan[1] = chart.planetSign[1];
        domPlan[2] = chart.houseSign[0];
        // The first three entries are taken as they are, even when equal, so a repeated value
        // scores once per slot. Then come all m in 0-11 with signPlanetCount[m] >= 3 that are not
        // among them.
        for (n = 3, m = 0; m < 12; m++) {
            if (chart.signPlanetCount[m] >= 3 && m != domPlan[0] && m != domPlan[1] && m != domPlan[2]) {
                domPlan[n++] = m;
            }
        }
        // Slot i weighs 10 - i, so the first dominant sign adds 10, the third adds 8, and an entry
        // in slot 5 adds 5.
        for (i = 0; i < n; i++) {
            switch (domPlan[i]) {
                case 0:
                    // O for categories 0, 2, 3, 6, 7, 8 and 11.
                    for (jj = 0; jj < 12; jj++) {
                        if (jj == 1 || jj == 4 || jj == 5 || jj == 9 || jj == 10) {
                        } else {
                            addScoreO(jj, i);
                        }
                    }
                    break;
                case 1:
                    addScoreP(0, i);
                    addScoreP(3, i);
                    addScoreO(4, i);
                    addScoreO(10, i);
                    addScoreO(16, i);
                    break;
                case 2:
                    addScoreO(2, i);
                    addScoreP(4, i);
                    addScoreP(6, i);
                    addScoreP(15, i);
                    addScoreP(16, i);
                    break;
                case 3:
                    addScoreO(0, i);
                    addScoreO(1, i);
                    addScoreP(2, i);
                    addScoreP(7, i);
                    addScoreP(12, i);
                    addScoreP(15, i);
                    addScoreP(16, i);
                    break;
                case 4:
                    // O for categories 4-9; the tests for 2 and 3 drop the loop's first two
                    // values.
                    for (jj = 2; jj < 10; jj++) {
                        if (jj != 2 && jj != 3) {
                            addScoreO(jj, i);
                        }
                    }
                    break;
                case 5:
                    // P for category 8; O for 4, 6 and 11-15.
                    for (jj = 4; jj < 16; jj++) {
                        if (jj == 8) {
                            addScoreP(jj, i);
                        } else if (jj == 5 || jj == 7 || jj == 9 || jj == 10) {
                        } else {
                            addScoreO(jj, i);
                        }
                    }
                    break;
                case 6:
                    addScoreO(6, i);
                    addScoreP(7, i);
                    break;
                case 7:
                    addScoreO(1, i);
                    addScoreO(6, i);
                    addScoreO(7, i);
                    addScoreO(16, i);
                    addScoreP(2, i);
                    addScoreP(14, i);
                    break;
                case 8:
                    for (jj = 0; jj < 17; jj++) {
                        if (jj == 4 || jj == 12 || jj == 13 || jj == 16) {
                            addScoreP(jj, i);
                        } else if (jj == 1 || jj == 5 || jj == 10 || jj == 11 || jj == 15) {
                        } else {
                            addScoreO(jj, i);
                        }
                    }
                    break;
                case 9:
                    // P for categories 1-3, 8 and 9; O for 4 and 10-15; nothing for 5-7.
                    for (jj = 1; jj < 16; jj++) {
                        if (jj < 4 || jj == 8 || jj == 9) {
                            addScoreP(jj, i);
                        } else if (jj == 4 || jj > 9) {
                            addScoreO(jj, i);
                        }
                    }
                    break;
                case 10:
                    addScoreP(1, i);
                    addScoreP(5, i);
                    addScoreP(6, i);
                    addScoreP(12, i);
                    addScoreP(15, i);
                    addScoreP(16, i);
                    addScoreO(10, i);
                    break;
                case 11:
                    // O for category 1; P for 0, 4-8, 12, 13 and 16.
                    for (jj = 0; jj < 17; jj++) {
                        if (jj == 1) {
                            addScoreO(jj, i);
                        } else if (jj == 0 || (jj > 3 && jj < 9) || jj == 12 || jj == 13 || jj == 16) {
                            addScoreP(jj, i);
                        }
                    }
                    break;
            }
        }

        // Uses bucket 0 from computeAspectCounts. Five or more adds 5 (dy 5) to O categories 0, 3
        // and 5-9. Fewer than two instead adds 8 (dy 2) or 5 to P categories 0, 1, 2, 7, 8 and 9.
        if (aspectCounts[0] >= 5) {
            for (jj = 0; jj < 10; jj++) {
                if (jj != 1 && jj != 2 && jj != 4) {
                    addScoreO(jj, 5);
                }
            }
        } else if (aspectCounts[0] < 2) {
            addScoreP(0, 2);
            addScoreP(1, 5);
            addScoreP(2, 5);
            addScoreP(7, 5);
            addScoreP(8, 5);
            addScoreP(9, 2);
        }
        // Each later bucket adds a fixed 5 to its listed categories when its count is five or
        // more; only bucket 0 has a branch for low counts.
        if (aspectCounts[1] >= 5) {
            addScoreP(1, 5);
            addScoreP(3, 5);
            addScoreO(4, 5);
            addScoreP(10, 5);
            addScoreO(11, 5);
            addScoreO(12, 5);
        }
        if (aspectCounts[2] >= 5) {
            addScoreP(5, 5);
            addScoreP(6, 5);
            addScoreP(7, 5);
            addScoreP(12, 5);
        }
        if (aspectCounts[3] >= 5) {
            addScoreP(0, 5);
            addScoreP(2, 5);
            addScoreO(1, 5);
        }
        if (aspectCounts[4] >= 5) {
            addScoreO(0, 5);
        }
        if (aspectCounts[5] >= 5) {
            addScoreP(16, 5);
        }
        if (aspectCounts[6] >= 5) {
            addScoreO(16, 5);
        }
        // Aspect type between bodies 0 and 6, sign removed. Types 1, 5, 7 and 8 add 8 to P
        // categories 0-3, 8 and 9, and 5 to O categories 14 and 15. The pair 1-6 below accepts
        // types 1, 3, 4, 7 and 8, and gives P categories 1 and 3 only 5.
        jj = chart.aspectTable.findAspectType(0, 6);
        if (jj < 0) {
            jj = -jj;
        }
        if (jj == 1 || jj == 5 || jj == 7 || jj == 8) {
            addScoreP(0, 2);
            addScoreP(1, 2);
            addScoreP(2, 2);
            addScoreP(3, 2);
            addScoreP(8, 2);
            addScoreP(9, 2);
            addScoreO(14, 5);
            addScoreO(15, 5);
        }
        jj = chart.aspectTable.findAspectType(1, 6);
        if (jj < 0) {
            jj = -jj;
        }
        if (jj == 1 || jj == 3 || jj == 4 || jj == 7 || jj == 8) {
            addScoreP(0, 2);
            addScoreP(1, 5);
            addScoreP(2, 2);
            addScoreP(3, 5);
            addScoreP(8, 2);
            addScoreP(9, 2);
            addScoreO(14, 5);
            addScoreO(15, 5);
        }
        // The pairs 0-7 and 1-7 apply identical additions, so a chart with both counts them twice:
        // 8 to P categories 16, 14 and 11, 5 to P category 15, and 5 to O categories 6 and 7.
        jj = chart.aspectTable.findAspectType(0, 7);
        if (jj < 0) {
            jj = -jj;
        }
        if (jj == 1 || jj == 5 || jj == 7 || jj == 8) {
            addScoreP(16, 2);
            addScoreP(15, 5);
            addScoreP(14, 2);
            addScoreP(11, 2);
            addScoreO(6, 5);
            addScoreO(7, 5);
        }
        jj = chart.aspectTable.findAspectType(1, 7);
        if (jj < 0) {
            jj = -jj;
        }
        if (jj == 1 || jj == 5 || jj == 7 || jj == 8) {
            addScoreP(16, 2);
            addScoreP(15, 5);
            addScoreP(14, 2);
            addScoreP(11, 2);
            addScoreO(6, 5);
            addScoreO(7, 5);
        }
        gt = "." + chart.gender;
        // Example: oScores[0] = 30 and pScores[0] = 20 give G1 plus the gender suffix; equal
        // scores give GD1.
        for (i = 0; i < 17; i++) {
            if (oScores[i] > pScores[i]) {
                sectionTexts[7][i] = "G" + (i + 1) + gt;
            } else if (oScores[i] < pScores[i]) {
                sectionTexts[7][i] = "D" + (i + 1) + gt;
            } else {
                sectionTexts[7][i] = "GD" + (i + 1) + gt;
            }
        }
        // cursor becomes the fixed row length 17, which buildAll stores as sectionSizes[7].
        cursor = 17;
        return 17;
    }          // BuildStatistics

    /**
     * Appends the keys of one psychology step, 1 to 5, to sectionTexts[2]. Step 1 resets cursor,
     * so buildAll runs steps 1-5 in order. Each step writes a heading key and a sign key: step 1
     * for body 6, then steps 2-5 for bodies 1, 3, 2 and 4. It then writes keys for the aspects of
     * a base body (0, 1, 3, 2, 4 in step order) with higher-numbered bodies. Returns 1, or -1 for
     * any other step, without writing.
     */
    public final int buildPsychology(int step) {
        int jj, pp, n;
        // One character per aspect type 0-8, taken with substring(jj, jj + 1). Type 1 gives &,
        // type 7 gives %, and types 5 and 8 both give #. A type above 8 reaching substring throws
        // StringIndexOutOfBoundsException.
        String as = " &_{}#_%#"; // Symbole de chaque type d'aspect

        if (step == 1) {
            cursor = 0;
        }
        if (step == 1) { // Saturne
            sectionTexts[2][cursor++] = "AVERTIR";
            sectionTexts[2][cursor++] = "PSY1";
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "SA%d.%s", chart.planetSign[6] + 1, chart.gender);
            if (chart.retrograde[6] != 0) {
                sectionTexts[2][cursor++] = "SARET." + chart.gender;
            }
            // Body 2 is skipped, so the loop visits 1 and 3-9.
            for (n = 1; n <= 9; n++) {
                if (n == 2) {
                    continue;
                }
                jj = chart.aspectTable.findAspectType(0, n);
                if (jj < 0) {
                    jj = -jj;
                }
                // Types 1, 2, 5, 6, 7 and 14 take this branch and type 8 the next one; 0, 3 and 4
                // write nothing. For body 6 the key uses the type character, except type 14, which
                // becomes SO&SA.
                if (jj == 1 || jj == 2 || jj == 14 || jj == 5 || jj == 6 || jj == 7 || jj < 0) {
                    if (n == 6) {
                        if (jj >= 0 && jj != 14) {
                            sectionTexts[2][cursor++] = "SO" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                        } else {
                            sectionTexts[2][cursor++] = "SO&SA." + chart.gender;
                        }
                        // This extra key is written only when the (1,6) aspect exists in either
                        // sign and planetSign[0] and [1] differ.
                        if (chart.aspectTable.findAspectType(1, 6) != 0 && chart.planetSign[0] != chart.planetSign[1]) {
                            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "LU%d#SA.%s", chart.planetSign[0] + 1, chart.gender);
                        }
                    } else {
                        // For the other bodies, type 14 is written as type 1, so body 1 gives
                        // SO&LU.
                        if (jj == 14) {
                            jj = 1;
                        }
                        sectionTexts[2][cursor++] = "SO" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                    }
                } else if (jj == 8) { // Opposition
                    sectionTexts[2][cursor++] = "SO" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                }
            }
        } else if (step == 2) { // Lune
            sectionTexts[2][cursor++] = "PSY2";
            sectionTexts[2][cursor++] = "LU" + String.format(Locale.getDefault(), "%d", (chart.planetSign[1] + 1)) + "." + chart.gender;
            // Zero means no aspect and skips the body; only after that test is the sign removed.
            for (n = 2; n <= 9; n++) {
                jj = chart.aspectTable.findAspectType(1, n);
                if (jj == 0) {
                    continue; // 0 Pas d'aspect
                }
                if (jj < 0) {
                    jj = -jj;
                }
                // Body 6 keeps types 3 and 4 for its own key, e.g. LU{SA for type 3. Other bodies
                // treat 3 and 4 as 5, so they are written with # below.
                if (n == 6 && (jj == 3 || jj == 4)) {
                    sectionTexts[2][cursor++] = "LU" + as.substring(jj, jj + 1) + "SA." + chart.gender;
                } else {
                    if (jj == 3 || jj == 4) {
                        jj = 5;
                    }
                }
                if (jj == 1 || jj == 2 || jj == 5 || jj == 6 || jj == 7) {
                    sectionTexts[2][cursor++] = "LU" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                } else if (jj == 8) { // Opposition
                    // Opposition uses a literal % here rather than the character from as.
                    sectionTexts[2][cursor++] = "LU%" + planetCodes[n] + "." + chart.gender;
                }
                // For body 6, any nonzero type except 2 and 6 adds a sign key ending in #SA;
                // planetSign[1] = 3 gives LU4#SA.
                if (n == 6 && jj > 0 && jj != 2 && jj != 6) {
                    sectionTexts[2][cursor++] = "LU" + String.format(Locale.getDefault(), "%d", (chart.planetSign[1] + 1)) + "#SA." + chart.gender;
                }
            }
        } else if (step == 3) { // Vénus
            sectionTexts[2][cursor++] = "PSY3";
            sectionTexts[2][cursor++] = "VE" + String.format(Locale.getDefault(), "%d", (chart.planetSign[3] + 1)) + "." + chart.gender;
            // computePhase returns 1-4, written as PHASE_V1 to PHASE_V4.
            pp = computePhase(3); // Cycle SO-VE
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "PHASE_V%d.%s", pp, chart.gender);
            if (chart.retrograde[3] != 0) {
                sectionTexts[2][cursor++] = "VERET." + chart.gender; // Venus retrograde
            }
            sectionTexts[2][cursor++] = "SO" + String.format(Locale.getDefault(), "%d", (chart.planetSign[0] + 1)) + "LU"
                    + String.format(Locale.getDefault(), "%d", (chart.planetSign[1] + 1)) + "." + chart.gender;
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "VE%dMA%d.%s", chart.planetSign[3] + 1, chart.planetSign[4] + 1, chart.gender);
            // Aspects of body 3 with bodies 4-9; types 1, 2, 5, 6, 7 and 8 write a key, and other
            // types write nothing.
            for (n = 4; n <= 9; n++) {
                jj = chart.aspectTable.findAspectType(3, n);
                if (jj < 0) {
                    jj = -jj;
                }
                if (jj == 1 || jj == 2 || jj == 5 || jj == 6 || jj == 7) {
                    sectionTexts[2][cursor++] = "VE" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                } else if (jj == 8) { // Opposition
                    sectionTexts[2][cursor++] = "VE" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                }
            }
        } else if (step == 4) { // Mercure
            sectionTexts[2][cursor++] = "PSY4";
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "ME%d.%s", chart.planetSign[2] + 1, chart.gender);
            pp = computePhase(2); // Cycle SO-ME
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "PHASE_M%d.%s", pp, chart.gender);
            if (chart.retrograde[2] != 0) {
                sectionTexts[2][cursor++] = "MERET." + chart.gender; // Mercure retrograde
            }

            // The loop starts at 2 and skips it at once, so bodies 3-9 are checked against body 2.
            for (n = 2; n <= 9; n++) {
                if (n == 2) {
                    continue;
                }
                jj = chart.aspectTable.findAspectType(2, n);
                if (jj < 0) {
                    jj = -jj;
                }
                if (jj == 1 || jj == 2 || jj == 5 || jj == 6 || jj == 7) {
                    sectionTexts[2][cursor++] = "ME" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                } else if (jj == 8) { // Opposition
                    sectionTexts[2][cursor++] = "ME" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                }
            }
        } else if (step == 5) { // Mars
            sectionTexts[2][cursor++] = "PSY5";
            sectionTexts[2][cursor++] = String.format(Locale.getDefault(), "MA%d.%s", chart.planetSign[4] + 1, chart.gender);
            if (chart.retrograde[4] != 0) {
                sectionTexts[2][cursor++] = "MARET." + chart.gender; // Marte retrograda
                // Written only when retrograde[4] is nonzero. The key starts with SO% and
                // reuses the MA format.
                sectionTexts[2][cursor++] = "SO%" + String.format(Locale.getDefault(), "MA%d.%s", chart.planetSign[4] + 1, chart.gender);
            }
            // Body 4 is checked against bodies 5-9 with the same type rules as steps 3 and 4.
            for (n = 5; n <= 9; n++) {
                jj = chart.aspectTable.findAspectType(4, n);
                if (jj < 0) {
                    jj = -jj;
                }
                if (jj == 1 || jj == 2 || jj == 5 || jj == 6 || jj == 7) {
                    sectionTexts[2][cursor++] = "MA" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                } else if (jj == 8) { // Opposition
                    sectionTexts[2][cursor++] = "MA" + as.substring(jj, jj + 1) + planetCodes[n] + "." + chart.gender;
                }
            }
        } else {
            // Returns before writing, so cursor and the row stay as they were.
            return -1;
        }

        return 1; // Ok
    }       // Section2

    /**
     * Returns 1-4: 1 or 2 when planetLongitudes[0] is ahead of planetLongitudes[mode], 3 or 4
     * otherwise.
     */
    public final int computePhase(int mode) {
        double img;

        // The cast truncates toward zero: 10.7 becomes 10, and -0.5 becomes 0. A result of 0 is
        // neither ahead nor behind, so it falls to the 3 or 4 branch.
        img = (int) (chart.planetLongitudes[0] - chart.planetLongitudes[mode]);
        // Past 0° the other way: with 359 and 1 the raw 358 means planetLongitudes[mode] is ahead.
        if (img > 180) img -= 360;

        // A positive value means planetLongitudes[0] is ahead. The second clause handles the wrap
        // past 0°: with 10 and 350 the raw difference is -340, yet it is treated as ahead. A
        // nonzero retrograde[mode] selects 1 or 4, the values describePhase labels retrograde.
        if ((img > 0) || (img < 0 && chart.planetLongitudes[0] < 45 && chart.planetLongitudes[mode] > 325)) {
            if (chart.retrograde[mode] == 0) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (chart.retrograde[mode] == 0) {
                return 3;
            } else {
                return 4;
            }
        }
    }       // ComputePhase

    /**
     * Modes 1-3 return one HTML-ready line and store the computed value in chart (moonPhase and
     * moonDays, mercuryState, or venusState). Any other mode returns an empty string.
     */
    public final String describePhase(int mode) {
        int p;
        String[] ph = {"Nouvelle Lune", "Lune croissante", "Premier quartier", "Lune gibbeuse", "Pleine Lune",
                "Lune diffuseuse", "Dernier quartier", "Lune Balsamique"};

        // ph is indexed by the 0-7 result of computeMoonPhase.
        if (mode == 1) {
            chart.moonPhase = computeMoonPhase();
            // computeMoonPhase has just refreshed moonDays, so both numbers come from the same
            // elongation; 100° prints Premier quartier - 8 jour(s).
            return "Phase lunaire : " + ph[chart.moonPhase] + " - " + chart.moonDays + " jour(s) après la Nouvelle Lune";
        } else if (mode == 2) {
            chart.mercuryState = computePhase(2); // Mercure
            p = chart.mercuryState;
            switch (p) {
                case 1:
                    return "Phase de Mercure : prom&eacute;th&eacute;e r&eacute;trograde (&eacute;toile du matin)";
                case 2:
                    return "Phase de Mercure : prom&eacute;th&eacute;e directe (&eacute;toile du matin)";
                case 3:
                    return "Phase de Mercure : &eacute;pim&eacute;th&eacute;e directe (&eacute;toile du soir)";
                case 4:
                    return "Phase de Mercure : &eacute;pim&eacute;th&eacute;e r&eacute;trograde (&eacute;toile du soir)";
                default:
                    return "Phase de Mercure : ";
            }
        } else if (mode == 3) {
            chart.venusState = computePhase(3); // Venus
            p = chart.venusState;
            switch (p) {
                case 1:
                    return "Phase de Vénus : lucifer r&eacute;trograde (&eacute;toile du matin)";
                case 2:
                    return "Phase de Vénus : lucifer directe (&eacute;toile du matin)";
                case 3:
                    return "Phase de Vénus : vesperus directe (&eacute;toile du soir)";
                case 4:
                    return "Phase de Vénus : vesperus r&eacute;trograde (&eacute;toile du soir)";
                default:
                    return "Phase de Vénus : ";
            }
        }

        return "";
    }    // DescribePhase

    /**
     * Divides the elongation of body 1 from body 0 into eight phases of 45°, numbered 0-7, and
     * stores a day estimate in chart.moonDays.
     */
    @SuppressWarnings("UnusedAssignment")
    public final int computeMoonPhase() {
        double img = 0;
        int phase = 0;

        // Wraps the difference into [0, 360): body 1 at 10 and body 0 at 350 give -340 + 360 = 20,
        // which is phase 0.
        img = chart.planetLongitudes[1] - chart.planetLongitudes[0];
        if (img < 0) {
            img = img + 360;
        }
        // Side effect: every call overwrites chart.moonDays, which describePhase(1) prints as days
        // after the new moon. An elongation of 100° gives 8 and phase 2.
        chart.moonDays = (int) (img / 12.5);
        if (img < 45) {
            phase = 0;
        } else if ((img >= 45) && (img < 90)) {
            phase = 1;
        } else if ((img >= 90) && (img < 135)) {
            phase = 2;
        } else if ((img >= 135) && (img < 180)) {
            phase = 3;
        } else if ((img >= 180) && (img < 225)) {
            phase = 4;
        } else if ((img >= 225) && (img < 270)) {
            phase = 5;
        } else if ((img >= 270) && (img < 315)) {
            phase = 6;
        } else {
            phase = 7;
        }
        return phase;
    }        // ComputeMoonPhase

    /**
     * Appends synthesis keys to sectionTexts[5] from pattern checks on chart.aspectTable. It
     * starts the row at cursor 0 and returns the number of keys left after duplicates are removed.
     * The checks run in this order: oppositions between house pairs, four-body patterns, TAU,
     * Tessiture, YOD, a sign test, then the NOMS key. The four-body, TAU and YOD loops let the
     * last body reach 11 and 12, skipping 10 there. aspectWeights must be computed first.
     */
    public final int buildSynthesis() {

        String gt;
        int pp, tt, nn, n, m, gg, i;
        int maj, mod, cst;
        int vV;
        int aber, body, plan;
        boolean app, mc;
        boolean tFeu, tTerre, tAir, tEau;
        int objet1, objet2;
        int maiOccup, geo;

        // Indexed by the winning bucket among 4-6, as 1-3. One of the three comparisons always
        // holds, so index 0 is never chosen.
        String[] mz = {"", "C_CAR", "C_FIX", "C_MUT"};

        gt = "." + chart.gender;
        cursor = 0;
        sectionTexts[5][cursor++] = "SYNTHESE" + gt;

        sectionTexts[5][cursor++] = "COSG" + (chart.planetSign[0] + 1) + gt;
        // Oppositions entre les maisons I-VII et IV-X
        for (app = false, mc = false, n = 0; n < 8; n++) {
            for (i = n + 1; i <= 9; i++) {
                if (!app && Math.abs(chart.aspectTable.findAspectType(n, i)) == 8) {
                    if ((chart.planetHouse[n] == 6 && chart.planetHouse[i] == 0) ||
                            (chart.planetHouse[n] == 0 && chart.planetHouse[i] == 6)) {
                        sectionTexts[5][cursor++] = "OP1-7" + gt;
                        app = true;
                    }
                }
                if (!mc && Math.abs(chart.aspectTable.findAspectType(n, i)) == 8) {
                    if ((chart.planetHouse[n] == 3 && chart.planetHouse[i] == 9) ||
                            (chart.planetHouse[n] == 9 && chart.planetHouse[i] == 3)) {
                        sectionTexts[5][cursor++] = "OP4-10" + gt;
                        mc = true;
                    }
                }
            }
        }

        // Four bodies pp < tt < gg < nn match when the four sides pp-tt, tt-gg, gg-nn and pp-nn
        // are types 3, 4 or 5 and both diagonals pp-gg and tt-nn are type 8. Each match writes the
        // key of the heaviest bucket among 4-6, ties going to the lower bucket. Repeated matches
        // repeat the key until duplicate removal.
        for (pp = 0; pp <= 7; pp++) {
            for (tt = pp + 1; tt <= 8; tt++) {
                for (gg = tt + 1; gg <= 9; gg++) {
                    for (nn = gg + 1; nn <= 12; nn++) {
                        if (nn == 10) {
                            continue;
                        }
                        maj = Math.abs(chart.aspectTable.findAspectType(pp, tt));
                        mod = Math.abs(chart.aspectTable.findAspectType(tt, gg));
                        cst = Math.abs(chart.aspectTable.findAspectType(gg, nn));
                        aber = Math.abs(chart.aspectTable.findAspectType(pp, nn));
                        body = Math.abs(chart.aspectTable.findAspectType(pp, gg));
                        plan = Math.abs(chart.aspectTable.findAspectType(tt, nn));
                        vV = (maj == 5 || maj == 3 || maj == 4) && (mod == 5 || mod == 3 || mod == 4) &&
                                (cst == 5 || cst == 3 || cst == 4) && (aber == 5 || aber == 3 || aber == 4) &&
                                body == 8 && plan == 8 ? 1 : 0;
                        if (vV != 0) {
                            if (aspectWeights[4] >= aspectWeights[5] && aspectWeights[4] >= aspectWeights[6]) {
                                maiOccup = 1;
                            } else if (aspectWeights[5] >= aspectWeights[4] && aspectWeights[5] >= aspectWeights[6]) {
                                maiOccup = 2;
                            } else if (aspectWeights[6] >= aspectWeights[4] && aspectWeights[6] >= aspectWeights[5]) {
                                maiOccup = 3;
                            } else {
                                maiOccup = 0;
                            }
                            sectionTexts[5][cursor++] = mz[maiOccup] + gt;
                        }
                    }
                }
            }
        }

        // TAU -----------------------------------------------------
        for (pp = 0; pp <= 8; pp++) {
            for (tt = pp + 1; tt <= 12; tt++) {
                for (nn = tt + 1; nn <= 12; nn++) {
                    if (nn == 10) {
                        continue;
                    }
                    objet1 = Math.abs(chart.aspectTable.findAspectType(pp, tt));
                    objet2 = Math.abs(chart.aspectTable.findAspectType(tt, nn));
                    maj = Math.abs(chart.aspectTable.findAspectType(pp, nn));
                    if (objet1 == 3 || objet1 == 4) {
                        objet1 = 5; // Considéré comme TR
                    }
                    if (objet2 == 3 || objet2 == 4) {
                        objet2 = 5;
                    }
                    if (maj == 3 || maj == 4) {
                        maj = 5;
                    }
                    gg = -1;
                    if ((objet1 == 5 && objet2 == 5 && maj == 8)) {
                        gg = tt;
                    }
                    if (objet1 == 5 && objet2 == 8 && maj == 5) {
                        gg = pp;
                    }
                    if (objet1 == 8 && objet2 == 5 && maj == 5) {
                        gg = nn;
                    }
                    // An apex of 11 or 12 is recorded as 0 and an apex of 10 as 1 before the key
                    // is built, so planetCodes is indexed within 0-10.
                    if (gg == 12 || gg == 11) {
                        gg = 0;
                    }
                    if (gg == 10 || gg == 12) {
                        gg = 1;
                    }
                    if (gg == -1) {
                        continue; // Non validé
                    }
                    // The apex value is grouped as 0,3,6,9 cardinal, 1,4,7,10 fixed and 2,5,8,11
                    // mutable. Bodies above 9 read houseSign[0], as isFire and its
                    // siblings do.
                    geo = gg > 9 ? chart.houseSign[0] : chart.planetSign[gg];
                    // Example: apex 3 with planetSign[3] = 7 is not cardinal but fixed, giving
                    // FIX_VE. A sign outside 0-11 writes nothing.
                    if ((geo == 0) || (geo == 3) || (geo == 6) || (geo == 9)) {
                        sectionTexts[5][cursor++] = "CAR_" + planetCodes[gg] + gt; // Cardinal
                    } else {
                        geo = gg > 9 ? chart.houseSign[0] : chart.planetSign[gg];
                        if (geo == 1 || geo == 4 || geo == 7 || geo == 10) { // En fixes
                            sectionTexts[5][cursor++] = "FIX_" + planetCodes[gg] + gt;
                        } else {
                            geo = gg > 9 ? chart.houseSign[0] : chart.planetSign[gg];
                            if (geo == 2 || geo == 5 || geo == 8 || geo == 11) {
                                sectionTexts[5][cursor++] = "MUT_" + planetCodes[gg] + gt;
                            }
                        }
                    }
                }
            }
        }
        // Tessiture ----------------------------------------------------
        for (tFeu = false, tTerre = false, tAir = false, tEau = false, n = 0; n <= 8; n++) {
            for (tt = n + 1; tt <= 9; tt++) {
                for (gg = tt + 1; gg <= 9; gg++) {
                    if (gg == 10 || Math.abs(chart.aspectTable.findAspectType(n, tt)) != 6
                            || Math.abs(chart.aspectTable.findAspectType(tt, gg)) != 6
                            || Math.abs(chart.aspectTable.findAspectType(n, gg)) != 6) {
                        continue;
                    }
                    if (!tFeu && (isFire(n) && isFire(tt) || isFire(n) && isFire(gg) || isFire(tt) && isFire(gg))) {
                        sectionTexts[5][cursor++] = "T_FEU" + gt;
                        tFeu = true;
                    } else if (!tTerre && (isEarth(n) && isEarth(tt) || isEarth(n) && isEarth(gg) || isEarth(tt) && isEarth(gg))) {
                        sectionTexts[5][cursor++] = "T_TERRE" + gt;
                        tTerre = true;
                    } else if (!tAir && (isAir(n) && isAir(tt) || isAir(n) && isAir(gg) || isAir(tt) && isAir(gg))) {
                        sectionTexts[5][cursor++] = "T_AIR" + gt;
                        tAir = true;
                    } else if (!tEau && (isWater(n) && isWater(tt) || isWater(n) && isWater(gg) || isWater(tt) && isWater(gg))) {
                        sectionTexts[5][cursor++] = "T_EAU" + gt;
                        tEau = true;
                    }
                    break;
                }
            }
        }

        // YOD --------------------------------------------------------
        for (pp = 0; pp <= 8; pp++) {
            for (tt = pp + 1; tt <= 9; tt++) {
                for (nn = tt + 1; nn <= 12; nn++) {
                    if (nn == 10) {
                        continue;
                    }
                    gg = -1;
                    if (Math.abs(chart.aspectTable.findAspectType(pp, tt)) == 7 &&
                            (Math.abs(chart.aspectTable.findAspectType(tt, nn)) == 7) &&
                            (Math.abs(chart.aspectTable.findAspectType(pp, nn)) == 2)) {
                        gg = tt;
                    }
                    if (gg != -1 && gg != 0 && gg != 2 && gg != 4 && gg < 7) {
                        sectionTexts[5][cursor++] = "YOD_" + planetCodes[gg] + gt;
                    }
                }
            }
        }
        // VIERGE needs sign index 4 for body 0, body 1, the Ascendant ruler or the Ascendant
        // itself, plus any aspect of body 6 with body 0 or body 1.
        if (chart.planetSign[0] == 4 || chart.planetSign[1] == 4 ||
                chart.planetSign[signRulers[chart.houseSign[0] + 1]] == 4 || chart.houseSign[0] == 4) {
            if (chart.aspectTable.findAspectType(0, 6) != 0 || chart.aspectTable.findAspectType(1, 6) != 0) {
                sectionTexts[5][cursor++] = "VIERGE" + gt;
            }
        }
        // Noms -------------------------------------------------------
        sectionTexts[5][cursor++] = "NOMS" + (chart.planetHouse[10] + 1) + gt;
        // Enlever les doublons
        for (n = 0; n < cursor - 1; n++) {
            for (m = n + 1; m < cursor; m++) {
                if (sectionTexts[5][n].equals(sectionTexts[5][m])) {
                    for (i = m; i < cursor - 1; i++) {
                        sectionTexts[5][i] = sectionTexts[5][i + 1];
                    }
                    sectionTexts[5][--cursor] = null;
                    if (n > 0) {
                        n--;
                    }
                    if (m > 0) {
                        m--;
                    }
                }
            }
        }
        // The count after removal, which buildAll stores as sectionSizes[5].
        return cursor;
    }

    /**
     * Returns the 17 O shares as whole percents joined by colons, then =, then the 17 complements.
     * Each share is clamped to 5-95 and then truncated. Example: oScores[0] = 30 and pScores[0] =
     * 10 give 75 on the left and 25 on the right.
     */
    public String formatPercentages() {
        int n, d;
        int[] hOrbs = new int[17], pOrbs = new int[17];
        @SuppressWarnings("UnnecessaryLocalVariable") int f;
        double cc, dd, df;
        String A = "", B = "";

        // Builds the statistics when section 7 holds no keys. The score arrays must already exist,
        // because buildStatistics does not allocate them.
        if (sectionSizes[7] == 0) {
            buildStatistics();
        }

        for (n = 0; n < 17; n++) {
            d = oScores[n] + pScores[n];
            cc = oScores[n];
            dd = d;
            // With both scores 0 the division is 0.0 / 0.0, which is NaN. NaN passes both clamps
            // and casts to 0, so that pair reads 0 and 100.
            df = cc * 100 / dd;
            if (df < 5) {
                df = 5;
            }
            if (df > 95) {
                df = 95;
            }
            f = (int) df;
            pOrbs[n] = f;
            hOrbs[n] = 100 - f;
            if (n == 0) {
                A = String.format(Locale.getDefault(), "%d", pOrbs[n]);
            } else {
                // :d
                A += String.format(Locale.getDefault(), ":%d", pOrbs[n]);
            }
            if (n == 0) {
                B = String.format(Locale.getDefault(), "%d", hOrbs[n]);
            } else {
                // :d
                B += String.format(Locale.getDefault(), ":%d", hOrbs[n]);
            }
        }
        return A + "=" + B;
    }

    /**
     * Returns eleven count:percent entries for buckets 0-10, separated by |. Each percentage is
     * the bucket weight over its group total (groups 0-3, 4-6, 7-8 and 9-10), so the shares within
     * a group add up to 100 before rounding. Counts use Locale.ENGLISH, and percentages go through
     * formatDecimal with the default locale.
     */
    public String formatElementPercentages() {
        String outline;
        int m, n;
        int mPtsFeu, mPtsTerre, mPtsair, mPtsEau;

        // Computes the buckets on demand; after buildAll, section 0 has already done this and the
        // branch is skipped.
        if (computed == false) {
            computeAspectCounts();
        }
        for (mPtsFeu = 0, n = 0; n <= 3; n++) {
            mPtsFeu += aspectWeights[n];
        }
        for (mPtsTerre = 0, m = 4; m <= 6; m++) {
            mPtsTerre += aspectWeights[m];
        }
        for (mPtsair = 0, m = 7; m <= 8; m++) {
            mPtsair += aspectWeights[m];
        }
        for (mPtsEau = 0, m = 9; m <= 10; m++) {
            mPtsEau += aspectWeights[m];
        }
        outline = "";
        for (m = 0; m <= 10; m++) {
            if (m == 0) {
                // Example: aspectCounts[0] = 1 and aspectWeights[0] = 12 with a group total of 48
                // print 1:25.00, or 1:25,00 under a locale with a decimal comma.
                outline = String.format(Locale.ENGLISH, "%d", aspectCounts[0]) + ":" + formatDecimal(aspectWeights[0] * 100 / (double) mPtsFeu);
            } else if (m <= 3) {
                outline = outline + "|" + String.format(Locale.ENGLISH, "%d", aspectCounts[m]) + ":" + formatDecimal(aspectWeights[m] * 100 / (double) mPtsFeu);
            } else if (m <= 6) {
                outline = outline + "|" + String.format(Locale.ENGLISH, "%d", aspectCounts[m]) + ":" + formatDecimal(aspectWeights[m] * 100 / (double) mPtsTerre);
            } else if (m <= 8) {
                outline = outline + "|" + String.format(Locale.ENGLISH, "%d", aspectCounts[m]) + ":" + formatDecimal(aspectWeights[m] * 100 / (double) mPtsair);
            } else if (m <= 10) {
                outline = outline + "|" + String.format(Locale.ENGLISH, "%d", aspectCounts[m]) + ":" + formatDecimal(aspectWeights[m] * 100 / (double) mPtsEau);
            }
        }
        return outline;
    }

    /**
     * A place above 9 reads houseSign[0]. The four groups go by value mod 4 (0 fire, 1
     * earth, 2 air, 3 water), matching buckets 0-3 of computeAspectCounts, which shifts values by
     * 1.
     */
    public final boolean isAir(int place) {
        int geo;

        geo = place > 9 ? chart.houseSign[0] : chart.planetSign[place];
        return geo == 2 || geo == 6 || geo == 10;
    }

    public final boolean isWater(int place) {
        int geo;

        geo = place > 9 ? chart.houseSign[0] : chart.planetSign[place];
        return geo == 3 || geo == 7 || geo == 11;
    }

    public final boolean isFire(int place) {
        int geo;

        geo = place > 9 ? chart.houseSign[0] : chart.planetSign[place];
        return geo == 0 || geo == 4 || geo == 8;
    }

    public final boolean isEarth(int place) {
        int geo;

        geo = place > 9 ? chart.houseSign[0] : chart.planetSign[place];
        return geo == 1 || geo == 5 || geo == 9;
    }

    /**
     * Builds sections 0-7 in order. Section 0 computes aspectCounts and aspectWeights, which
     * sections 3, 5 and 7 read. Section 7 allocates the score arrays before buildStatistics.
     * Returns 0, or -1 when a builder fails, leaving later sections as they were.
     */
    public int buildAll(ChartData chart) {

        int nn, pp, n, maj, hr;
        double degrees;
        int[] majO = new int[6];
        String tmp;
        String Stime;
        int phase;
        // chart and computed are reset before any section reads them.
        cursor = 0;
        this.chart = chart;
        computed = false;
        // Each case allocates its row anew, so rows from an earlier chart are replaced even when a
        // section writes fewer keys.
        for (int i = 0; i <= 7; i++) {
            switch (i) {
                case 0:
                    // TEMPERAMENT
                    sectionTexts[i] = new String[15];
                    computeAspectCounts();
                    // Buckets 15 and 16 together count all ten bodies, so one of them holds at
                    // least 5 and maj leaves this loop between 15 and 18, ties keeping the lower
                    // index. HEMI is written only above 5; a count of 6 in bucket 16 gives HEMI2.
                    for (hr = 0, maj = 0, n = 15; n <= 18; n++) {
                        if (aspectCounts[n] > hr) {
                            hr = aspectCounts[n];
                            maj = n;
                        }
                    }
                    Stime = "." + chart.gender;
                    cursor = 0;
                    sectionTexts[0][cursor++] = "TEMPERAM" + Stime;
                    // hr is only a fallback: each body counts in bucket 7 or 8, so some count in
                    // 7-10 is positive and the loop replaces hr. Counts 3, 7, 6 and 4 for buckets
                    // 7-10 pick bucket 8, SUD.
                    hr = maj;
                    if (aspectCounts[maj] > 5) {
                        sectionTexts[0][cursor++] = "HEMI" + (maj - 15 + 1) + Stime;
                    }
                    for (maj = 0, n = 7; n <= 10; n++) {
                        if (aspectCounts[n] > maj) {
                            maj = aspectCounts[n];
                            hr = n;
                        }
                    }
                    sectionTexts[0][cursor++] = categoryNames[hr] + Stime;
                    // The house group 11-14 also counts every body once, so hr is replaced here
                    // too. The key is written only when the leading bucket holds 4 or more.
                    for (maj = 0, n = 11; n <= 14; n++) {
                        if (aspectCounts[n] > maj) {
                            maj = aspectCounts[n];
                            hr = n;
                        }
                    }
                    if (aspectCounts[hr] >= 4) {
                        sectionTexts[0][cursor++] = categoryNames[hr] + Stime;
                    }
                    // Only the first of buckets 19-22 to reach 4 is written.
                    for (n = 19; n <= 22; n++) {
                        if (aspectCounts[n] >= 4) {
                            sectionTexts[0][cursor++] = categoryNames[n] + Stime;
                            break;
                        }
                    }
                    // With values in range the weights of buckets 0-3 total 48, so at most two can
                    // exceed 18. Two give a combined key such as FEU_TER, and one gives the plain
                    // name.
                    for (pp = 0, n = 0; n <= 3; n++) {
                        if (aspectWeights[n] > 18) {
                            majO[pp++] = n;
                        }
                    }
                    if (pp == 2) {
                        tmp = categoryNames[majO[0]].substring(0, 3);
                        sectionTexts[0][cursor++] = tmp + "_" + categoryNames[majO[1]].substring(0, 3) + Stime;
                    } else if (pp == 1) {
                        sectionTexts[0][cursor++] = categoryNames[majO[0]] + Stime;
                    }
                    // A weak group has weight at most 4 and count at most 1. One or two weak
                    // groups get keys with a leading underscore; none, three or four fall to
                    // ELE_EQUI.
                    for (pp = 0, n = 0; n <= 3; n++) {
                        if (aspectWeights[n] <= 4 && aspectCounts[n] <= 1) {
                            majO[pp++] = n;
                        }
                    }
                    if (pp == 2) {
                        sectionTexts[0][cursor++] = "_" + categoryNames[majO[0]] + Stime;
                        sectionTexts[0][cursor++] = "_" + categoryNames[majO[1]] + Stime;
                    } else if (pp == 1) {
                        sectionTexts[0][cursor++] = "_" + categoryNames[majO[0]] + Stime;
                    } else {
                        sectionTexts[0][cursor++] = "ELE_EQUI" + Stime;
                    }
                    // The heaviest of buckets 4-6, ties going to the lower index, so a tie between
                    // 4 and 5 gives CARDINAL.
                    for (maj = 4, n = 5; n <= 6; n++) {
                        if (aspectWeights[n] > aspectWeights[maj]) {
                            maj = n;
                        }
                    }
                    sectionTexts[0][cursor++] = categoryNames[maj] + Stime;
                    if(cursor < 0){
                        System.out.println("Pb Temperament()");
                        return -1;
                    }
                    sectionSizes[0] = cursor;
                    break;
                case 1:
                    // CARACTERE
                    sectionTexts[1] = new String[15];
                    Stime = "." + chart.gender;
                    cursor = 0;
                    sectionTexts[1][cursor++] = "INTRO";
                    // Body 0's sign + 1.
                    sectionTexts[1][cursor++] = "SO" + (chart.planetSign[0] + 1) + Stime;
                    maj = 0;
                    for (n = 0; n <= 9; n++) {
                        // The first body in house index 0 or 11 lying less than 15° before
                        // houseCusps[0] (backward, modulo 360) gives AS..&n, with n its
                        // 0-based index. For example, 100 and 90 are 10 apart.
                        if (chart.planetHouse[n] == 0 || chart.planetHouse[n] == 11) {
                            degrees = chart.houseCusps[0] - chart.planetLongitudes[n];
                            if (degrees < 0) {
                                degrees = 360 + degrees;
                            }
                            if (degrees < 15) {
                                maj = 1;
                                sectionTexts[1][cursor++] = String.format(Locale.getDefault(), "AS%d&%d%s", chart.houseSign[0] + 1, n, Stime);
                                break;
                            }
                        }
                    }
                    if (maj == 0) {
                        sectionTexts[1][cursor++] = "AS" + (chart.houseSign[0] + 1) + Stime;
                    }
                    // Sign + 1 of the body ruling the Ascendant sign. MT1M follows only when that
                    // body's sign index differs from its house index.
                    sectionTexts[1][cursor++] = "MT1S" + (chart.planetSign[signRulers[chart.houseSign[0] + 1]] + 1) + Stime;
                    if (chart.planetSign[signRulers[chart.houseSign[0] + 1]] != chart.planetHouse[signRulers[chart.houseSign[0] + 1]]) {
                        sectionTexts[1][cursor++] = "MT1M" + (chart.planetHouse[signRulers[chart.houseSign[0] + 1]] + 1) + Stime;
                    }
                    // Only type 5 with its sign kept matches; -5 does not.
                    if(chart.aspectTable.findAspectType(0,12) == 5){
                        sectionTexts[1][cursor++] = "AS#SO" + Stime;
                    }
                    sectionTexts[1][cursor++] = "A" + (chart.houseSign[0] + 1) + "S" + (chart.planetSign[0] + 1) + Stime;
                    // Also refreshes chart.moonDays; the phase 0-7 gives LUNE_P0 to LUNE_P7.
                    phase = computeMoonPhase();
                    sectionTexts[1][cursor++] = "LUNE_P" + phase + Stime;
                    // dominants[0] must be 0-10 to index planetCodes; section 6 reads the first
                    // three entries the same way.
                    sectionTexts[1][cursor++] = "DOCA" + planetCodes[chart.dominants[0]] + Stime;
                    if(cursor < 0){
                        System.out.println("Pb MkCaractere()");
                        return -1;
                    }
                    sectionSizes[1] = cursor;
                    break;
                case 2:
                    // Psychologie
                    sectionTexts[i] = new String[40];
                    // buildPsychology resets cursor at step 1, so the final cursor is the row
                    // length. A -1 result stops buildAll before the later sections.
                    for (n = 1; n < 6; n++) {
                        pp = buildPsychology(n);
                        if (pp < 0) {
                            return -1;
                        }
                    }
                    sectionSizes[2] = cursor;
                    break;
                case 3:
                    // description générale
                    sectionTexts[i] = new String[50];
                    // The return values of buildDiagnosis are not checked.
                    for (n = 1; n < 7; n++) {
                        pp = buildDiagnosis(n);
                    }
                    sectionSizes[3] = cursor;
                    break;
                case 4:
                    // Domaines
                    sectionTexts[i] = new String[50];
                    // Lists the present domain ids in fixed order. For example, with only
                    // housePlanetCount[4] and [11] nonzero, the list becomes 3, 7.
                    pp = 0;
                    if (chart.housePlanetCount[0] > 0 || chart.housePlanetCount[6] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 1;
                    }
                    if (chart.housePlanetCount[1] > 0 || chart.housePlanetCount[7] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 2;
                    }
                    if (chart.housePlanetCount[4] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 3;
                    }
                    if (chart.housePlanetCount[2] > 0 || chart.housePlanetCount[8] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 4;
                    }
                    if (chart.housePlanetCount[3] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 5;
                    }
                    if (chart.housePlanetCount[10] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 6;
                    }
                    if (chart.housePlanetCount[11] > 0) {
                        domainFlags[pp] = 1;
                        domainIds[pp++] = 7;
                    }
                    domainCount = pp;
                    // cursor is reset once, and every buildDomains call appends, so the keys of
                    // all domains share row 4 in domainIds order. The second argument is the
                    // domain number itself.
                    for (pp = 0, cursor = 0; pp < domainCount; pp++) {
                        n = domainIds[pp];
                        buildDomains(pp + 1, n);
                    }
                    sectionSizes[4] = cursor;
                    break;
                case 5:
                    // SYNTHESE
                    sectionTexts[i] = new String[20];
                    // buildSynthesis resets cursor itself and returns the count kept after
                    // duplicate removal.
                    pp = buildSynthesis();
                    if (pp < 0) {
                        System.out.println("Pb Synthese()");
                        return -1;
                    }
                    sectionSizes[5] = cursor;
                    break;
                case 6:
                    // DOMINANTES
                    sectionTexts[i] = new String[20];
                    cursor = 0;
                    sectionTexts[i][cursor++] = "DOMINANTPL";
                    Stime = "." + chart.gender;
                    // The top three dominants each give a ranked key and a plain key; dominants[0]
                    // = 0 gives DOMSO1 and DOMSO.
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[0]] + "1" + Stime;
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[0]] + Stime;
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[1]] + "2" + Stime;
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[1]] + Stime;
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[2]] + "3" + Stime;
                    sectionTexts[i][cursor++] = "DOM" + planetCodes[chart.dominants[2]] + Stime;
                    sectionTexts[i][cursor++] = "DOMINANTMS";
                    // Counts houses holding more than two bodies. pp becomes 2 when any such house
                    // exists and 1 otherwise, and serves as the threshold below.
                    for (n = 0, nn = 11; nn >= 0; nn--) {
                        if (chart.housePlanetCount[nn] > 2) {
                            n++;
                        }
                    }
                    pp = n == 0 ? 1 : 2;
                    // Scans houses from index 11 down and stops after three houses are written. A
                    // house above pp writes MAI, or MAI_AS when the Ascendant ruler sits there,
                    // followed by MAISON. Under threshold 2, a house with exactly two bodies
                    // counts only when the Ascendant ruler sits there. When no house holds more
                    // than two bodies, every house with two bodies qualifies through the first
                    // branch.
                    for (n = 0, nn = 11; nn >= 0 && n <= 2; nn--) {
                        if (chart.housePlanetCount[nn] > pp) {
                            n++;
                            if (chart.planetHouse[signRulers[chart.houseSign[0] + 1]] == nn) {
                                sectionTexts[i][cursor++] = String.format(Locale.getDefault(), "MAI_AS%d.%s", (nn + 1), chart.gender);
                            } else {
                                sectionTexts[i][cursor++] = String.format(Locale.getDefault(), "MAI%d.%s", (nn + 1), chart.gender);
                            }
                            sectionTexts[i][cursor++] = String.format(Locale.getDefault(), "MAISON%d.%s", (nn + 1), chart.gender);
                        } else if (chart.housePlanetCount[nn] > 1) {
                            if (chart.planetHouse[signRulers[chart.houseSign[0] + 1]] == nn) {
                                n++;
                                sectionTexts[i][cursor++] = String.format(Locale.getDefault(), "MAI_AS%d.%s", (nn + 1), chart.gender);
                                sectionTexts[i][cursor++] = String.format(Locale.getDefault(), "MAISON%d.%s", (nn + 1), chart.gender);
                            }
                        }
                    }
                    if(cursor < 0){
                        System.out.println("Pb Dominantes()");
                        return -1;
                    }
                    sectionSizes[6] = cursor;
                    break;
                case 7:
                    // STATISTIQUES
                    sectionTexts[i] = new String[20];
                    // Fresh score arrays for each chart; they must exist before
                    // buildStatistics.
                    pScores = new int[17];
                    oScores = new int[17];
                    for (pp = 0, n = 0; n < 17; n++) {
                        pScores[n] = 0;
                        oScores[n] = 0;
                    }
                    // buildStatistics sets cursor to 17.
                    pp = buildStatistics();
                    sectionSizes[7] = cursor;
                    break;
            }
        }
        // All eight sections are built; 0 reports success.
        return 0;
    }

    /**
     * Always two decimals in the default locale, so 25.0 prints as 25.00, or 25,00 where the
     * locale uses a decimal comma.
     */
    public final String formatDecimal(double value) {
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * A planeta of 1000 or more describes aspect planeta - 1000 from chart.aspectTable as an HTML
     * line, returning null when getAspect does. Values up to 12 describe that body's position, and
     * 13-999 return an empty string.
     */
    public final String describePlanetOrAspect(int planeta) {
        // Indexed by type - 1, so types 3, 4 and 5 all read carré and type 13 reads parallele de
        // déclinaison.
        String[] aspectLabels = {"conjonction", "sextile", "carré", "carré", "carré",
                "trigone", "quinconce", "opposition", "sesquicarré", "quintile",
                "biquintile", "demi-sextile", "demi-carré", "parallele de déclinaison"};
        int jj;
        int[] aspect;
        int n1, n2;
        double dd;
        double degrees;

        if (planeta >= 1000) { // Aspects
            aspect = chart.aspectTable.getAspect(planeta - 1000);
            if (aspect == null) {
                return null;
            }
            // aspect holds the two body numbers and the type. n2 may be 13 or 14, whose longitudes
            // are taken from the house cusps below.
            n1 = aspect[0];
            n2 = aspect[1];
            jj = aspect[2];
            if (jj == 13) {
                return String.format(Locale.getDefault(), "%s en %s avec %s<br/>",
                        planetNames[n1], aspectLabels[13], planetNames[n2]);
            }
            // planetNames 13 and 14 are Ascendant and Milieu du Ciel; their longitudes come from
            // houseCusps[0] and [9].
            if (n2 == 13) {
                dd = chart.planetLongitudes[n1] - chart.houseCusps[0];
            } else if (n2 == 14) {
                dd = chart.planetLongitudes[n1] - chart.houseCusps[9];
            } else {
                dd = chart.planetLongitudes[n1] - chart.planetLongitudes[n2];
            }

            // dd is wrapped into [0, 360), then each positive type folds it to the short side
            // above its threshold. Type 1 with dd 355 becomes 5, and type 6 with 250 becomes 110.
            // Type 8 and negative types are not folded.
            if (dd < 0) {
                dd = 360 + dd;
            }
            switch (jj) { // ORBES
                case 1:
                    if (dd > 350) {
                        dd = (360 - dd);
                    }
                    break;
                case 2:
                case 7:
                    if (dd > 290) {
                        dd = (360 - dd);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    if (dd > 260) {
                        dd = (360 - dd);
                    }
                    break;
                case 6:
                    if (dd > 200) {
                        dd = (360 - dd);
                    }
                    break;
                case 9:
                    if (dd > 300) {
                        dd = (360 - dd);
                    }
                    break;
                case 10: // BiQuintile
                case 11: // Semi Sextile
                case 12: // Semi Carré
                case 13: // Parallèles
                    if (dd > 280) {
                        dd = (360 - dd);
                    }
                    break;
            }
            // A negative type names entry -type - 1, so -8 gives opposition, and a second line is
            // appended with the parallel label.
            if (jj < 0) {
                return String.format(Locale.getDefault(), "%s %s %s (α = %s)<br/>",
                        planetNames[n1], aspectLabels[-jj - 1], planetNames[n2], formatAngle(dd, 1))
                        + String.format(Locale.getDefault(), "%s en %s avec %s<br/>",
                        planetNames[n1], aspectLabels[13], planetNames[n2]);
            }
            // Positive types other than 13 end with two spaces and no line break, unlike the other
            // branches.
            return planetNames[n1] + " " + aspectLabels[jj - 1] + " " + planetNames[n2] + " (α = " + formatAngle(dd, 1) + ")  ";
        } else { // Position de la planète
            if (planeta > 12) {
                return "";
            }
            degrees = chart.planetLongitudes[planeta];
            // The cast binds before %, so 95.5 gives 95 % 30 = 5 degrees in sign index 95 / 30 =
            // 3, with 30 minutes from the fraction.
            int degreeContones = (int) degrees % 30;
            int mult = (int) (degrees / 30);
            int minutes = (int) ((degrees - Math.floor(degrees)) * 60);
            String sec = "";
            // Only bodies 2-9 with a positive retrograde flag get the tag.
            if (planeta > 1 && planeta < 10) {
                if (chart.retrograde[planeta] > 0) {
                    sec = " (rétrograde)";
                }
            }
            return String.format(Locale.getDefault(), "%s %02d°%02d'%s%s en Maison %s<br/>",
                    planetNames[planeta], degreeContones, minutes, zodiacNames[mult], sec, houseNumerals[chart.planetHouse[planeta]]);
        }
    }

    /**
     * Fills chart.gender with H when null. Through describePhase, it overwrites moonPhase,
     * moonDays, mercuryState and venusState in chart.
     */
    public String buildDescription(ChartData chart) {

        // Zone labels for whole hours 0-14 east, indexed by the truncated offset.
        String[] seconds = {"GMT (UTC+0)", "CET (UTC+1)", "ETT (UTC+2)", "MSK (UTC+3)",
                "SAMT (UTC+4)", "YKT (UTC+5)", "OMST (UTC+6)", "KRAT (UTC+7)",
                "AWST (UTC+8)", "YAKT (UTC+9)", "AEST (UTC+10)", "SRET (UTC+11)",
                "PETT (UTC+12)", "UTC + 13", "UTC + 14"};
        double degrees;

        this.chart = chart;

        String s = String.format(Locale.getDefault(), "%02d/%02d/%d",
                chart.day, chart.month, chart.year);
        if (this.chart.gender == null) {
            this.chart.gender = "H";
        }
        // Gender H gives né and any other value gives née; a null gender was replaced by H just
        // above.
        StringBuilder sb = this.chart.gender.compareTo("H") == 0 ?
                new StringBuilder(String.format(Locale.getDefault(), "<h4>%s né le %s à %02dH%02d' à %s (%s)</h4>",
                        this.chart.name, s, this.chart.hour, this.chart.minute,
                        this.chart.countryName, this.chart.countryCode)) :
                new StringBuilder(String.format(Locale.getDefault(), "<h4>%s née le %s à %02dH%02d' à %s (%s)</h4>",
                        this.chart.name, s, this.chart.hour, this.chart.minute,
                        this.chart.countryName, this.chart.countryCode));

        // formatAngle drops the sign, so the direction word carries it: latitude -33.5 prints
        // 33°30'00" (Sud).
        sb.append( "<h5><u>Coordonnées géographiques</u>:</h5>\n" +
                "<p>Latitude: " +
                (this.chart.latitude < 0.0 ? formatAngle(this.chart.latitude,0) + " (Sud)" : formatAngle(this.chart.latitude,0) + " (Nord)" ) +
                "<br/>Longitude : " +
                (this.chart.longitude < 0.0 ? formatAngle(this.chart.longitude,0) + " (Ouest)" : formatAngle(this.chart.longitude,0) + " (Est)")
        );
        sb.append( "</p>" );

        // The absolute value is truncated to an index 0-14, so 5.5 picks UTC+5; a western zone
        // such as -5.5 prints "UTC - 5".
        int sfh = (int) (this.chart.timeZone <= 0.0 ? -this.chart.timeZone : this.chart.timeZone);
        // A negative zone prints UTC - n, while zero and positive zones take a label from seconds.
        // summerTime prints with two decimals in the default locale.
        sb.append(String.format(Locale.getDefault(), "<p>Fuseau horaire: %s<br/>Heure d'été : %.2f</p>",
                this.chart.timeZone < 0.0 ? "UTC - " + sfh : seconds[sfh], this.chart.summerTime));

        // Sidereal time uses brd 2, so 6.25 prints as 06H15'00".
        sb.append("<h5>Temps Sideral : ").append(formatAngle(this.chart.siderealTime, 2)).append("</h5>");

        sb.append("<h3>Position des planètes</h3>")
                .append("<p>");
        // Bodies 0-12, one line each, through describePlanetOrAspect.
        for (int nn = 0; nn <= 12; nn ++) {
            sb.append(describePlanetOrAspect(nn));
        }
        sb.append("</p>");
        sb.append("<h3>Positions des maisons astrologiques</h3>")
                .append("<p>");

        for (int nn = 0; nn <= 11; nn ++) {
            degrees = chart.houseCusps[nn];
            // Same breakdown as the body lines: degrees within the sign, sign index from /30, and
            // minutes from the fraction. The body count phrase appears only for a house with at
            // least one body, singular for exactly one.
            int degreeContones = (int) degrees % 30;
            int mult = (int) (degrees / 30);
            int minutes = (int) ((degrees - Math.floor(degrees)) * 60);
            String sp = "";
            if (chart.housePlanetCount[nn] > 0) {
                sp = chart.housePlanetCount[nn] == 1 ?
                        " (" + chart.housePlanetCount[nn] + " planète)" :
                        " (" + chart.housePlanetCount[nn] + " planètes)";
            }
            sb.append(String.format(Locale.getDefault(), "Maison %s à %02d°%02d' en %s%s<br/>",
                    houseNumerals[nn], degreeContones, minutes, zodiacNames[mult], sp));
        }
        // The three describePhase calls store moonPhase, moonDays, mercuryState and venusState in
        // chart while building these lines.
        sb.append( "</ul>" +
                "<h3>Cycle Soli-planétaires</h3>" +
                "<p>" +
                describePhase(1) + "<br/>" +
                describePhase(2) + "<br/>" +
                describePhase(3) + "<br/>"
        );
        // Backward angle from the body to planetLongitudes[0], in [0, 360). For example, 200 falls
        // in the 3ème quart.
        for (int nn = 4; nn <= 9; nn ++) {
            degrees = this.chart.planetLongitudes[0] - this.chart.planetLongitudes[nn];
            if (degrees < 0) {
                degrees = 360.0 + degrees;
            }
            // Bounds are inclusive: exactly 90 gives 1er, and exactly 180 gives 2nd.
            String sn = degrees <= 90.0 ? "1er" : degrees <= 180.0 ? "2nd" : degrees <= 270.0 ? "3ème" : "4ème";
            sb.append(sn + " quart du cycle Soleil-" + planetNames[nn] + " (α = " + formatAngle(degrees, 1) + ")" + "<br/>");
        }
        sb.append("</p>")
                .append("<h3>Relations angulaires entre les planètes</h3>")
                .append("<p>");

        // One line per aspect index from 0 to count - 1, each passed as 1000 + index.
        for (int n = 0; n < this.chart.aspectTable.count; n++) {
            sb.append(describePlanetOrAspect(n + 1000));
        }
        sb.append( "</ul>" );

        return sb.toString();
    }

}    // Horoscope
