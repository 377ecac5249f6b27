/*
 * Shows a technical summary of a birth chart: onCreate loads a birth record by the intent's id,
 * computes planets, houses and aspects with ChartCalculator, and fills fixed TextViews with French
 * text. Every helper reads the shared chart field, so each may only run after onCreate has
 * assigned it; describeSpecialBody also writes moon and motion states back into that chart.
 * describePoint serves two index ranges, 0 to 12 for bodies and 1000 upward for aspect entries,
 * and the aspect lines are joined as HTML. Back returns a fixed result to the caller.
 */
package online.dalvalor.miroir2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import base.BaseActivity;

import app.astro.ChartCalculator;
import app.astro.ChartData;

import model.BirthRecord;

import java.util.Locale;

public class Technique extends BaseActivity {
    /**
     * Assigned only in onCreate and only when the intent carries a nonzero id; the helper methods
     * dereference it without checks.
     */
    public ChartData chart;

    /**
     * Indexed by body number: 0 to 12 are the bodies formatted by describePoint, while 13 and 14
     * name the ascendant and midheaven when they appear as aspect partners.
     */
    public final String[] planetNames = {"Soleil", "Lune", "Mercure", "Vénus", "Mars", "Jupiter", "Saturne", "Uranus",
            "Neptune", "Pluton", "Noeud lunaire", "Part de Fortune", "Lune noire", "Ascendant", "Milieu du Ciel"};

    public final String[] romanNumerals = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    public final String[] signNames = {"Bélier", "Taureau", "Gémeaux", "Cancer", "Lion", "Vierge",
            "Balance", "Scorpion", "Sagittaire", "Capricorne", "Verseau", "Poissons"};

    /**
     * Drops the sign and truncates rather than rounds, so -12.51 gives "12°30’"; callers add Nord,
     * Sud, Est or Ouest themselves. Type 2 swaps the degree mark for H to print hours.
     */
    public final String formatAngle(double theAngle, int theMeasureType)
    {
        int degres, minutes;
        double d_angle;

        if (theAngle < 0) d_angle = - theAngle;
        else d_angle = theAngle;

        degres = (int) d_angle;
        minutes = (int) ((d_angle - (double)degres)*60.0);

        if (theMeasureType == 2)
            return String.format(Locale.getDefault(),"%02dH%02d\u2019", degres, minutes);
        else
            return String.format(Locale.getDefault(),"%02d\u00B0%02d\u2019", degres, minutes);

    }

    /**
     * Returns 1 or 2 when the body is ahead of the Sun (retrograde or direct) and 4 or 3
     * otherwise, retrograde being any nonzero flag.
     */
    public final int getMotionState(int theWhat)
    {
        double d;

        // The cast to int happens before the tests, so a separation under one degree becomes 0 and
        // falls to the epimethee states 3 or 4.
        d = (int)(chart.planetLongitudes[0] - chart.planetLongitudes[theWhat]);
        // Past 0° the other way: Sun 359° and body 1° give 358, and the body is ahead.
        if (d > 180) d -= 360;
        // Example: Sun 100° and body 80° give d = 20, so a direct body returns 2. The second
        // clause catches pairs still negative after the fold, such as Sun 10° and body 350°, where
        // d = -340.
        if (((d > 0) || ((d < 0) && (chart.planetLongitudes[0] < 45) && (chart.planetLongitudes[theWhat] > 325))))
        {
            if (chart.retrograde[theWhat] != 0) return 1; // Promethee retrograde
            else return 2; // Promethee direct
        }
        else
        {
            if (chart.retrograde[theWhat] != 0) return 4; // Epimethee retrograde
            else return 3; // Epimethee direct
        }
    }

