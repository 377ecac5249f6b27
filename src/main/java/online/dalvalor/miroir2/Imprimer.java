/*
 * Builds a printable HTML report in a WebView from the launching intent's name, sex and birth date
 * and time. It also reads the per-chapter lists of paragraph codes and the precomputed tables
 * stored in shared preferences, and turns each code into text through ParagraphLookup. onCreate
 * puts the whole page into one StringBuilder: a print stylesheet, a title page, then chapters 1 to
 * 10, each with its own formatting rules. It then loads the page with the app's files directory as
 * base URL. buildColumns, wrapH4 and wrapH5 turn column markers and titles into tables, lists and
 * styled headings; they read the ReportStyle built in onCreate, so they can only run after it.
 */
package online.dalvalor.miroir2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import base.BaseActivity;

import app.astro.ActionClickListener;
import app.astro.ParagraphLookup;
import app.astro.ProfileTable;
import app.astro.ReportStyle;

import java.util.Locale;

/**
 * Screen showing the full report before it is printed; printing itself is started by the print
 * button's listener.
 */
public class Imprimer extends BaseActivity {

    /**
     * Created in onCreate from the application context and the screen metrics; its CSS strings are
     * then overwritten with print colours. Its sizes are read by every chapter handler and by the
     * helpers below.
     */
    public ReportStyle styles;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Application context, passed to ParagraphLookup and ReportStyle.
     */
    public Context appContext;
    /**
     * First name and the birth-date extra joined by a space, set in onCreate.
     */
    public String Titre;

    /**
     * Hides the WebView, then returns the launching intent itself as the result, with last_choice
     * 0 and returnCode 4, before closing.
     */
    @Override
    public void onBackPressed() {
//Ajouter un paramètre au retour pour indiquer quel bouton était cliqué...
        final WebView webview = (WebView) findViewById(R.id.id_web);
        webview.setVisibility(View.GONE);
        Intent mIntent = getIntent();
        mIntent.putExtra("last_choice", 0);
        mIntent.putExtra("returnCode", 4);
        // Both URI grant flags are cleared on the intent sent back, so the result passes on no
        // read or write permission taken from the launch.
        mIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        setResult(RESULT_OK, mIntent);
        finish();
        // Runs after finish(), so the activity is already marked as finishing when Navigation is
        // told it closed.
        Navigation.onActivityClosed();
    }

