/*
 * Builds one chapter of a report as an HTML page, shows it in a WebView, offers printing, and
 * returns the chapter number to the caller when the user goes back. onCreate sizes the WebView
 * from the screen width and reads the purchase count and the chapter's colon-separated paragraph
 * keys from the shared preferences file. It then assembles the head, styles and body in one
 * StringBuilder. Chapter 1 first adds an element table filled from "TabElement"; chapter 8 builds
 * a profile table from "TabProfil", lays out its own paragraphs and returns early; every other
 * chapter goes straight to the generic paragraph loop. The purchases and compactLayout fields set
 * in onCreate are read later by the options menu.
 */
package online.dalvalor.miroir2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.BaseActivity;

import java.util.Locale;

import app.astro.ParagraphLookup;
import app.astro.ProfileTable;
import app.astro.ReportStyle;

@SuppressWarnings("deprecation")
public class AfficheTexte extends BaseActivity {
    /**
     * Chapter title from the "title" extra; it is shown as the activity title and names the print
     * job.
     */
    public String title;
    /**
     * Value of the "achats" preference; 0 means demonstration mode, which truncates the text and
     * disables printing.
     */
    public int purchases;
    /**
     * 1 when the screen is under 800 px wide, else 0; it picks which print menu is inflated.
     */
    public int compactLayout;
    /**
     * Chapter from the "no_chapitre" extra (default 0); it selects the preference key and the
     * branch in onCreate, and it is returned on back.
     */
    public int chapterNo;
    /**
     * Application context handed to ReportStyle and ParagraphLookup.
     */
    public Context appContext;