    /**
     * Only 1 (Moon), 2 (Mercury) and 3 (Venus) produce text; any other value yields an empty
     * string. Each branch stores its computed state in chart as a side effect.
     */
    public final String describeSpecialBody(int theWhat)
    {
        String[] moonPhases = {"Nouvelle Lune", "Lune croissante", "Premier quartier", "Lune gibbeuse", "Pleine Lune",
                "Lune diffuseuse", "Dernier quartier", "Lune Balsamique"};
        double d;

        if (theWhat == 1)
        {
            // Elongation of the Moon from the Sun, brought into 0 to 360 by adding one turn when
            // negative.
            d = chart.planetLongitudes[1] - chart.planetLongitudes[0];
            if (d < 0.0) d += 360.0;
            // Days are elongation divided by 12.5 and truncated; for d = 100 that gives 8 days.
            chart.moonDays = (int) (d/12.5);
            // Each phase spans 45°, so d = 100 lands in phase 2, "Premier quartier".
            if (d < 45.0) chart.moonPhase = 0;
            else if ((d >= 45.0) && (d < 90.0)) chart.moonPhase = 1;
            else if ((d >= 90.0) && (d < 135.0)) chart.moonPhase = 2;
            else if ((d >= 135.0) && (d < 180.0)) chart.moonPhase = 3;
            else if ((d >= 180.0) && (d < 225.0)) chart.moonPhase = 4;
            else if ((d >= 225.0) && (d < 270.0)) chart.moonPhase = 5;
            else if ((d >= 270.0) && (d < 315.0)) chart.moonPhase = 6;
            else chart.moonPhase = 7;
            return "Lune : "+moonPhases[chart.moonPhase]+" - "+chart.moonDays+" jour(s) après la Nouvelle Lune";
        }
        else if (theWhat == 2)
        {
            // getMotionState returns only 1 to 4, so one of the numbered cases supplies the text.
            chart.mercuryState = getMotionState(2);
            switch (chart.mercuryState)
            {
                default:
                    return "Mercure ";

                case 1:
                    return "Mercure prométhée rétrograde (étoile du matin)";

                case 2:
                    return "Mercure prométhée directe (étoile du matin)";

                case 3:
                    return "Mercure épiméthée directe (étoile du soir)";

                case 4:
                    return "Mercure épiméthée rétrograde (étoile du soir)";
            }
        }
        else if (theWhat == 3)
        {
            chart.venusState = getMotionState(3);
            switch (chart.venusState)
            {
                default:
                    return "Vénus ";

                case 1:
                    return "Vénus lucifer rétrograde (étoile du matin)";

                case 2:
                    return "Vénus lucifer directe (étoile du matin)";

                case 3:
                    return "Vénus vesperus directe (étoile du soir)";

                case 4:
                    return "Vénus vesperus rétrograde (étoile du soir)";
            }
        }
        else return "";
    }

    /**
     * From 1000 upward the value is an aspect index offset by 1000; from 0 to 12 it is a body, and
     * other values below 1000 return "".
     */
    public final String describePoint(int theWhat)
    {
        int degres, minutes, sign_nb;
        double d, d1;
        String[] aspectNames = {"conjonction", "sextile", "carré", "carré", "carré", "trigone", "quinconce",
                                "opposition", "sesquicarré", "quintile", "biquintile", "demi-sextile", "demi-carré",
                                "parallele de déclinaison"};
        String retro;

        if (theWhat >= 1000)
        {
            int found[];
            int i, j, k;

            // The returned array holds the first body, the second body and the aspect code; a null
            // lookup makes this method return null.
            found = chart.aspectTable.getAspect(theWhat - 1000);
            if (found == null) return null;
            i = found[0];
            j = found[1];
            k = found[2];
            // Code 13 is printed as a declination parallel with no angle.
            if (k == 13)
            {
                return String.format(Locale.getDefault(),"%s %s %s", planetNames[i], aspectNames[13], planetNames[j]);
            }
            else if (j > 14) return "";
            else
            {
                // Partner 13 measures against the first house cusp and partner 14 against the
                // tenth, matching the ascendant and midheaven entries of planetNames.
                if (j == 13) d1 = chart.planetLongitudes[i] - chart.houseCusps[0];
                else if (j == 14) d1 = chart.planetLongitudes[i] - chart.houseCusps[9];
                else d1 = chart.planetLongitudes[i] - chart.planetLongitudes[j];
                // Brings the separation into 0 to 360 before the per-aspect folding.
                if (d1 < 0) d1 += 360;
                // Above a threshold set per aspect code, the angle is taken the short way round;
                // for code 2, a separation of 300 becomes 60. Codes without a case keep d1
                // unchanged.
                switch (k)
                {
                    case 2:
                        if (d1 > 290) d1 = 360 - d1;
                        break;

                    case 1:
                        if (d1 > 350) d1 = 360 - d1;
                        break;

                    case 4:
                    case 5:
                    case 3:
                        if (d1 > 260) d1 = 360 - d1;
                        break;

                    case 6:
                        if (d1 > 200) d1 = 360 - d1;
                        break;

                    case 7:
                        if (d1 > 290) d1 = 360 - d1;
                        break;

                    case 9:
                        if (d1 > 300) d1 = 360 - d1;
                        break;

                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        if (d1 > 280) d1 = 360 - d1;
                        break;

                    case 14:
                        break;
                }
                // A negative code encodes an aspect combined with a parallel: -k-1 selects the
                // aspect name, and the two lines are joined by a br tag for the HTML view.
                if (k < 0)
                    return String.format(Locale.getDefault(),"%s %s %s (\u03B1=%s)<br/>", planetNames[i], aspectNames[-k - 1], planetNames[j], formatAngle(d1, 1))
                            + String.format(Locale.getDefault(),"%s %s %s", planetNames[i], aspectNames[13], planetNames[j]);
                else if (k == 14)
                    return planetNames[i] + " " + aspectNames[13] + " " + planetNames[j];
                else
                    return planetNames[i] + " " + aspectNames[k-1] + " " + planetNames[j] + " (\u03B1="+formatAngle(d1, 1)+")";
            }
        }
        else if (theWhat > 12) return "";
        else {
            // Example: 135.5° gives 15° within the sign, sign 4 (Lion) and 30 minutes.
            d = chart.planetLongitudes[theWhat];
            degres = ((int) d) % 30;
            sign_nb = (int) (d / 30.0);
            minutes = (int) ((d - Math.floor(d)) * 60.0);
            // The retrograde mark is shown only for bodies 2 to 9; the Sun, Moon and computed
            // points never get it.
            if ((theWhat > 1) && (theWhat < 10) && (chart.retrograde[theWhat] > 0))
                retro = " (rétrograde)";
            else
                retro = "";
            return String.format(Locale.getDefault(),"%s %02d\u00B0%02d\' %s%s en Maison %s",
                    planetNames[theWhat], degres, minutes, signNames[sign_nb], retro, romanNumerals[chart.planetHouse[theWhat]]);
        }
    }