    /**
     * Builds the whole report in one pass on the UI thread; every chapter is read and formatted
     * before anything is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources rs;
        final WebView webview;
        String HTMLdoc;
        String[] Chapitres, Segments;

        // Screen metrics are taken before setContentView and are used only to size the
        // ReportStyle.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

        setContentView(R.layout.imprimer);
        appContext = getApplication();

        Intent mIntent = getIntent();
        setTitle("Imprimer");
//
// récupère les paramètres transmis
//
        String Prenom = mIntent.getStringExtra("prenom");
        String Sexe = mIntent.getStringExtra("sexe");
        // The same preference file must already hold the keys Chapitre1 to Chapitre10, TabElement
        // and TabProfil. Each missing key reads as an empty string.
        SharedPreferences mSharedPrefs = getSharedPreferences("online.dalvalor.miroir2.prefs", MODE_PRIVATE);
        // Base URL for loadDataWithBaseURL, so relative links in the loaded paragraphs resolve
        // against the app's private files directory.
        String RootURL = "file://" + getFilesDir().getAbsolutePath() +"/";
        // Day, month, year, hour and minute of birth; each missing extra defaults to 0 and is
        // printed as such on the title page.
        int jn = mIntent.getIntExtra("jn", 0);
        int mn = mIntent.getIntExtra("mn", 0);
        int an = mIntent.getIntExtra("an", 0);
        int he = mIntent.getIntExtra("he", 0);
        int mi = mIntent.getIntExtra("mi", 0);
        String dn = mIntent.getStringExtra("date_naissance");
        // Example: prenom "Anne" and date_naissance "05/03/1980" give "Anne 05/03/1980".
        Titre = Prenom + " "+ dn;
//
// Prépare le texte HTML
//
        ParagraphLookup paragraphLookup = new ParagraphLookup(appContext);
        rs = getResources();
        // Chapter headings are read at index Chapter+1, so this array needs at least ten entries
        // for chapter 8.
        Chapitres = rs.getStringArray(R.array.chapitre);
        styles = new ReportStyle(appContext, metrics);
//
// début de la page Html
//
        String curParagraph, pleaseWaitText;
        StringBuilder bodyHTML;
        String curTitle;
        boolean isInNote;

        // Under CSS rules these styles apply only when the page is printed; on screen the inline
        // style attributes added below set the look.
        HTMLdoc = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<style type='text/css' media='print'>\n"
                + "body { margin: 0mm; padding:0mm; font-family:'Century'; color:#001550; font-size:12pt; background-color:#ffffff }\n"
                + ".txt { font-family: 'Century'; font-size:13pt; line-height:110%; text-align:justify; font-weight:400; padding-left:10%; padding-right:10%; color:#001050 }\n"
                + ".lst { font-family: 'Century'; font-size:13pt; line-height:110%; text-align:justify; font-weight:900; padding-left:10%; padding-right:10%; color:#001050  }\n"
                + "H1 { font-family: 'Century'; font-size:24pt; text-align: left; color:#002555; font-weight:600; text-align:center }\n"
                + "H2 { font-family: 'Century'; font-size:20pt; text-align: left; color:#002555; font-weight:600; text-align:center }\n"//centrer
                + "H3 { font-family: 'Century'; font-size:18pt; text-align: left; color:#002555; font-weight:600; text-align:center }\n" //centrer
                + "H4 { font-family: 'Century'; font-size:16pt; text-align: left; color:#002555; font-weight:600; }\n"
                + "H5 { font-family: 'Century'; font-size:14pt; text-align: left; color:#002555; font-weight:600; }\n"
                + "B { font-weight:600;  color: #001035; }\n"
                + "I { font-weight:600; font-style: italic }\n"
                + ".finpage { page-break-before: always }\n"
                + "</style>"
                + "</head>";
//
// Verrouiller la largeur d'écriture sur print
//
        HTMLdoc += "<body style='margin-left:10mm; margin-right:10mm; background-color:#fff; color:#001550; padding:0px'><div style=\"width:100%; margin:0px; padding-left:5px; padding-right:5px; padding-top:0px;\">";
        // Every later step appends to this single builder; the finished string goes to the WebView
        // at the end.
        bodyHTML = new StringBuilder(HTMLdoc);
// conserver les styles CSS
        styles.cssStyleText = " style='color:#001550; text-align:justify; padding-bottom:10px; line-height:115%; padding-left:2%; padding-right:2%; font-size:100%'";
        styles.cssStyleNote = " style='color:#001550; text-align:justify; padding-bottom:10px; font-style:italic; line-height:110%; padding-left:2%; padding-right:2%; font-size:95%'";
        styles.cssStyleQuote = " style='color:#001550; text-align:justify; padding-bottom:10px; line-height:115%; padding-left:2%; padding-right:2%; font-size:105%'";
        styles.cssStyleList = " style='color:#001550; font-size:105%; list-style-type: square; margin-left:5%; font-weight:400'";
        styles.cssStyleHeight = " style='color:#001550; font-size:100%; text-align:left; padding-left:8%; height:30px'";
        styles.cssStyleMargin = " style='color:#001550; font-size:95%; text-align:left; margin-left:4%'";

        // Only "F" selects the feminine "née" and a 100 mm image; every other value takes the "né"
        // branch with a 90 mm image.
        if (Sexe.equals("F"))
        {
            // The doubled %% prints a literal percent sign. With jn=5, mn=3, an=1980, he=7, mi=9
            // the line reads "05/03/1980 à 07H09'". The trailing page-break div puts chapter 1 on
            // a new page.
            bodyHTML.append(
                        String.format(Locale.getDefault(),"<header style=\"display:block; position:absolute; left:0; width:100%%; top:75mm; text-align:center\"><h1 align='center'>LE MIROIR ASTAL</h1><br/><h3 align='center'>%s née le %02d/%02d/%d à %02dH%02d'</h3><br/><br/>"
                                      + "<img src=\"file:///android_asset/images/Miroir.jpg\" style=\"width:100mm; height:100mm;\" /></header><div style='page-break-after:always'>&nbsp;</div>",
                                        Prenom, jn, mn, an, he, mi));
        } else
        {
            bodyHTML.append(
                    String.format(Locale.getDefault(),"<header style=\"display:block; position:absolute; left:0; width:100%%; top:75mm; text-align:center\"><h1>LE MIROIR ASTAL</h1><br/><h3>%s né le %02d/%02d/%d à %02dH%02d'</h3><br/><br/>"
                                          + "<img src=\"file:///android_asset/images/Miroir.jpg\" style=\"width:90mm; height:90mm;\" /></header><div style='page-break-after:always'>&nbsp;</div>",
                            Prenom, jn, mn, an, he, mi));
        }

//
// Construction de l'ensemble du texte par concaténation des chapitres
//
        for (int Chapter=1; Chapter<=10; Chapter++)
        {
            // Each chapter's preference value is a colon-separated list of paragraph codes. A
            // missing key gives "", which split turns into one empty segment.
            pleaseWaitText = mSharedPrefs.getString(String.format(Locale.getDefault(),"Chapitre%d", Chapter), "");
            Segments = pleaseWaitText.split(":");
            // The div id is one ahead of the loop counter, so chapter 1 is wrapped in chap2.
            bodyHTML.append(String.format(Locale.getDefault(),"<div id='chap%d'>", Chapter+1));
            // Chapters 2 to 8 start on a new page through the finpage class; chapter 1 follows the
            // title page's own break. Chapters 9 and 10 get no heading.
            if ((Chapter > 1) && (Chapter < 9))
            {
                bodyHTML.append(String.format(Locale.getDefault(),"<h1 class='finpage'>%s</h1>",Chapitres[Chapter+1]));
            } else if (Chapter == 1)
            {
                bodyHTML.append(String.format(Locale.getDefault(),"<h1>%s</h1>",Chapitres[Chapter+1]));
            }

            if (Chapter == 1)
            {
//
// faire la table des elements
//
                pleaseWaitText = mSharedPrefs.getString("TabElement", ""); // Lire les données calculées (elements) de façon itérative
                // TabElement holds eleven "points:percent" pairs separated by '|', in the row
                // order of the table below; the pipe is escaped because split takes a regex.
                String[] elements = pleaseWaitText.split("\\|");
                // Each row carries the placeholders Nxx and Vxx (01 to 11), which the loop below
                // replaces with the stored values.
                String TabElements = "<table id='tabelement'  border='1' cellpadding='PADDING' cellspacing='SPACING' width='95%' BGcolor='#f0ffff' align='center'>"
                        + "<tr><th colspan='4' class='thtitle'>TABLE DES ÉLÉMENTS ASTROLOGIQUES</th></tr>"
                        + "<tr><th class='thtitle' width='20%'>ÉLÉMENT</th><th class='thtitle' width='26%'>MOT-CLÉ</th><th class='thtitle' width='26%'>POINTS</th><th class='thtitle' width='26%'>VALORISATION</th></tr>"
                        + "<tr class='lig1'><th class='element'>FEU</th><th class='motcle'>ÉNERGIE</th><th class='nb'>N01</th><th class='nb'>V01 %</th></tr>"
                        + "<tr class='lig1'><th class='element'>TERRE</th><th class='motcle'>SENSATION</th><th class='nb'>N02</th><th class='nb'>V02 %</th></tr>"
                        + "<tr class='lig1'><th class='element'>AIR</th><th class='motcle'>MENTAL</th><th class='nb'>N03</th><th class='nb'>V03 %</th></tr>"
                        + "<tr class='lig1'><th class='element'>EAU</th><th class='motcle'>ÉMOTION</th><th class='nb'>N04</th><th class='nb'>V04 %</th></tr>"
                        + "<tr class='lig2'><th class='element'>CARDINAL</th><th class='motcle'>ENTREPRENDRE</th><th class='nb'>N05</th><th class='nb'>V05 %</th></tr>"
                        + "<tr class='lig2'><th class='element'>FIXE</th><th class='motcle'>STABILITÉ</th><th class='nb'>N06</th><th class='nb'>V06 %</th></tr>"
                        + "<tr class='lig2'><th class='element'>MUTABLE</th><th class='motcle'>DIFFUSER</th><th class='nb'>N07</th><th class='nb'>V07 %</th></tr>"
                        + "<tr class='lig3'><th class='element'>NORD</th><th class='motcle'>ÉLÉVATION</th><th class='nb'>N08</th><th class='nb'>V08 %</th></tr>"
                        + "<tr class='lig3'><th class='element'>SUD</th><th class='motcle'>SÉCURITÉ</th><th class='nb'>N09</th><th class='nb'>V09 %</th></tr>"
                        + "<tr class='lig3'><th class='element'>EST</th><th class='motcle'>AUTOCENTRÉ</th><th class='nb'>N10</th><th class='nb'>V10 %</th></tr>"
                        + "<tr class='lig3'><th class='element'>OUEST</th><th class='motcle'>ALLOCCENTRÉ</th><th class='nb'>N11</th><th class='nb'>V11 %</th></tr></table>";
                // Example: "12:30|8:20" puts 12 in place of N01 and 30 in place of V01, then 8 and
                // 20 for row 02. Rows with no pair keep their placeholder.
                for (int element=0; element < elements.length; element++)
                {
                    String[] ret = elements[element].split(":");
                    // The two-digit codes keep N01 from matching inside N10 or N11. After this
                    // chapter 1 does not continue, so its paragraphs still go through the general
                    // loop below.
                    TabElements = TabElements.replaceAll(String.format(Locale.getDefault(),"N%02d",element+1), ret[0]);
                    TabElements = TabElements.replaceAll(String.format(Locale.getDefault(),"V%02d", element+1), ret[1]);
                }

//
// Importer les données de l'analyse à la première page
//
                bodyHTML.append(TabElements);
            } else if (Chapter == 4)
            {
                // The string resource is inserted as a CSS colour value in the restyled h4 titles.
                String titleColor = getResources().getString(R.string.titre_prn);
                boolean messageShown = false;
                // Once a MOTIV, FONCT, ACTIO or OBJET code, or DIAG4, has been seen, later plain
                // paragraphs become margin notes until a DIAG code other than DIAG4 resets this to
                // 0.
                int noteType = 0; // 1 MOTIV, 2 FONCT, 3 ACTIO, 4 OBJET
                isInNote = false; // le paragraphe suit un titre
                // Chapter 4 is matched on code prefixes in a fixed order: first MESSAGE, then
                // DIAGx, column markers, the four note families, h4 titles, then plain text.
                for (String aSegment : Segments)
                {
                    curParagraph = aSegment;
                    // Empty segments are skipped here, so an empty Chapitre4 value adds nothing
                    // but the chapter div.
                    if ((curParagraph != null) && (curParagraph.length() != 0))
                    {
                        pleaseWaitText = paragraphLookup.loadParagraph(curParagraph, Prenom);
                        if (pleaseWaitText != null)
                        {
//
// Insérer la première note figurant en début de chapitre
//
                            if ((messageShown == false) && curParagraph.startsWith("MESSAGE")) {
                                // Only the first MESSAGE code is shown, in italics. The entity
                                // &#146; becomes a curly apostrophe, and <br/> becomes a newline,
                                // which HTML shows as plain space.
                                pleaseWaitText = pleaseWaitText.replaceAll("&#146;","’");
                                pleaseWaitText = pleaseWaitText.replaceAll("<br/>","\n");
                                bodyHTML.append("<p><i>");
                                bodyHTML.append(pleaseWaitText);
                                bodyHTML.append("</i></p>\n");
                                messageShown = true;
                                continue;
                            }
                            // Only five-character codes such as DIAG1 match. Their h4 titles are
                            // restyled with the title size and colour instead of being wrapped in
                            // a paragraph.
                            if ((curParagraph.length() == 5) && (curParagraph.substring(0,4).compareTo("DIAG") == 0))
                            {
                                pleaseWaitText = pleaseWaitText.replaceAll("<h4>", String.format(Locale.getDefault(), "<h4 style=\"font-size:%dpt; font-weight:900; color:%s\">", styles.titleSize, titleColor)); // Forcer la mise en forme des autres titres
                                bodyHTML.append(pleaseWaitText);
                                // DIAG4 starts motive notes; any other DIAG code ends note mode.
                                if (curParagraph.compareTo("DIAG4") == 0) noteType = 1; else noteType = 0;
                                continue;
                            }
//
// Traiter les colonnes
//
                            if (pleaseWaitText.contains("#COL"))
                            {
                                // Column blocks in chapter 4 use the subtitle colour as border
                                // colour and styles.paddingPx as cell padding.
                                curTitle = getResources().getString(R.string.soustitre_prn);
                                bodyHTML.append(buildColumns(pleaseWaitText, curTitle, styles.cssStyleHeight, styles.paddingPx));
                                continue;
                            }
                            // A code made of a family name plus '.' (for example "MOTIV.") is a
                            // subtitle rendered as h5. Any other code of the family sets the note
                            // type and falls through to be written as a margin note.
                            if (curParagraph.substring(0,5).compareTo("MOTIV") == 0)
                            {
                                if (curParagraph.substring(0,6).compareTo("MOTIV.") == 0)
                                {
                                    bodyHTML.append(wrapH5(pleaseWaitText, styles.subtitleSize));
                                    noteType = 1;
                                    continue;
                                } else
                                {
                                    noteType = 1;
                                }
                            } else if (curParagraph.substring(0,5).compareTo("FONCT") == 0)
                            {
                                if (curParagraph.substring(0,6).compareTo("FONCT.") == 0)
                                {
                                    bodyHTML.append(wrapH5(pleaseWaitText, styles.subtitleSize));
                                    noteType = 2;
                                    continue;
                                } else
                                {
                                    noteType = 2;
                                }
                            } else if (curParagraph.substring(0,5).compareTo("ACTIO") == 0)
                            {
                                if (curParagraph.substring(0,6).compareTo("ACTIO.") == 0)
                                {
                                    bodyHTML.append(wrapH5(pleaseWaitText, styles.subtitleSize));
                                    noteType = 3;
                                    continue;
                                } else
                                {
                                    noteType = 3;
                                }
                            } else if (curParagraph.substring(0,5).compareTo("OBJET") == 0)
                            {
                                if (curParagraph.substring(0,6).compareTo("OBJET.") == 0)
                                {
                                    bodyHTML.append(wrapH5(pleaseWaitText, styles.subtitleSize));
                                    noteType = 4;
                                    continue;
                                } else
                                {
                                    noteType = 4;
                                }
                            }
//
// Traiter les notes figurant dans le chapitre
//
                            if (noteType > 0)
                            {
                                // Margin-style paragraph for every text read while a note family
                                // is active.
                                bodyHTML.append("<p");
                                bodyHTML.append(styles.cssStyleMargin);
                                bodyHTML.append(">");
                                bodyHTML.append(pleaseWaitText);
                                bodyHTML.append("</p>");
                                continue;
                            }
                            // A paragraph holding its own h4 is restyled and flags the next
                            // paragraph as directly following a title.
                            if (pleaseWaitText.contains("<h4>") == true)
                            {
                                pleaseWaitText = pleaseWaitText.replaceAll("<h4>", String.format(Locale.getDefault(), "<h4 style=\"font-size:%dpt; font-weight:900; color:%s\">", styles.titleSize, titleColor)); // Titre déjà formaté : forcer la mise en forme
                                bodyHTML.append(pleaseWaitText);
                                isInNote = true;
                                continue;
                            }
                            // The paragraph right after a title loses its leading newlines and
                            // <br/> tags, so no blank gap opens under the heading.
                            if (isInNote == true) {
                                while (pleaseWaitText.substring(0,1).compareTo("\n") == 0)
                                {
                                    pleaseWaitText = pleaseWaitText.substring(1, pleaseWaitText.length());
                                }
                                while (pleaseWaitText.substring(0,5).compareTo("<br/>") == 0)
                                {
                                    pleaseWaitText = pleaseWaitText.substring(5, pleaseWaitText.length());
                                }
                                isInNote = false;
                            }
                            // Text containing any heading tag is appended as is, because wrapping
                            // it in <p> would nest a heading inside a paragraph.
                            if ((isInNote == false) && (!pleaseWaitText.contains("<h")))
                            {
                                bodyHTML.append("<p>");
                                bodyHTML.append(pleaseWaitText);
                                bodyHTML.append("</p>\n");
                            }
                            else
                            {
                                bodyHTML.append(pleaseWaitText);
                            }
                        }
                    }
                }
                // Closes this chapter's div here, because the continue skips the shared closing at
                // the end of the loop.
                bodyHTML.append("</div>");
                continue;
            } else if (Chapter == 5)
            {
                // Chapter 5 has three layouts: short MT/MS notes, DOMAINE titles, and plain text.
                for (String aSegment : Segments)
                {
                    curParagraph = aSegment;
                    if (curParagraph != null)
                    {
                        pleaseWaitText = paragraphLookup.loadParagraph(curParagraph, Prenom);
                        if (pleaseWaitText != null)
                        {
                            // A code counts as a short note when it starts with MT or MS, and
                            // either contains '-' or has "MS" again from index 3. Its text must
                            // also be under 200 characters. Example: "MT3-MS" with 150 characters
                            // of text is set in the italic note style.
                            if ((((curParagraph.substring(0, 2).compareTo("MT") == 0) || (curParagraph.substring(0, 2).compareTo("MS") == 0))) &&
                                    ((curParagraph.contains("-") || (curParagraph.indexOf("MS", 3) != -1)) && (pleaseWaitText.length() < 200)))
                            {
// Mettre en évidence les paragraphes MT/MS courts
                                bodyHTML.append(String.format(Locale.getDefault(),"<p%s>%s</p>", styles.cssStyleNote, pleaseWaitText));
                            } else
                            {
                                // A code longer than seven characters that starts with DOMAINE
                                // becomes a restyled h4 title.
                                if ((curParagraph.length() > 7) && (curParagraph.substring(0, 7).compareTo("DOMAINE") == 0))
                                {
                                    bodyHTML.append(wrapH4(pleaseWaitText, styles.titleSize));
                                }
                                else
                                {
                                    // Every remaining chapter-5 paragraph uses the justified text
                                    // style.
                                    bodyHTML.append(String.format(Locale.getDefault(),"<p%s>%s</p>", styles.cssStyleText, pleaseWaitText));
                                }
                            }
                        }
                    }
                }
                bodyHTML.append("</div>");
                continue;
            } else if (Chapter == 8)
            {
                // TabProfil holds two lists of 17 colon-separated integers joined by '='. The
                // first list gives the prog scores and the second the vocat scores, in the same
                // order as the chapter's codes.
                String profil = mSharedPrefs.getString("TabProfil", "");
                String[] ret = profil.split("=");
                int[] prog = new int[17];
                int[] vocat = new int[17];
                // Exactly 17 entries are parsed from each list; parseInt throws on a missing or
                // non-numeric entry.
                String[] val = ret[0].split(":");
                for (int elem = 0; elem < 17; elem++) {
                    prog[elem] = Integer.parseInt(val[elem], 10);
                }
                String[] val2 = ret[1].split(":");
                for (int elem = 0; elem < 17; elem++) {
                    vocat[elem] = Integer.parseInt(val2[elem], 10);
                }
                // Fixed font sizes 12, 14 and 11 go to profileStyle, and the scores with
                // ReportStyle sizes go to profileTable.
                ProfileTable pt = new ProfileTable();
                bodyHTML.append(pt.profileStyle(12, 14, 11));
                bodyHTML.append(pt.profileTable(prog, vocat, styles.bodySize, styles.captionSize, styles.noteSize));
                // pleaseWaitText still holds the Chapitre8 preference value read at the top of
                // this loop pass, so its first 17 codes select the profile paragraphs.
                String[] table = pleaseWaitText.split(":");
                String colHTML;
                for (int curProfil = 0; curProfil < 17; curProfil++)
                {
                    pleaseWaitText = paragraphLookup.loadParagraph(table[curProfil], Prenom);//pleaseWaitText porte le texte source
                    // Each profile paragraph must contain "#COL2-1#item1#item2#", then body text.
                    // The two list items lie between that marker and the last '#', and the body
                    // follows the last '#'.
                    int startTemp = pleaseWaitText.indexOf("#COL2-1#");
                    int endTemp = pleaseWaitText.lastIndexOf("#");
                    colHTML = pleaseWaitText.substring(startTemp + 8, endTemp);
                    val = colHTML.split("#");
                    // "$$" in each item is replaced by the two-digit score; prog[0]=7 gives "07".
                    val[0] = val[0].replace("$$", String.format(Locale.getDefault(),"%02d",prog[curProfil]));
                    val[1] = val[1].replace("$$", String.format(Locale.getDefault(),"%02d",vocat[curProfil]));
                    // The two items become a list in list style, followed by an opened paragraph
                    // in text style that the trailing body text fills.
                    String tempHTML = String.format(Locale.getDefault(),"<ul><li %s>%s</li><li %s>%s</li></li></ul><p %s>",
                                styles.cssStyleList, val[0], styles.cssStyleList, val[1], styles.cssStyleText);
                    tempHTML += pleaseWaitText.substring(endTemp+1, pleaseWaitText.length());
                    // All <br/> are removed from the assembled block, and the paragraph opened
                    // above is then closed.
                    pleaseWaitText = tempHTML.replaceAll("<br/>", "");
                    pleaseWaitText += "</p>";
                    bodyHTML.append(pleaseWaitText);
                }
                bodyHTML.append("</div>");
                continue;
            }

            // Reset for each chapter that uses the general loop: chapters 1, 2, 3, 6, 7, 9 and 10.
            isInNote = false; // le paragraphe suit un titre
//
// Traitement des paragraphes du chapitre
//
            for (int Index=0; Index<Segments.length; Index++)
            {
                // Unlike chapter 4, empty segments are passed to loadParagraph here, and they are
                // skipped only if it returns null.
                curParagraph = Segments[Index];
                if (curParagraph != null)
                {
                    pleaseWaitText = paragraphLookup.loadParagraph(curParagraph, Prenom);
                    if (pleaseWaitText != null) {
                        // A code longer than eight characters that starts with DOMINANT is forced
                        // into the h4 title style.
                        if ((curParagraph.length() > 8) && (curParagraph.substring(0, 8).compareTo("DOMINANT") == 0))
                        {
                            bodyHTML.append(wrapH4(pleaseWaitText, styles.titleSize)); // Forcer la mise en forme du titre
                        }
                        else
                        {
                            // The text will be wrapped in a styled <p>. The paragraph is closed
                            // before each <ul> and reopened in text style after each </ul>, so
                            // lists never sit inside a paragraph.
                            if (pleaseWaitText.contains("<ul>") && pleaseWaitText.contains("</ul>") && pleaseWaitText.contains("<li>"))
                            {
                                pleaseWaitText = pleaseWaitText.replaceAll("<li>", String.format(Locale.getDefault(),"<li %s>", styles.cssStyleList));
                                pleaseWaitText = pleaseWaitText.replaceAll("<ul>", "</p>" + "<ul>");
                                pleaseWaitText = pleaseWaitText.replaceAll("</ul>", String.format(Locale.getDefault(),"</ul><p %s>", styles.cssStyleText));
                            }
                            // Only in chapter 2, codes starting with MT are set in the italic note
                            // style and skip the rest.
                            if ((Chapter == 2) && (curParagraph.substring(0,2).compareTo("MT") == 0))
                            {
                                bodyHTML.append(String.format(Locale.getDefault(),"<p %s>%s</p>", styles.cssStyleNote, pleaseWaitText));
                                continue;
                            }
                            // Column blocks here use styles.spacing as cell padding, while chapter
                            // 4 uses paddingPx.
                            if (pleaseWaitText.contains("#COL"))
                            {
                                curTitle = getResources().getString(R.string.soustitre_prn);
                                bodyHTML.append(buildColumns(pleaseWaitText, curTitle, styles.cssStyleHeight, styles.spacing));
                            } else
                            {
                                // Trailing <br/> tags are removed one by one. Example:
                                // "text<br/><br/>" becomes "text".
                                while (pleaseWaitText.substring((pleaseWaitText.length()-5),pleaseWaitText.length()).compareTo("<br/>") == 0)
                                {
                                    pleaseWaitText = pleaseWaitText.substring(0, (pleaseWaitText.length()-5));
                                }
                                // Codes starting with PSY become h5 subtitles.
                                if (curParagraph.substring(0,3).compareTo("PSY") == 0)
                                {
                                    bodyHTML.append(wrapH5(pleaseWaitText, styles.subtitleSize));
                                } else if (pleaseWaitText.contains("<h4>")) // Certaines parties forcent le formatage des titres
                                {
                                    // A break is placed before paragraphs that bring their own h4.
                                    // The next paragraph is then treated as following a title.
                                    bodyHTML.append("<br/>");
                                    bodyHTML.append(pleaseWaitText);
                                    isInNote = true;
                                } else if (isInNote == true)
                                {
                                    // Same trimming as chapter 4, after which the paragraph is set
                                    // in the quote style.
                                    while (pleaseWaitText.substring(0,1).compareTo("\n") == 0)
                                    {
                                        pleaseWaitText = pleaseWaitText.substring(1, pleaseWaitText.length());
                                    }
                                    while (pleaseWaitText.substring(0,5).compareTo("<br/>") == 0)
                                    {
                                        pleaseWaitText = pleaseWaitText.substring(5, pleaseWaitText.length());
                                    }
                                    // The quote style is used only for the one paragraph that
                                    // directly follows a title.
                                    bodyHTML.append(String.format(Locale.getDefault(),"<p %s>%s</p>", styles.cssStyleQuote, pleaseWaitText));
                                    isInNote = false;
                                } else if (!(curParagraph.compareTo("AVERTIR") == 0) &&
                                           !(curParagraph.compareTo("INTRO") == 0) &&
                                           !((curParagraph.length() == 10) &&
                                             (curParagraph.substring(0,9).compareTo("SYNTHESE.") == 0)))
                                {
                                    // AVERTIR, INTRO and ten-character SYNTHESE.x codes skip this
                                    // branch and use the avertir class. In chapter 1, codes longer
                                    // than nine characters that start with TEMPERAM use the quote
                                    // style.
                                    if ((Chapter == 1) && (curParagraph.length() > 9) && (curParagraph.substring(0,8).compareTo("TEMPERAM") == 0))
                                    {
                                        bodyHTML.append(String.format(Locale.getDefault(),"<p %s>%s</p>", styles.cssStyleQuote, pleaseWaitText));
                                    } else
                                    {
                                        // Removes an extra break-and-bold before a table so no
                                        // blank line opens above it.
                                        if (pleaseWaitText.contains("<br/><b><br/><table"))
                                        {
                                            pleaseWaitText = pleaseWaitText.replace("<br/><b><br/><table", "<br/><table");
                                        }
                                        // Text after a table starts a new paragraph instead of a
                                        // line break.
                                        if (pleaseWaitText.contains("</table><br/>"))
                                        {
                                            pleaseWaitText = pleaseWaitText.replace("</table><br/>", "</table><p>");
                                        }
                                        bodyHTML.append(String.format(Locale.getDefault(),"<p %s>%s</p>", styles.cssStyleText, pleaseWaitText));
                                    }
                                } else
                                {
                                    // The avertir class has no rule in the stylesheet above, so
                                    // these paragraphs keep the body's base styles.
                                    bodyHTML.append(String.format(Locale.getDefault(),"<p class='avertir'>%s</p>", pleaseWaitText));
                                }
                            }
                        }
                    }
                }
            }
            // Closes the chapter div for chapters that go through the general loop.
            bodyHTML.append("</div>");
        }
        // Closes the full-width wrapper div opened with the body.
        bodyHTML.append("</div>");

        webview = (WebView) findViewById(R.id.id_web);
        // The page is loaded as UTF-8 text, matching the charset meta tag, with the files
        // directory as base.
        webview.loadDataWithBaseURL(RootURL, bodyHTML.toString(), "text/html", "UTF-8", null);
        View mBtnPrint = findViewById(R.id.id_print);
        // The listener gets this activity and the fixed code 2.
        mBtnPrint.setOnClickListener(new ActionClickListener(this, 2));
    }
//
// ------ Traitement des sauts de colonnes ----------------------------------------------------
//                                  123456789012345678901234567890
// Le code doit contenir #COLc-l#xxxxx1  #xxxxx2  #...#xxxxxn# si
// Le code doit contenir #COLc-1#xxxxx#  si pas de colonnes
//
    public final String buildColumns(String Value, String FormatTag, String cssTag, int cLines)
    {
        // Reads a marker "#COLc-l#" with c columns and l lines, then the next c×l cells, each
        // ending in '#'. With one column or fewer it writes a bullet list, otherwise a table, and
        // any remaining text becomes a text paragraph. Only text from the marker on reaches the
        // output. Example: "#COL2-2#A#B#C#D#\nrest" gives two rows A|B and C|D, the first cell 50%
        // wide, then <p>rest</p>. Text without a marker returns "".
        StringBuilder output = new StringBuilder();
        if (Value.contains("#COL"))
        {
            // offset1 points just past "#COL", at the column count.
            int offset1 = Value.indexOf("#COL")+4;
            String Value1;
            int offset2;
//
// Get columns and lines
//
            if (offset1 > 4) {
                // Value1 always starts right after "#COL", so every later offset is relative to
                // Value1 and not to Value.
                Value1 = Value.substring(0, offset1-4);
                Value1 = Value.substring(offset1, Value.length());
                offset2 = Value1.indexOf("-", 0);
            } else {
                Value1 = Value.substring(offset1, Value.length());
                offset2 = Value1.indexOf("-", 0);
            }
            // The column count is the number before '-'; the line count runs from after '-' to the
            // next '#'. parseInt throws if either one is not a number.
            int NbColumns = Integer.parseInt(Value1.substring(0,offset2), 10);
            offset1 = offset2+1;
            offset2 = Value1.indexOf("#",offset1);
            // offset2 now sits on the '#' that ends the header; each cell is read starting from
            // the character after it.
            int NbLines = Integer.parseInt(Value1.substring(offset1,offset2));
//
// Write either a table (in/out) or a list (bullets or out)
//
            boolean isTable;
            // A count of 0 or 1 gives a list; each cell becomes an item.
            if (NbColumns <= 1)
            {
                output = new StringBuilder("<ul>");
                isTable = false;
            } else
            {
                if (FormatTag == null)
                {
                    // With no border colour the table has no border and a fixed padding of 8.
                    output = new StringBuilder("<table cellspacing='0' cellpadding='8' align='center' border='0'>");
                } else
                {
                    // With a colour the table has a 1-pixel border in that colour and cLines as
                    // cell padding.
                    output = new StringBuilder("<table cellspacing='0' cellpadding='" + cLines + "' align='center' border='1' borderColor='" + FormatTag + "'>");
                }
                isTable = true;
            }
            // dernière position cherchée : le '-' tant qu'aucune cellule n'a été lue
            int offset3 = offset1 - 1;
            // Cells are read in row order, NbLines × NbColumns of them.
            for (int Line=0; Line < NbLines; Line++)
            {
                for (int Column=0; Column < NbColumns; Column++) {
                    // Each cell runs from just after the previous '#' up to the next one.
                    offset3 = Value1.indexOf("#", offset2 + 1);
                    // If the markers run out, no more cells are read, and the outer loop's
                    // remaining passes add nothing.
                    if (offset3 == -1) {
                        break;
                    }
                    // offset2 advances to this cell's closing '#', which marks where the trailing
                    // text starts once the loops end.
                    Value = Value1.substring(offset2+1, offset3);
                    offset2 = offset3;
                    if ((Line == 0) && (Column == 0))
                    {
                        if (isTable == false)
                        {
                            // A leading hyphen, en dash or em dash with a space is dropped, since
                            // the list already shows a bullet.
                            if ((Value.substring(0, 2).compareTo("- ") == 0)
                                    || (Value.substring(0, 2).compareTo("– ") == 0)
                                    || (Value.substring(0, 2).compareTo("— ") == 0)) {
                                Value = Value.substring(2, Value.length());
                            }
                            output.append("<li");
                            output.append(styles.cssStyleList);
                            output.append(">");
                            output.append(Value);
                            output.append("</li>");
                        }
                        else
                        {
                            // Integer division: 3 columns give 33%. Only the first cell carries
                            // the width.
                            int downSizedWidth = 100 / NbColumns;
                            output.append("<tr>");
                            output.append("<td width='");
                            output.append(downSizedWidth);
                            output.append("%' " );
                            output.append(cssTag);
                            output.append(">");
                            output.append(Value);
                            output.append("</td>");
                        }
                    } else
                    {
                        if (isTable == false)
                        {
                            if ((Value.substring(0, 2).compareTo("- ") == 0)
                                    || (Value.substring(0, 2).compareTo("– ") == 0)
                                    || (Value.substring(0, 2).compareTo("— ") == 0)) {
                                Value = Value.substring(2,Value.length());
                            }
                            output.append("<li");
                            output.append(styles.cssStyleList);
                            output.append(">");
                            output.append(Value);
                            output.append("</li>");
                        }
                        else
                        {
                            // Column 0 opens a row, and the last column closes it. With one-line
                            // tables the row is closed by the same rule.
                            if (Column == 0) {
                                output.append("<tr>");
                                output.append("<td ");
                                output.append(cssTag);
                                output.append(">");
                                output.append(Value);
                                output.append("</td>");
                            }
                            else
                            {
                                // This branch runs only when NbColumns is at least 2, so the last
                                // column is always an index of 1 or more.
                                if (Column == (NbColumns-1)) {
                                    output.append("<td ");
                                    output.append(cssTag);
                                    output.append(">");
                                    output.append(Value);
                                    output.append("</td>");
                                    output.append("</tr>");
                                }
                                else
                                {
                                    output.append("<td ");
                                    output.append(cssTag);
                                    output.append(">");
                                    output.append(Value);
                                    output.append("</td>");
                                }
                            }
                        }
                    }
                }
            }
            // Closes whichever container was opened from the column count.
            if (isTable)
            {
                output.append("</table>");
            }
            else
            {
                output.append("</ul>");
            }
            // Text after the last cell read is added as a paragraph only if it is longer than
            // three characters; shorter leftovers such as a stray newline are dropped.
            Value = Value1.substring(offset2+1,Value1.length());
            if (Value.length() > 3)
            {
                // One leading newline is removed; then a leading double <br/> is removed, but only
                // if more text follows it.
                if (Value.substring(0, 1).compareTo("\n") == 0) {
                    Value = Value.substring(1,Value.length());
                }
                if (Value.length() > 10 && Value.substring(0,10).compareTo("<br/><br/>") == 0) {
                    Value = Value.substring(10, Value.length());
                }
                output.append("<p");
                output.append(styles.cssStyleText);
                output.append(">");
                output.append(Value);
                output.append("</p>");
            }
        }
        return output.toString();
    }

    /**
     * Removes h4 tags from the text, then wraps it in an h5 at the given point size, in the bold
     * Roboto-Thin font, coloured with the soustitre_prn string resource.
     */
    public final String wrapH5(String s, int pt)
    {
        String wrapped = s.replaceAll("<h4>","").replaceAll("</h4>","");
        String curTitle = getResources().getString(R.string.soustitre_prn);
        String ret = String.format(Locale.getDefault(), "<h5 style='font: %dpt Roboto-Thin; font-weight:700; color:%s'>",pt, curTitle);
        ret += wrapped;
        ret += "</h5>";
        return ret;
    }

    /**
     * Same as wrapH5 but produces an h4 coloured with the titre string resource, used for DOMAINE
     * and DOMINANT titles.
     */
    public final String wrapH4(String s, int pt)
    {
        String wrapped = s.replaceAll("<h4>","").replaceAll("</h4>","");
        String curTitle = getResources().getString(R.string.titre);
        String ret = String.format(Locale.getDefault(), "<h4 style='font: %dpt Roboto-Thin; font-weight:700; color:%s'>",pt, curTitle);
        ret += wrapped;
        ret += "</h4>";
        return ret;
    }
}
