/*
 * Builds one chapter of a diagnostic as HTML and shows it in a WebView, with printing from the
 * options menu. onCreate takes the chapter number and a first name from the launching intent,
 * reads that chapter's colon-separated list of paragraph keys from shared preferences, and
 * resolves each key to HTML through ParagraphLookup. Each result is wrapped according to its key
 * prefix: chapter headings, section titles, two-column tables built over several keys, #COL tables
 * or lists, and plain paragraphs. The purchase count read in onCreate limits what is rendered in
 * demonstration mode and decides in onCreateOptionsMenu whether printing is enabled.
 */
package online.dalvalor.miroir2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.webkit.WebView;
import android.widget.Toast;

import base.BaseActivity;

import java.util.Locale;

import app.astro.ParagraphLookup;
import app.astro.ReportStyle;

public class Diagnostic extends BaseActivity {

    public Context appContext;
	/**
	 * compactLayout is 1 when the screen is narrower than 800 raw pixels, else 0, and picks the
	 * menu layout; diagParagraphLimit, from max_parag_diag, decides after how many cells a
	 * two-column table closes; a purchaseCount of zero means demonstration mode.
	 */
	public int compactLayout, diagParagraphLimit, chapterNumber, purchaseCount;
	public String pageTitle;
    /**
     * Created in onCreate only once the chapter has paragraphs, so it stays null when the stored
     * list is empty.
     */
    public ReportStyle textStyles;