    @Override
    public void onBackPressed()
    {
        Intent returnIntent = new Intent();
        // The caller reads last_choice 9 and returnCode 4 from the result delivered with
        // RESULT_OK.
        returnIntent.putExtra("last_choice", 9);
        returnIntent.putExtra("returnCode", 4);
        setResult(RESULT_OK, returnIntent);
        returnIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        returnIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        finish();
        Navigation.onActivityClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technique);

        Intent intent = getIntent();
        // With no id the layout is shown without any chart text.
        long id = intent.getLongExtra("id", 0);
        if (id != 0)
        {
            String titre = intent.getStringExtra("title");
            setTitle(titre);

            String[] timeShifts = {"GMT (UTC+0)", "CET (UTC+1)", "ETT (UTC+2)", "MSK (UTC+3)", "SAMT (UTC+4)",
                "YKT (UTC+5)", "OMST (UTC+6)", "KRAT (UTC+7)", "AWST (UTC+8)", "YAKT (UTC+9)",
                "AEST (UTC+10)", "SRET (UTC+11)", "PETT (UTC+12)", "UTC + 13", "UTC + 14"};
            int derniere_ligne, derniere_colonne, i;
            int degres, minutes, sign_nb;
            double d, d1;

            // The record is looked up by its id; the trailing 1 is passed as it stands.
            BirthRecord birthRecord = BirthRecord.findById(this, id, 1);

            // ici ce n'est pas nécessaire d'afficher le graphique, on passera directement au calcul de certaines valeurs

            ChartCalculator chartCalculator = new ChartCalculator();
            // These switches must be set before calculate, so that planets, houses and aspects are
            // all computed into the data read below.
            chartCalculator.withPlanets = true;
            chartCalculator.withHouses = true;
            chartCalculator.withAspects = true;
            chartCalculator.calculate(birthRecord.day, birthRecord.month, birthRecord.year, birthRecord.hour, birthRecord.minute, birthRecord.latitude, birthRecord.longitude, birthRecord.timeZoneOffset, birthRecord.daylightSaving, 0);
            chart = chartCalculator.data;
            // Copies identity fields from the record into the chart, including stateName into
            // countryCode and cityName into countryName, so the header line can be built from
            // chart alone.
            chart.gender = birthRecord.gender;
            chart.name = birthRecord.firstName;
            chart.countryCode = birthRecord.stateName;
            chart.countryName = birthRecord.cityName;
            String s;

            String s_date = String.format(Locale.getDefault(),"%02d/%02d/%d", chart.day, chart.month, chart.year);
            String s_heure = String.format(Locale.getDefault(),"à %02dH%02d\u2019", chart.hour, chart.minute);
            // Only the exact value "H" selects the masculine "né"; any other gender prints "née".
            if (chart.gender.compareTo("H") == 0)
                s = String.format(Locale.getDefault(),"%s né le %s %s à %s (%s)", chart.name, s_date, s_heure, chart.countryName, chart.countryCode);
            else s = String.format(Locale.getDefault(),"%s née le %s %s à %s (%s)", chart.name, s_date, s_heure, chart.countryName, chart.countryCode);
            ((TextView) findViewById(R.id.info_naissance)).setText(s);

            // formatAngle drops the sign, so the hemisphere is written out from the sign here.
            if (chart.latitude < 0.0) s = "Latitude : "+formatAngle(chart.latitude, 0)+" (Sud)";
            else s = "Latitude : "+formatAngle(chart.latitude, 0)+" (Nord)";
            ((TextView) findViewById(R.id.latitude)).setText(s);


            if (chart.longitude < 0.0) s = "Longitude : "+formatAngle(chart.longitude, 0)+" (Ouest)";
            else s = "Longitude : "+formatAngle(chart.longitude, 0)+" (Est)";
            ((TextView) findViewById(R.id.longitude)).setText(s);

            // Uses the absolute whole-hour offset, so it must lie in 0..14 to index timeShifts; a
            // western zone prints "UTC - i".
            i = (int) chart.timeZone;
            if (i < 0) i = -i;
            s = String.format(Locale.getDefault(),"Fuseau horaire: %s", chart.timeZone < 0 ? "UTC - " + i : timeShifts[i]);
            ((TextView) findViewById(R.id.fuseau)).setText(s);

            // A nonzero daylight saving offset is printed with two decimals, zero as a plain 0.
            d = chart.summerTime;
            if (d != 0.0) s = String.format(Locale.getDefault(),"Heure d'été : %.2f", d);
            else s = "Heure d'été : 0";
            ((TextView) findViewById(R.id.heure_ete)).setText(s);

            // Type 2 prints the sidereal time in hour notation.
            s = "Temps Sidéral de Naissance (TSN) : "+formatAngle(chart.siderealTime, 2);
            ((TextView) findViewById(R.id.tsn)).setText(s);

            int derniere_maison;

            // Row ids are found by adding the index to the first id, so planete0 to planete12 must
            // be consecutive resource ids in that order.
            for (i = 0; i <= 12; i++)
            {
                s = describePoint(i);
                derniere_ligne = i + R.id.planete0;
                ((TextView) findViewById(derniere_ligne)).setText(s);
            }

            for (i = 0; i <= 11; i++)
            {
                d = chart.houseCusps[i];
                degres = ((int) d) % 30;
                sign_nb = (int) (d / 30.0);
                minutes = (int) ((d - Math.floor(d)) * 60.0);
                // A house with no bodies gets no suffix; one body takes the singular word.
                if (chart.housePlanetCount[i] > 0)
                {
                    if (chart.housePlanetCount[i] == 1) s = " ("+chart.housePlanetCount[i]+" planète)";
                    else s = " ("+chart.housePlanetCount[i]+" planètes)";
                }
                else
                {
                    s = "";
                }
                s = String.format(Locale.getDefault(),"Maison %s à %02d°%02d\' en %s%s", romanNumerals[i], degres, minutes, signNames[sign_nb], s);

                // Same consecutive-id rule as the planet rows, from maison0 through eleven further
                // ids.
                derniere_maison = i + R.id.maison0;
                ((TextView) findViewById(derniere_maison)).setText(s);

            }


            s = describeSpecialBody(1);
            ((TextView) findViewById(R.id.cy1)).setText(s);

            s = describeSpecialBody(2);
            ((TextView) findViewById(R.id.cy2)).setText(s);

            s = describeSpecialBody(3);
            ((TextView) findViewById(R.id.cy3)).setText(s);

            derniere_ligne = 0;
            // Bodies 4 to 9 (Mars to Pluto) are measured from the Sun; for example, Sun 10° and
            // Mars 200° give d1 = 170, so the "2nd" quarter.
            for (i = 4; i <= 9; i++)
            {
                d1 = chart.planetLongitudes[0] - chart.planetLongitudes[i];
                if (d1 < 0.0) d1 += 360.0;
                if (d1 <= 90.0)
                    s = "1er";
                else if (d1 <= 180.0)
                    s = "2nd";
                else if (d1 <= 270.0)
                    s = "3ème";
                else
                    s = "4ème";

                s += " quart du cycle Soleil-"+planetNames[i]+" (α=";
                s = s + formatAngle(d1, 1)+")";
                // derniere_ligne counts 0 to 5 alongside i, so cycle4 and the next five ids must
                // be consecutive.
                derniere_colonne = derniere_ligne + R.id.cycle4;
                ((TextView) findViewById(derniere_colonne)).setText(s);
                derniere_ligne++;
            }

            StringBuilder stringBuilder = new StringBuilder();
            // Aspect lines are joined with br tags, and empty descriptions such as partners beyond
            // index 14 are skipped.
            for (i=0; i<chart.aspectTable.count; i++)
            {
                s = describePoint(i + 1000);
                if (s.length() > 0)
                {
                    stringBuilder.append(s);
                    stringBuilder.append("<br/>");
                }
            }

            TextView textView = (TextView) findViewById(R.id.aspects);

            // From API 24 the flagged fromHtml form is used; earlier releases only offer the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(stringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
            }
            else textView.setText(Html.fromHtml(stringBuilder.toString()));
        }
    }
}
