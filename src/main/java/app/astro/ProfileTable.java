/*
 * Builds an HTML fragment that shows a profile as seventeen rows of opposed traits, each row with
 * a left and a right percentage bar. profileTable starts from the stylesheet that profileStyle
 * produces with the three font sizes substituted, then appends one table row for each entry of
 * pairs.
 */
package app.astro;

import java.util.Locale;

public class ProfileTable
{
    /**
     * Each row holds a trait and then its opposite. profileTable reads exactly seventeen rows, so
     * this array and both value arrays need at least seventeen entries, or indexing throws.
     */
    public final String[][] pairs = {
            {"Activité", "Passivité"},
            {"Emotivité", "Non-Emotivité"},
            {"Extraversion", "Introversion"},
            {"Primarité", "Secondarité"},
            {"Fermerture", "Ouverture"},
            {"Egocentrisme", "Sociabilité"},
            {"Indépendance", "Coopération"},
            {"Autorité", "Soumission"},
            {"Surestimation", "Sous-estimation"},
            {"Optimisme", "Pessimisme"},
            {"Abstraction", "Concret"},
            {"Méthode", "Improvisation"},
            {"Rationnel", "Intuitif"},
            {"Analyse", "Synthèse"},
            {"Ordre", "Désordre"},
            {"Discipline", "Fantaisie"},
            {"Constance", "Changement"}
    };

    /**
     * Each replacement matches its own rule's declaration, so a size written by one replacement is
     * never rewritten by a later one.
     */
    public String profileStyle(int labelFontSize, int headingFontSize, int cellFontSize)
    {
        String css = "<style type='text/css'>\n.lig_profil { height:20px; vertical-align: middle; }\n.col_profil_gauche { font-size:14px; width:20%; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; font-weight:600; text-align: right; padding-right: 4px; background-color:#be91ae; color: #000; }\n.col_profil_droite { font-size:14px; width:20%; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; font-weight:600; text-align: left; padding-left: 4px; background-color:#7e87a6; color: #000; }\n#tabprofil { width:100%; background-color:#000515; border:1px solid #1e2546; }\n.midleft { white-space: nowrap; width:30%; border:1px inset #1e2546; }\n.midright { white-space: nowrap; text-align: left; width:30%; border:1px solid #1e2546; }\n.tete_profil { font-size:18px; font-weight: 600; font-variant: small-caps; color:#fff; }\n.gauche { position:relative; height:100%; background-color:#be91ae; text-align:center; font-size:11px; padding-top:3px; color:#2f0039; display:block;}\n.droite { position: relative; height:100%; background-color:#7e87a6; text-align:center; font-size:11px; padding-top:3px; display:block; color:#2f0039; }\n</style>\n";
        // The targets are the .gauche/.droite bars (11px), the .tete_profil heading (18px) and the
        // two label columns (14px). String.replace changes every occurrence, so one call resizes
        // both bar classes and another resizes both label classes. For example, cellFontSize 9
        // turns both font-size:11px into 9px.
        return css.replace("font-size:11px; padding", String.format(Locale.getDefault(), "font-size:%dpx; padding", cellFontSize)).replace("font-size:18px; font-weight", String.format(Locale.getDefault(), "font-size:%dpx; font-weight", headingFontSize)).replace("font-size:14px; width", String.format(Locale.getDefault(), "font-size:%dpx; width", labelFontSize));
    }

    public String profileTable(int[] leftValues, int[] rightValues, int labelFontSize, int headingFontSize, int cellFontSize)
    {
        final StringBuilder sb = new StringBuilder(profileStyle(labelFontSize, headingFontSize, cellFontSize));

        sb.append("<table border='1' cellpadding='0' cellspacing='0' width='100%' id='tabprofil' align='center' bordercolor='#1e2546'>");

        for (int i = 0; i < 17; i++)
        {
            // Ids are numbered from 01, so i = 0 gives pr01, g01 and d01. Each value sets its
            // bar's width and is repeated as the bar text and in the tooltip: 62 gives width:62%
            // and the label 62%. A doubled %% in the pattern prints a literal percent sign.
            sb.append(String.format(Locale.getDefault(), "<tr class='lig_profil' id='pr%02d'>" + "<td class='col_profil_gauche' nowrap width='20%%'>%s</td>" + "<td class='midleft' align='right'><div id='g%02d' class='gauche' title='%s: %02d%%' style='width:%d%%'>%d%%</div></td>" + "<td class='midright'><div id='d%02d' class='droite' title='%s: %02d%%' style='width:%d%%'>%d%%</div></td>" + "<td class='col_profil_droite' nowrap align='right' width='20%%'>%s</td></tr>", i + 1, pairs[i][0], i + 1, pairs[i][0], leftValues[i], leftValues[i], leftValues[i], i + 1, pairs[i][1], rightValues[i], rightValues[i], rightValues[i], pairs[i][1]));
        }

        sb.append("</table>");
        return sb.toString();
    }
}