    @SuppressWarnings("deprecation")
	@Override
    public void onBackPressed()  {
        // Reuses the launching intent as the result, adding the chapter number and returnCode 3 so
        // the caller learns which chapter was left.
        Intent output = getIntent();
        output.putExtra("last_choice", chapterNumber);
        output.putExtra("returnCode", 3);
    	setResult(Activity.RESULT_OK, output);
        output.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        output.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        finish();
        Navigation.onActivityClosed();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics screen = getApplicationContext().getResources().getDisplayMetrics();
        // Width in density-independent units, e.g. 1080 px at density 2.75 gives 392; it selects
        // table widths below, while compactLayout tests raw pixels.
        int screenWidth = (int)(screen.widthPixels / screen.density);

        // If inflating the layout fails, the activity finishes at once with returnCode 1000 and
        // the exception message, so none of the later setup runs.
        try {
			setContentView(R.layout.diagnostic);
        } catch(Exception e) {
  		    Intent output = new Intent();
		    output.putExtra("message", e.getMessage());
		    output.putExtra("returnCode", 1000);
            output.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            output.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    setResult(Activity.RESULT_OK, output);
		    finish();
			return;
        }
        
        if (screen.widthPixels < 800) compactLayout = 1; else compactLayout = 0;

        appContext = this.getApplication();

        Intent intent = getIntent();
        // Defaults to chapter 0 when the extra is absent; the number selects the preference key,
        // e.g. chapter 4 reads Chapitre4.
        chapterNumber = intent.getIntExtra("no_chapitre", 0);
        pageTitle = intent.getStringExtra("title");
        setTitle(pageTitle);
	    String prenom = intent.getStringExtra("prenom");

	    String diagReport;
        SharedPreferences settings = getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        purchaseCount = settings.getInt("achats", 0);
        diagParagraphLimit = settings.getInt("max_parag_diag", 0);
        String chapterLabel = String.format(Locale.getDefault(), "Chapitre%d", chapterNumber);
        diagReport = settings.getString(chapterLabel,"");

		// Used as the colour value in every restyled h4 heading.
		String cssString = getResources().getString(R.string.soustitre);

		/**** Constantes et variables de l'application **********/
        ParagraphLookup paragraphLookup = new ParagraphLookup(appContext);

		/***************** Tableau Java contenant le diagnostic ***********/
	    String delimiter = ":"; 	//**** Délimiteur de paragraphes ****//
	    // With no stored keys, onCreate returns before the WebView is filled or the
	    // missing-paragraph toast is checked.
	    if (diagReport.length() <= 0) {
	    	//**** Tableau des paragraphes vide ****//
	    	paragraphLookup.close();
	        return;	
	    }
	    
	    /********************** Styles **********************/
	    StringBuilder cssStyleTitle = new StringBuilder();
	    // #COL tables are bordered in this colour, with cell padding taken from textStyles.
	    String dompa = getResources().getString(R.string.bordercolor);
        textStyles = new ReportStyle(appContext, screen);

	    /**************** Séquence de construction du Diagnostic ****************/
		String stringFormat;
		
		String alertParas = "MESSAGE";								//**** Type de paragraphe pour message d'avertissement ****//
		// Stays -1 until the first MESSAGE paragraph is written; later MESSAGE keys then fall
		// through to the ordinary cases.
		int alertPending = -1;											//**** indicateur de message d'avertissement ****//
		String titleH5 = "MOTIV.";									//**** Type de paragraphe  Motivations ****//
		String h5Header = "FONCT.";									//**** Type de paragraphe  Fonctions ****//
		String tableH3 = "ACTIO.";									//**** Type de paragraphe  Actions ****//
		String contourH3 = "OBJET.";									//**** Type de paragraphe  Hauts Lieux ****//
		String divFin = "<div align='center' class='fin'>✭✭✭  ✭  ✭✭✭</div><br/>"; //**** Fin de section ****//
		// sectionID is 0 outside a section and 1 to 4 for MOTIV, FONCT, ACTIO and OBJET; listMode
		// counts cells written to the open two-column table.
		int sectionID = 0, listMode = 0, rowCount = 0;
		boolean beginText = false;									//**** Texte suivant un titre h4 ****//
		// The header opened here is closed by the </div></body></html> appended after the loop.
		StringBuilder annotatedChapitre = new StringBuilder(textStyles.buildDocumentHeader(screenWidth));
		
	    String separator = getFilesDir().getAbsolutePath();
	    String baseURL = new StringBuilder("file://").append(separator).append("/").toString();
	    
		//**** Construction du HTML ****//

		String[] paragraph = diagReport.split(delimiter);

		for (int i = 0;  i < paragraph.length; i++) {
			// Keys that are empty or the literal text null are skipped, as split leaves empty
			// strings between doubled delimiters.
			if (paragraph[i].compareTo("null") == 0 || paragraph[i].length() == 0 || paragraph[i].isEmpty()) continue;
			// In demonstration mode the first three keys render normally; after them only DIAG
			// keys are shown, each followed by an ellipsis, and a last key that is not DIAG is
			// replaced by the invitation to buy.
			if (purchaseCount == 0 && i >= 3) {
                if (paragraph[i].substring(0, 4).compareTo("DIAG") == 0) {
                    stringFormat = paragraphLookup.loadParagraph(paragraph[i], prenom);
                    if (stringFormat == null) continue;
                    stringFormat = stringFormat.replaceAll("<h4>", String.format(Locale.getDefault(),
                            "<h4 style=\"font-family:Stencil; font-size:%dpt; font-weight:500; color:%s\">",
                            textStyles.titleSize, cssString));
                    annotatedChapitre.append(stringFormat);
                    // insert the folded text separator
                    annotatedChapitre.append("<p>.../...</p>");
                } else if (i == paragraph.length - 1) {
                    // insert the folding text and invite to click on "Buy" button
                    annotatedChapitre.append("<p>.../...</p><blockquote style='font-size:11pt; font-style:italic; font-weight:400; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>Le reste de l'interprétation n'est pas disponible en mode “démonstration”.<br/>Pour lire la totalité de l'interprétation, cliquez sur le bouton “Acheter”</blockquote>");
                }
            } else {
				//**** Fonction navigant de paragraphe en paragraphe ****//
				stringFormat = paragraphLookup.loadParagraph(paragraph[i], prenom);
				if (stringFormat == null) continue;

                // Only the first MESSAGE key becomes a warning paragraph, with &#146; turned into
                // a typographic apostrophe and line breaks removed.
                if (alertPending == -1 && paragraph[i].startsWith(alertParas)) {
					stringFormat = stringFormat.replaceAll("&#146;", "\u2019").replaceAll("<br/>", "");
					annotatedChapitre.append("<p class='avertir'>").append(stringFormat).append("</p>");
					alertPending = 0;
			    } else {
					// A table that a short section left open is closed before the first paragraph
					// that is not one of its cells.
					if (cssStyleTitle.length() > 0 && !paragraph[i].matches("(MOTIV|FONCT|ACTIO|OBJET)[0-9].*")) {
						annotatedChapitre.append(cssStyleTitle).append("</table><br/>");
						cssStyleTitle = new StringBuilder();
					}
					/**** N'affiche le séparateur de sections de paragraphes que quand il y a un véritable changement de chapitre ****/
					if (paragraph[i].length() == 5 && paragraph[i].substring(0, 4).compareTo("DIAG") == 0) {
						annotatedChapitre.append(divFin);
						stringFormat = stringFormat.replaceAll("<h4>", String.format(Locale.getDefault(),
								"<h4 style=\"font-family:Stencil; font-size:%dpt; font-weight:500; color:%s\">",
								textStyles.titleSize, cssString));
						annotatedChapitre.append(stringFormat);

						if (paragraph[i].compareTo("DIAG5") == 0)
							sectionID = 1;
						else
							sectionID = 0;
					} else if (stringFormat.contains("#COL")) {
						int cellPadding = textStyles.paddingPx;
			            StringBuilder b1 = new StringBuilder();
			            String bu1;
			            if (stringFormat.contains("#COL")) {
			            	int num, deb, fin, columnCount;
			            	String str;
			            	/**** Limite les paragraphes aux lignes précèdant la balise #COL, s'il y en a ****/
			            	num = stringFormat.indexOf("#COL") + 4;  // Searches for the first occurence of the substring 
			            	if (num > 4) {
			            		bu1 = stringFormat.substring(0, num-4);
			            		b1.append("<p");
			            		b1.append(textStyles.cssStyleText).append(">").append(bu1).append("</p>");
			        		   	stringFormat = stringFormat.substring(num);
				        		deb = 0;
				        		fin = stringFormat.indexOf("-", deb);
				        		str = stringFormat.substring(deb, fin);
			            	} else {
				        		// Retire la balise #COL
				        		stringFormat = stringFormat.substring(num);
								deb = 0;
			                	fin = stringFormat.indexOf("-", deb);                 	
			                	str = stringFormat.substring(deb, fin);
			            	}
			            	
			            	// Lit le nombre de colonnes dans le paragraphe
			            	// #COLn-m#xxx#yyy#zzz#...#
			            	// n: nombre de colonnes, m: nombre de rangées, xxx, yyy, zzz...: cellules

			            	columnCount = Integer.parseInt(str, 10);
							deb = fin + 1;  // Searches for the first occurence of the substring
							int lastHash = stringFormat.indexOf("#", deb);
			        		str = stringFormat.substring(deb, lastHash);

			        		// Lit le nombre de lignes dans le paragraphe
			        		rowCount = Integer.parseInt(str);
	
			        		int keyFound = 1;
							String needle;
							
			        		// One column becomes an unordered list; keyFound 0 then selects li
			        		// items and the closing ul.
			        		if (columnCount <= 1) {
			        			b1.append("<ul>");
			        			keyFound = 0;
			        		} else {
								if (dompa == null)
									b1.append("<table cellspacing='0' cellpadding='8' align='center' border='0'>");
								else {
									b1.append("<table cellspacing='0' cellpadding='");
									b1.append(cellPadding);
									b1.append("' align='center' border='1' borderColor='" + dompa + "'>");
								}
			        		}
			        		// Each cell runs from just after the previous hash to the next one;
			        		// when no hash is left the inner loop stops, and later rows find
			        		// nothing further either.
			        		for (int r = 0; r < rowCount; r++) {
			            		for (int c = 0; c < columnCount; c++) {
			            			needle = "#";
				            		deb = lastHash + 1;                    	
				            		if ((fin = stringFormat.indexOf(needle, deb)) == -1) break;
				            		bu1 = stringFormat.substring(deb, fin);
			            			if (r == 0 && c == 0) {
			            				if (keyFound == 0) {
			            					// A leading hyphen, en dash or em dash plus space is
			            					// dropped from list items, as the bullet already marks
			            					// them.
			            					if ((bu1.substring(0, 2)).compareTo("- ") == 0 || (bu1.substring(0, 2)).compareTo("– ") == 0 || (bu1.substring(0, 2)).compareTo("— ") == 0) bu1 = bu1.substring(2);

                                            b1.append("<li");
			            					b1.append(textStyles.cssStyleList).append(">").append(bu1).append("</li>");
			            				} else {
			                				// The first cell opens the first row and carries the
			                				// height style; with two or more columns, column 0
			                				// opens each row and the last column closes it.
			                				b1.append("<tr><td ");
			                				b1.append(textStyles.cssStyleHeight).append(">").append(bu1).append("</td>");
			            				}
			            			} else {
			            				if (keyFound == 0) {
			            					if ((bu1.substring(0, 2)).compareTo("- ") == 0 || (bu1.substring(0, 2)).compareTo("– ") == 0 || (bu1.substring(0, 2)).compareTo("— ") == 0) bu1 = bu1.substring(2);

                                            b1.append("<li");
			            					b1.append(textStyles.cssStyleList).append(">").append(bu1).append("</li>");
			            				} else if (c == 0) {
			                				b1.append("<tr>");
		            						b1.append("<td>"); b1.append(bu1); b1.append("</td>");
			            				} else if (c == columnCount-1) {
			                				b1.append("<td>"); b1.append(bu1); b1.append("</td></tr>");
			            				} else {
				                			b1.append("<td>"); b1.append(bu1); b1.append("</td>");
			            				}	
			            			}
			            			// Advancing lastHash to this cell's closing hash makes the
			            			// next cell start after it.
			            			lastHash = fin;
			            		}
			        		}   		
			        		if (keyFound != 0) b1.append("</table>"); else b1.append("</ul>");

							// Trailing text after the last cell is kept only if longer than three
							// characters, with one leading newline and one leading <br/><br/> pair
							// removed.
							deb = lastHash + 1;
			        		bu1 = stringFormat.substring(deb);
    						if (bu1.length() > 3) {
	    						if (bu1.substring(0,1).compareTo("\n") == 0) bu1 = bu1.substring(1);
    							if (bu1.length() > 10 && (bu1.substring(0, 10)).compareTo("<br/><br/>") == 0) bu1 = bu1.substring(10);
	            				b1.append("<p");
	            				b1.append(textStyles.cssStyleText).append(">").append(bu1).append("</p>");
	    					}
                        }
						String stringOutput = b1.toString();
						annotatedChapitre.append(stringOutput);
						continue;
					} else if (paragraph[i].startsWith(titleH5)) {
						// Section titles become centred h5 headings and open the matching section
						// with listMode reset, so the next cell key starts a new table.
						stringFormat = buildH5Header(stringFormat, textStyles.subtitleSize);
						annotatedChapitre.append(stringFormat);
						sectionID = 1; 
						listMode = 0;
					} else if (paragraph[i].startsWith(h5Header)) {
						stringFormat = buildH5Header(stringFormat, textStyles.subtitleSize);
						annotatedChapitre.append(stringFormat);
				    	sectionID = 2;
				    	listMode = 0;
					} else if (paragraph[i].startsWith(tableH3)) {
						stringFormat = buildH5Header(stringFormat, textStyles.subtitleSize);
						annotatedChapitre.append(stringFormat);
				    	sectionID = 3;
				    	listMode = 0;
					} else if (paragraph[i].startsWith(contourH3)) {
						stringFormat = buildH5Header(stringFormat, textStyles.subtitleSize);
						annotatedChapitre.append(stringFormat);
				    	sectionID = 4;
				    	listMode = 0;
					} else if ((sectionID == 1 && paragraph[i].startsWith("MOTIV")) ||
                            (sectionID == 2 && paragraph[i].startsWith("FONCT")) ||
                            (sectionID == 3 && paragraph[i].startsWith("ACTIO")) ||
                            (sectionID == 4 && paragraph[i].startsWith("OBJET"))) {
						//**** Construction d'un tableau à deux colonnes ****//
						if (listMode != 0) {
							if (listMode == 1) {
                                cssStyleTitle.append("<th width='50%' style='font-family:Century; font-size:80%; color:#dac9a8; font-weight:350; border:1px solid #3e799e'>").append(stringFormat).append("</th></tr>");
                                if (diagParagraphLimit == 2) {
									cssStyleTitle.append("</table><br/>");
									annotatedChapitre.append(cssStyleTitle);
									cssStyleTitle = new StringBuilder();
									continue;
								}
								++listMode;
								continue;
							} else if (listMode == 2) {
								// Two columns, from the second row
								if (diagParagraphLimit == 3) {
									cssStyleTitle.append("<tr><th colspan='2' style='font-family:Century; font-size:80%; color:#dac9a8; font-weight:350; border:1px solid #3e799e'>").append(stringFormat).append("</th></tr>");
									cssStyleTitle.append("</table><br/>");
									annotatedChapitre.append(cssStyleTitle);
									cssStyleTitle = new StringBuilder();
									++listMode;
									continue;
								} else {
									cssStyleTitle.append("<tr><th width='50%' style='font-family:Century; font-size:80%; color:#dac9a8; font-weight:380; border:1px solid #3e799e'>");
									cssStyleTitle.append(stringFormat);
									cssStyleTitle.append("</th>");
									++listMode;
									continue;
								}
							} else {
                                cssStyleTitle.append("<th width='50%' style='font-family:Century; font-size:80%; color:#dac9a8; font-weight:300; border:1px solid #3e799e'>").append(stringFormat).append("</th></tr></table><br/>");
								annotatedChapitre.append(cssStyleTitle);
								cssStyleTitle = new StringBuilder();
								++listMode;
								continue;
							}
						} else {
							// Tableau à deux colonnes
							if (screenWidth < 450) cssStyleTitle = new StringBuilder("<table cellspacing='0' cellpadding='4' border='0' width='100%'>");
							else if (screenWidth < 800) cssStyleTitle = new StringBuilder("<table cellspacing='3' cellpadding='6' border='0' width='90%' align='center'>");
							else if (screenWidth < 1000) cssStyleTitle = new StringBuilder("<table cellspacing='3' cellpadding='12' border='0' width='75%' align='center'>");
							else cssStyleTitle = new StringBuilder("<table cellspacing='5' cellpadding='15' border='0' width='60%' align='center'>");
                            cssStyleTitle.append("<tr><th width='50%' style='font-family:Century; font-size:80%; color:#dac9a8; font-weight:350; border:1px solid #3e799e'>");
                            cssStyleTitle.append(stringFormat);
                            cssStyleTitle.append("</th>");
							++listMode;
							continue;
						}
					} else if (sectionID > 0) {
                        // Paragraph inside a section
                        annotatedChapitre.append("<p");
                        // Paragraphs inside a section that are not table cells get the margin
                        // style.
                        annotatedChapitre.append(textStyles.cssStyleMargin).append(">").append(stringFormat).append("</p>");
					    continue;
                    } else {
                        // Add the paragraph found whatever else
                        if (stringFormat.contains("<h4>")) {
                            stringFormat = stringFormat.replaceAll("<h4>", String.format(Locale.getDefault(),
                                    "<h4 style=\"font-family:Stencil; font-size:%dpt; font-weight:500; color:%s\">",
                                    textStyles.titleSize, cssString));
                            annotatedChapitre.append(stringFormat);
                            beginText = true;
                            continue;
                        }
                        if (beginText) {
                            while ((stringFormat.substring(0, 1)).compareTo("\n") == 0)
                                stringFormat = stringFormat.substring(1);
                            while ((stringFormat.substring(0, 5)).compareTo("<br/>") == 0)
                                stringFormat = stringFormat.substring(5);
                            beginText = false;
                        }

                        // beginText is always false here; text without any <h tag is wrapped in a
                        // styled paragraph, and text carrying headings is appended as is.
                        if (!beginText && (!stringFormat.contains("<h"))) {
                            annotatedChapitre.append("<p");
                            annotatedChapitre.append(textStyles.cssStyleText).append(">").append(stringFormat).append("</p>\n");
                        } else {
                            annotatedChapitre.append(stringFormat);
                        }
                    }
				}
			}
		}
		
		/**************** Sequence de construction du Diagnostic terminé ****************/
		if (cssStyleTitle.length() > 0) annotatedChapitre.append(cssStyleTitle).append("</table><br/>");
		// Closed after the last loadParagraph call; missingCount and missingMessage are still read
		// below.
		paragraphLookup.close();

		// Insertion de la fin si le mode achat a été utilisé
		if (purchaseCount > 0) annotatedChapitre.append(divFin);
		annotatedChapitre.append("</div></body></html>");

		/**************** Affichage du diagnostic ****************/

        WebView diagWV = findViewById(R.id.web_diag);
        diagWV.loadDataWithBaseURL(baseURL, annotatedChapitre.toString(), "text/html", "UTF-8", null);

        // Fades the WebView to full opacity over 1.5 seconds.
        diagWV.animate().alpha(1.0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

		// When keys could not be resolved, the lookup's message is shown as a long toast.
		if (paragraphLookup.missingCount > 0) {
			Toast.makeText(getBaseContext(), paragraphLookup.missingMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (compactLayout == 1) getMenuInflater().inflate(R.menu.imprimer1, menu);
		else getMenuInflater().inflate(R.menu.imprimer, menu);
    	
    	if (purchaseCount == 0) {
    		MenuItem printItem = menu.findItem(R.id.print);
    		printItem.setEnabled(false);
    		printItem.setIcon(R.mipmap.ic_print_grey_18dp);
    	}

    	return true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns true only for the print item, so other items stay unhandled here.
    	boolean enabledMenu = false;	
    	switch (item.getItemId()) {
    	case R.id.print:
			WebView diagWebView = (WebView) findViewById(R.id.web_diag);
			
			// Both branches print the WebView content as a job named after the app and chapter
			// title; only the adapter differs, taking the title as document name from API 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Code exclusif à API de niveau 21 et supérieur
		    	PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
		    	PrintDocumentAdapter printAdapter;
				printAdapter = diagWebView.createPrintDocumentAdapter(pageTitle);
				printManager.print(getString(R.string.app_name) + " - " + pageTitle, printAdapter, new PrintAttributes.Builder().build());
			} else {
				// Exclusif aux API de niveau inférieur à 21
		    	PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
		    	PrintDocumentAdapter printAdapter;
				printAdapter = diagWebView.createPrintDocumentAdapter();
				printManager.print(getString(R.string.app_name) + " - " + pageTitle, printAdapter, new PrintAttributes.Builder().build());
			}
			
    		// The icon turns grey after a print job is started, though the item stays enabled.
    		item.setIcon(R.mipmap.ic_print_grey_18dp);
    		enabledMenu = true;
    		break;
    	default :
    		enabledMenu = false;
    		break;
    	}
    	return enabledMenu;
    }

    /**
     * Strips h4 tags and wraps the rest in a centred h5 coloured with the border colour, e.g.
     * <h4>Motivations</h4> at size 14 becomes an h5 of font-size 14pt holding Motivations.
     */
    public final String buildH5Header(String source, int fontSize) {
		String tmpStr = source.replaceAll("<h4>", "").replaceAll("</h4>", "");
		String dompa = getResources().getString(R.string.bordercolor);
        String colStyle = String.format(Locale.getDefault(), "<h5 style='font-family:Stencil; font-size: %dpt; font-weight:500; color:%s; text-align:center'>",
                fontSize, dompa);
        return colStyle + tmpStr + "</h5>";
	}

}