    /**
     * Hands the chapter back as "last_choice" with returnCode 3 on the launching intent, clears
     * its URI grant flags, and finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        Intent retour = getIntent();
        retour.putExtra("last_choice",chapterNo);
        retour.putExtra("returnCode",3);
        setResult(RESULT_OK,retour);
        retour.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        retour.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get default display size
        @SuppressWarnings("deprecation") android.util.DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int widthPx = displayMetrics.widthPixels;
         // Converts to density-independent pixels for the table width, e.g. 1080 px at density
         // 2.625 gives 411 dp.
         int widthDp = (int) (widthPx / displayMetrics.density);
         // If inflating the layout throws, the exception text goes back as "message" with
         // returnCode 1000 and the activity ends; the return keeps the rest of the method from
         // looking up views that were never created.
         try {
             setContentView(R.layout.affiche_texte);
         } catch (Exception e) {
             String messageErreur = e.getMessage();
             Intent retour = new Intent();
             retour.putExtra("message", messageErreur);
             retour.putExtra("returnCode", 1000);
             retour.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             retour.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
             setResult(RESULT_OK, retour);
             finish();
             return;
         }
        // test de la largeur d'écran
        if (widthPx < 800) {
            compactLayout = 1;
            WebView vue1 = (WebView) findViewById(R.id.web_texte);
            int width = widthPx * 90 / 100;
            vue1.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            compactLayout = 0;
            WebView vue1 = (WebView) findViewById(R.id.web_texte);
            int width;
            if (widthPx > 2000)
                width = widthPx * 75 / 100;
            else
                width = widthPx * 90 / 100;
            vue1.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        appContext = this.getApplication();
        Intent parametres = this.getIntent();
        chapterNo = parametres.getIntExtra("no_chapitre", 0);
        String prenom = parametres.getStringExtra("prenom");
        title = parametres.getStringExtra("title");
        this.setTitle(title);
        // charger le texte depuis les préférences partagées
        SharedPreferences settings = this.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        // achats
        purchases = settings.getInt("achats", 0);
        // The key is "Chapitre" plus the chapter number, e.g. chapter 3 reads "Chapitre3"; a
        // missing key yields an empty string.
        String cle = String.format(Locale.getDefault(), "Chapitre%d", chapterNo);
        // texte contient une liste de clés de textes séparées par ":"
        String texte = settings.getString(cle, "");
        ReportStyle styles = new ReportStyle(appContext, displayMetrics);
        // The stylesheet test below uses > 800 while the layout test above uses < 800, so a width
        // of exactly 800 px gets the wide layout with style1.css.
        int k = chapterNo;
        // choisir la feuille de style selon la largeur de l'écran
        String texte1 = styles.displayMetrics.widthPixels > 800 ? "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"file:///android_asset/style.css\">\n" :
        "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"file:///android_asset/style1.css\">\n";
        // Only chapter 1 shows the element table, so only it gets this inline style block after
        // the stylesheet link.
        if (k == 1) {
            // The .avertir size is 94 % of styles.fontSize, e.g. 16 gives 15.04pt, and "%%" yields
            // a literal percent sign. Once the head is assembled, every "12pt" and "14px" in it is
            // rewritten to styles.fallbackSize px, so those literal sizes never reach the page.
            texte1 = new StringBuilder(texte1).append(new StringBuilder(
                    "<style type='text/css'>\n" +
                            ".ligele1 { background-color:#007dae; height:30px; }\n" +
                            ".ligele2 { background-color:#005287; height:30px; }\n" +
                            ".ligele3 { background-color:#006dae; height:30px; }\n" +
                            ".captitle { font: 18px 'Century'; color: #ddd; font-variant: small-caps; font-weight:800; margin-top:12px; margin-bottom:20px;}\n" +
                            ".element { font: 12px 'Century'; color: #e2e2a3;}\n" +
                            ".thtitle { font-size: 12pt; font-weight: 500; color: lightgoldenrodyellow; height:34px;}\n" +
                            ".motcle { font:12pt 'Century'; color:lightcyan; font-weight:400;}\n" +
                            ".nb { font-size:12pt; color:lightskyblue; text-align:center; font-weight: 500;}\n" +
                            "#tabelement { border: 0.5px solid lightblue; background-color:transparent;}\n")
                    .append(String.format(Locale.ENGLISH, ".avertir { font-family:'Century'; border-left:6px solid #ffe4c4; text-align:justify; padding-left:12px; margin-right:25px; margin-left:25px; font-size:%.2fpt; color:#ffe4c4; font-style:italic; font-weight:350; }\n",styles.fontSize * 94.0 / 100.0))
                    .append(String.format(Locale.ENGLISH, ".fin { display:block; width:100%%; font-size:%.1fpt; text-align:center; margin-top:10px; margin-bottom:%dpx; color:#ffe4c4; font-weight:700; }\n", styles.fontSize, styles.spacing))
                    .append("</style>")
                    .toString()
                     .replaceAll("12pt", String.format(Locale.getDefault(), "%dpx", styles.fallbackSize))
                    .replaceAll("14px", String.format(Locale.getDefault(), "%dpx",  styles.fallbackSize)))
                    .toString();
        }
        // préparer le corps de la page
        texte1 = new StringBuilder(texte1).append("</head>").toString();
        String mFond = styles.context.getResources().getString(R.string.background);
        // The R.string.background colour fills both the body and the inner div, and the div's
        // bottom padding is styles.paddingPx. Each branch closes this div with "</div></body>".
        String texte2 = String.format(Locale.getDefault(), "<body style='margin-left:10px; margin-right:10px; background-color:%s; padding:0px'><div style=\"width:100%%; margin:0px; padding-left:5px; padding-right:5px; padding-top:0px; "
                + "padding-bottom:%dpx; background-color:%s\">", mFond, styles.paddingPx, mFond);
        //--- initialiser
        StringBuilder affichage = new StringBuilder(texte1).append(texte2);
        // URL de base : répertoire des fichiers de l'application
        String baseUrl = new StringBuilder("file://").append(getFilesDir().getAbsolutePath()).append("/").toString();

        // préparer le rapport
        ParagraphLookup paragraphLookup = new ParagraphLookup(appContext);
        // interprétation
        int n;
        String[] textesTableaux;
        String[] textesTableau;
        String interpretation;
        // Chapter 1 adds its table and then, through break, continues into the generic loop below;
        // chapter 8 renders everything itself and returns; any other chapter number skips the
        // switch.
        switch (chapterNo) {
            case 1: // tableau des éléments -----------------
                String scleTableElement = "TabElement";
                // récupérer le tableau en préférences
                String contenuTableau = settings.getString(scleTableElement, "");
                // préparer le tableau des éléments
                // en tenant compte de la largeur de l'affichage
                int lWidth;
                // The table width in dp is capped at 500, else it is 86 % of the screen, e.g. 411
                // dp gives 353. The columns take 20, 28, 26 and 26 %, so a width of 500 gives 100,
                // 140, 130 and 130.
                if (widthDp > 500) lWidth = 500;
                else lWidth = widthDp * 86 / 100;
                String tableauHtml = "<table id='tabelement'  border='1' CELLPADDING='2' CELLSPACING='0' width='MYWIDTH' BGcolor='#f0ffff' align='center'>" +
                        "<caption class='captitle'>" + "Tableau des &eacute;l&eacute;ments" + "</caption>" +
                        "<tr><th class='thtitle' width='WIDTH1'>" + "\u00c9L\u00c9MENT" + "</th>" +
                        "<th class='thtitle' width='WIDTH2'>" + "MOT-CL\u00c9" + "</th>" +
                        "<th class='thtitle' width='WIDTH3'>" + "POINTS<br/>IMPLIQU\u00c9S" + "</th>" +
                        "<th class='thtitle' width='WIDTH4'>" + "VALORISATION" + "</th></tr>"
                        + "<tr class='ligele1' height='30'><th class='element'>FEU</th><th class='motcle'>\u00c9NERGIE</th><th class='nb'>N01</th><th class='nb'>V01 %</th></tr>" +
                        "<tr class='ligele1' height='30'><th class='element'>TERRE</th><th class='motcle'>SENSATION</th><th class='nb'>N02</th><th class='nb'>V02 %</th></tr>" +
                        "<tr class='ligele1' height='30'><th class='element'>AIR</th><th class='motcle'>MENTAL</th><th class='nb'>N03</th><th class='nb'>V03 %</th></tr>" +
                        "<tr class='ligele1' height='30'><th class='element'>EAU</th><th class='motcle'>\u00c9MOTION</th><th class='nb'>N04</th><th class='nb'>V04 %</th></tr>" +
                        "<tr class='ligele2'><th class='element'>CARDINAL</th><th class='motcle'>ENTREPRENDRE</th><th class='nb'>N05</th><th class='nb'>V05 %</th></tr>" +
                        "<tr class='ligele2'><th class='element'>FIXE</th><th class='motcle'>STABILIT\u00c9</th><th class='nb'>N06</th><th class='nb'>V06 %</th></tr>" +
                        "<tr class='ligele2'><th class='element'>MUTABLE</th><th class='motcle'>DIFFUSER</th><th class='nb'>N07</th><th class='nb'>V07 %</th></tr>" +
                        "<tr class='ligele3'><th class='element'>NORD</th><th class='motcle'>\u00c9L\u00c9VATION</th><th class='nb'>N08</th><th class='nb'>V08 %</th></tr>" +
                        "<tr class='ligele3'><th class='element'>SUD</th><th class='motcle'>S\u00c9CURIT\u00c9</th><th class='nb'>N09</th><th class='nb'>V09 %</th></tr>" +
                        "<tr class='ligele3'><th class='element'>EST</th><th class='motcle'>AUTOCENTR\u00c9</th><th class='nb'>N10</th><th class='nb'>V10 %</th></tr>" +
                        "<tr class='ligele3'><th class='element'>OUEST</th><th class='motcle'>ALLOCENTR\u00c9</th><th class='nb'>N11</th><th class='nb'>V11 %</th></tr>"
                        + "</table>";
                tableauHtml = tableauHtml.replaceAll("MYWIDTH", String.format(Locale.getDefault(), "%d", lWidth));
                tableauHtml = tableauHtml.replaceAll("WIDTH1", String.format(Locale.getDefault(), "%d", lWidth * 20 / 100));
                tableauHtml = tableauHtml.replaceAll("WIDTH2", String.format(Locale.getDefault(), "%d", lWidth * 28 / 100));
                tableauHtml = tableauHtml.replaceAll("WIDTH3", String.format(Locale.getDefault(), "%d", lWidth * 26 / 100));
                tableauHtml = tableauHtml.replaceAll("WIDTH4", String.format(Locale.getDefault(), "%d", lWidth * 26 / 100));
                // valoriser le tableau
                textesTableaux = contenuTableau.split("\\|");
                // Entries are separated by '|' and each is "count:value"; entry n fills
                // placeholders N and V numbered n+1 with two digits, e.g. the third entry "4:25"
                // turns N03 into 4 and V03 into 25 %. Each entry needs a ':', and placeholders
                // beyond the entry count stay as written.
                for (n = 0; n < textesTableaux.length; n++) {
                    textesTableau = textesTableaux[n].split(":");
                    tableauHtml = tableauHtml.replaceAll(String.format(Locale.getDefault(), "N%02d", n + 1), textesTableau[0]);
                    tableauHtml = tableauHtml.replaceAll(String.format(Locale.getDefault(), "V%02d", n + 1), textesTableau[1]);
                }
                // ajouter au texte, puis continuer avec les textes du chapitre
                affichage.append(tableauHtml);
                break;
            case 8: //--------------------- profil-----------
                String cleProfil = "TabProfil";       // obtenir le profil
                String profil = settings.getString(cleProfil, "");
                // séparer les deux profils
                String[] separe = profil.split("=");
                //===== décompiler le profil et le texte en deux listes d'entiers
                int[] body = new int[17];
                int[] head = new int[17];
                // The profile preference holds two lists joined by '='; each needs at least 17
                // colon-separated decimal integers, or the split and parse steps throw.
                String[] listeChiffres1 = separe[0].split(":");
                for ( n = 0 ; n < 17 ; n++) {
                    body[n] = Integer.parseInt(listeChiffres1[n], 10);
                }
                String[] listeChiffres2 = separe[1].split(":");
                for ( n = 0 ; n < 17 ; n++) {
                    head[n] = Integer.parseInt(listeChiffres2[n], 10);
                }
                // préparer le rapport
                ProfileTable profileTable = new ProfileTable();
                affichage.append((profileTable.profileTable(body, head, styles.bodySize, styles.captionSize, styles.noteSize)));
                // stocker interprétation dans une liste
                String[] interpretationListe = texte.split(":");
                // The labelled block lets the demonstration branch leave the loop and still reach
                // the page closing below.
                last:{

                    // Interpretation n pairs with body[n] and head[n], so when purchases > 0 the
                    // chapter text needs at least 17 keys; in demonstration mode only n = 0 is
                    // shown before the purchase notice.
                    for (n = 0; n < 17; n++) {
                        // en mode démonstration, seule la première interprétation est affichée
                        if (purchases == 0 && n > 0) {
                            affichage.append("<p>.../...</p><blockquote style='font-size:11pt; font-style:italic; font-weight:400; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>"
                                    + "Le reste de l'interpr\u00e9tation n'est pas disponible en mode \u201cd\u00e9monstration\u201d.<br/>Pour lire la totalit\u00e9 de l'interpr\u00e9tation, "
                                    + "cliquez sur le bouton \u201cAcheter\u201d</blockquote>");
                            break last;
                        }
                        interpretation = paragraphLookup.loadParagraph(interpretationListe[n], prenom);
                        // Keys with no paragraph are skipped, and nothing is written for them.
                        if (interpretation == null) continue;
                        // extraire les données entre #COL2-1# et la dernière #
                        int positionColDebut = interpretation.indexOf("#COL2-1#");
                        int positionColFin = interpretation.lastIndexOf("#");
                        //--- extraire la donnée
                        String donnee = interpretation.substring(positionColDebut + 8, positionColFin);
                        //--- extraire les données et la disposition
                        String[] separe1 = donnee.split("#");
                        // remplacer $$ par la donnée convertie en chaine
                        String idd = String.format(Locale.getDefault(), "%02d", body[n]);
                        separe1[0] = separe1[0].replace("$$", idd); // body
                        idd = String.format(Locale.getDefault(), "%02d", head[n]);
                        separe1[1] = separe1[1].replace("$$", idd); // head
                        // préparer les listes
                        String texteAppel = new StringBuilder(String.format(Locale.getDefault(), "<ul><li %s>%s</li><li %s>%s</li></li></ul><p %s>",
                                styles.cssStyleList, separe1[0], styles.cssStyleList, separe1[1], styles.cssStyleText))
                                .append(interpretation.substring(positionColFin + 1, interpretation.length())).toString();
                        // Line breaks are dropped so the text flows inside the single paragraph
                        // opened above.
                        texteAppel = texteAppel.replaceAll("<br/>", "");
                        affichage.append(texteAppel).append("</p>");
                    }
                }
                // Closes the div and body opened by texte2.
                affichage.append("</div></body>");
                // Closed once the page is built; afterwards only its missingCount and
                // missingMessage fields are read.
                paragraphLookup.close();
                WebView vueTexte8;
                vueTexte8 = (WebView) findViewById(R.id.web_texte);
                vueTexte8.setVisibility(View.VISIBLE);
                // rendre la page transparente
                vueTexte8.setAlpha(0f);
                // Relative references in the page resolve against the app's files directory.
                vueTexte8.loadDataWithBaseURL(baseUrl, affichage.toString(), "text/html", "UTF-8", null);
                vueTexte8.animate()
                        .alpha(1f)
                        .setDuration(1500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                // message
                if (paragraphLookup.missingCount > 0) {
                    Toast.makeText(getBaseContext(), paragraphLookup.missingMessage, Toast.LENGTH_LONG).show();
                }
                // Returning here keeps chapter 8 out of the generic loop below.
                return;
        }
        // autres cas, les différents blocs sont séparés par un caractère ":"
        if (texte.length() <= 1) {
            paragraphLookup.close();
            return;
        }
        // le tableau de réponses
        textesTableaux = texte.split(":");
        // préparer la page de réponse
        int l1 = textesTableaux.length;
        for (n = 0; n < l1; n++) {
            // Entries stored as the text "null" or left empty between colons are skipped.
            if (textesTableaux[n].compareTo("null") == 0) continue;
            if (textesTableaux[n].length() == 0) continue;
            if (textesTableaux[n].isEmpty()) continue;
            // In demonstration mode this loop shows no paragraph: the entry at index 0 is replaced
            // by the purchase notice and the loop stops. If index 0 was skipped above, this branch
            // never runs.
            if (purchases == 0 && n == 0) {
                affichage.append("<p>.../...</p><blockquote style='font-size:11pt; font-style:italic; font-weight:400; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>"
                        + "Le reste de l'interpr\u00e9tation n'est pas disponible en mode \u201cd\u00e9monstration\u201d.<br/>Pour lire la totalit\u00e9 de l'interpr\u00e9tation, "
                        + "cliquez sur le bouton \u201cAcheter\u201d</blockquote>");
                break;
            }
            interpretation = paragraphLookup.loadParagraph(textesTableaux[n], prenom);
            if (interpretation != null) {
                // en html, afficher un avertissement pour le texte de la synthèse du thème
                if (textesTableaux[n].length() > 9 && textesTableaux[n].substring(0, 8).compareTo("TEMPERAM") == 0) {
                    affichage.append(String.format(Locale.getDefault(), "<p class='avertir'>%s</p>", interpretation));
                } else
                    affichage.append(String.format(Locale.getDefault(), "<p%s>%s</p>", styles.cssStyleText, interpretation));
                // une barre de fin d'affichage de texte payant
                if (    purchases > 0 && (interpretation.length() > 500 ||  n == textesTableaux.length -1))
                    affichage.append("<div align='center' class='fin'>\u272d\u272d\u272d  \u272d  \u272d\u272d\u272d</div><br/>");
            }
        }
        affichage.append("</div></body>");
        paragraphLookup.close();
        WebView vueTexte9;
        vueTexte9 = (WebView) findViewById(R.id.web_texte);
        vueTexte9.setVisibility(View.VISIBLE);
        // rendre la page transparente
        vueTexte9.setAlpha(0f);
        vueTexte9.loadDataWithBaseURL(baseUrl, affichage.toString(), "text/html", "UTF-8", null);
        vueTexte9.animate()
                .alpha(1f)
                .setDuration(1500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
        // message
        if (paragraphLookup.missingCount > 0) Toast.makeText(getBaseContext(), paragraphLookup.missingMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Narrow screens get the imprimer1 menu; in demonstration mode the print item is disabled and
     * given a grey icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // tester la largeur d'écran
        if (compactLayout == 1)
            this.getMenuInflater().inflate(R.menu.imprimer1, menu);
        else
            this.getMenuInflater().inflate(R.menu.imprimer, menu);
        // désactiver l'icone d'impression si pas de privilèges
        if (purchases == 0) {
            MenuItem frappe = menu.findItem(R.id.print);
            frappe.setEnabled(false);
            frappe.setIcon(R.mipmap.ic_print_grey_18dp);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning false for other items leaves them to the default menu handling.
        boolean result = true;
        // Prints the WebView's current page; from Lollipop on, the adapter takes the title as the
        // document name, and the job is named app name, " - ", title.
        if (id == R.id.print) {
            WebView  vueTexte = (WebView) findViewById(R.id.web_texte);
            int version = Build.VERSION.SDK_INT;
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            // vérifier la version disponible
            PrintDocumentAdapter printAdapter = (version >= Build.VERSION_CODES.LOLLIPOP) ?
                    vueTexte.createPrintDocumentAdapter(title) :
                    vueTexte.createPrintDocumentAdapter();
            printManager.print(getString(R.string.app_name) + " - " + title, printAdapter, new PrintAttributes.Builder().build());
        } else
            result = false;
        return  result;
    }

}
