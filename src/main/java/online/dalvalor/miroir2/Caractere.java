/*
 * An Android screen that renders one chapter of a report as HTML in a WebView. It reads a
 * colon-separated list of section keys saved in preferences, fetches each key's text from
 * ParagraphLookup, and wraps that text in styled markup; the rules depend on the chapter number
 * and on whether anything was bought. When nothing was bought ("achats" is 0), the output is cut
 * short and closes with an information block, and the print action is disabled. The first time
 * onCreate runs, it deletes two old database files and records that in a preference flag. The back
 * action returns the chapter number to the caller.
 */
package online.dalvalor.miroir2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import base.BaseActivity;

import java.io.File;
import java.util.Locale;

import app.astro.CaractereAnimationEndListener;
import app.astro.CaractereAnimationListener;
import app.astro.DatabaseHelper;
import app.astro.ParagraphLookup;
import app.astro.ReportStyle;

public class Caractere extends BaseActivity {

	/**
	 * Read from the "no_chapitre" extra, defaulting to 0. Chapter 5 takes its own rendering
	 * branch, and the value is sent back to the caller on back.
	 */
	public int chapterNumber;
	/**
	 * Set to 1 when the display is narrower than 800 raw pixels, else 0; onCreateOptionsMenu uses
	 * it to pick between two menu resources.
	 */
	public int smallScreen;
	/**
	 * Value of the "achats" preference. Zero means demo mode: the text is truncated, the demo
	 * notices are shown and printing is disabled.
	 */
	public int purchases;

	public String firstName;
	public String title;
	/**
	 * Colon-separated section keys stored under "Chapitre<n>", for example "Chapitre3" for chapter
	 * 3; an empty string when the key is missing.
	 */
	public String chapterData;

	/**
	 * Screen width in density-independent pixels, passed to the style header builder.
	 */
	public int screenWidthDp;

	public ParagraphLookup textRepository;

	public String baseUrl;

	public WebView webView;
	public ReportStyle styles;
	public Context application;
	/**
	 * Point size used in the demo information blockquotes: 11 on small screens, 12 otherwise.
	 */
	public int fontSize;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("last_choice", chapterNumber);
		intent.putExtra("returnCode", 3);
		intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// retrouver la largeur disponible
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		// For example, 1080 pixels at density 3.0 gives 360 dp.
		screenWidthDp = (int)(displayMetrics.widthPixels  / displayMetrics.density);

		// If the layout cannot be inflated, the screen finishes at once with returnCode 1000 and
		// the exception message, because everything below needs the WebView from that layout.
		try {
			setContentView(R.layout.caractere);
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			Intent intent = new Intent();
			intent.putExtra("message", msg);
			intent.putExtra("returnCode", 1000);
			intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			setResult(RESULT_OK,intent);
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.id_web_caracter);

		// The threshold is on raw pixels, not dp, so a 720-pixel-wide device counts as small and
		// gets font size 11.
		if  (displayMetrics.widthPixels < 800)
		{
			smallScreen = 1;
			fontSize = 11;
		}
		else
		{
			smallScreen = 0;
			fontSize = 12;
		}

		application = this.getApplication();
		
		Intent intent = getIntent();
		chapterNumber = intent.getIntExtra("no_chapitre", 0);
		title = intent.getStringExtra("title");
		
		setTitle(title);
		firstName =intent.getStringExtra("prenom");
		
		// options sauvegardees
		SharedPreferences preferences = this.getSharedPreferences("online.dalvalor.miroir2.prefs", Context.MODE_PRIVATE);
		purchases = preferences.getInt("achats", 0);

		// With no saved data, chapterData is "", which splits into one empty section that every
		// branch below skips.
		chapterData = preferences.getString( String.format(Locale.getDefault(), "Chapitre%d", chapterNumber), "");

		baseUrl = "file://" + getFilesDir().getAbsolutePath() + "/";

		textRepository = new ParagraphLookup(application);

		int oldVersionTextes;
		oldVersionTextes = preferences.getInt("oldVersionTextes", 0);

		// One-time cleanup: while the flag is 0, the loop visits i = 1 and i = 2 only, so it
		// removes "Miror.sqlite" and "Miror2.sqlite" from the database path.
		if (oldVersionTextes == 0)
		{
			// détruire les anciens fichiers de la base de données
			File dbFile = null;
			for (int i = 1; i < 3; i = i+1)
			{
				String nomFichier;
				if (i == 1)
					nomFichier = DatabaseHelper.databasePath + "Miror.sqlite";
				else
					nomFichier = DatabaseHelper.databasePath + String.format(Locale.getDefault(), "Miror%d.sqlite", i);
				dbFile = new File(nomFichier);

				if (dbFile.exists() == true) {
					Log.i("MirorDB", "dbFile [" + dbFile.getName() + "] path (" + dbFile.getAbsolutePath() + ") exist !!!");
					if (dbFile.delete() == true) {
						Log.i("MirorDB", "dbFile a été supprimé. Test s'il exist : " + dbFile.exists());
					} else {
						Log.i("MirorDB", "dbFile pas supprimé !!!");
					}
				} else {
					Log.i("MirorDB", "[" + nomFichier + "] n'existe pas !!!");
				}
			}

			// The flag is raised to 1 even when a delete fails, so the cleanup is not tried again;
			// apply() writes it asynchronously.
			SharedPreferences.Editor editor = preferences.edit();
			oldVersionTextes += 1;
			editor.putInt("oldVersionTextes", oldVersionTextes);
			editor.apply();
		}

		// String.split drops trailing empty strings but keeps the literal "null", which is why the
		// loops below test for both.
		sections = chapterData.split(":");

		// Information text shown only in demo mode, with each "|" turned into a line break; it
		// stays empty once something is bought.
		String info = "";

		styles = new ReportStyle(application, displayMetrics);

		// Every fragment below is appended after this header, which is built from the screen
		// width.
		StringBuilder stringBuilder = new StringBuilder(styles.buildDocumentHeader(screenWidthDp));
		
		if (purchases == 0)
		{
			info = getApplication().getText(R.string.info_texte).toString().replace("|", "<br/>");
		}

		// vider la webview avant utilisation
		webView.loadUrl("about:blank");

		// Chapter 5 builds into a copy of the header, closes body and html itself, and fades in
		// over 1500 ms with CaractereAnimationListener. The other branch only closes a div and
		// uses a 2000 ms fade with CaractereAnimationEndListener.
		if (chapterNumber == 5)
		{
			String st = "";
			var sb = new StringBuilder(stringBuilder.toString());
			
			sections = chapterData.split(":");

			for (int i = 0; i < sections.length; i++)
			{
				if ((sections[i].compareTo("null") != 0) && (sections[i].length() != 0) && (sections[i].isEmpty() == false))
				{
					// In demo mode only sections 0 and 1 get their full text; later sections fall
					// through to the demo branch.
					if ((purchases != 0) || (i < 2))
					{
						st = textRepository.loadParagraph(sections[i], firstName);

						if (st != null)
						{
							// notes
							if (((sections[i].substring(0, 2).compareTo("MT") == 0) || (sections[i].substring(0, 2).compareTo("MS") == 0)) && ((sections[i].contains("-") == true) || (sections[i].indexOf("MS",3) != -1)) && (st.length() < 200)) {
								sb.append(String.format(Locale.getDefault(),"<p%s>%s</p>", styles.cssStyleNote, st));
							}

							// sinon titre
							else if ((sections[i].length() > 7) && (sections[i].substring(0, 7).compareTo("DOMAINE") == 0)) {
								// A separator goes before every DOMAINE title after the first two
								// sections, and only when something was bought.
								if (i > 1) {
									if (purchases > 0) {
										sb.append("<div align='center' class='fin'>\u272D\u272D\u272D  \u272D  \u272D\u272D\u272D</div><br/>");
									}
								}
								// A leading "-" in the heading is replaced by a diamond sign
								// before the heading is restyled.
								st = formatTitle(st.replace("<h4>-", "<h4>\u25c8"),styles.titleSize);
								sb.append(st);
							}
							// sinon paragraphe
							else {
								sb.append(String.format(Locale.getDefault(),"<p%s>%s</p>", styles.cssStyleText, st));
							}
						}
					}

					// mode demo
					else
					{
						// titre
						if ((sections[i].length() > 7) && (sections[i].substring(0, 7).compareTo("DOMAINE") == 0)) {
							st = textRepository.loadParagraph(sections[i], firstName);
							if (st == null) continue;
							st = formatTitle(st,styles.titleSize);
							sb.append(st);
							sb.append("<p>.../...</p>");
						}

						// ajouter une ligne a froid si c'est la derniere section
						else if (i == sections.length - 1) {
							sb.append("<p>.../...</p><blockquote style='font-size:11pt; font-style:italic; font-weight:400; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>Le reste de l'interprétation n'est pas disponible en mode “démonstration”.<br/>Pour lire la totalité de l'interprétation, cliquez sur le bouton “Acheter”</blockquote>");
						}
					}
				}
			}
			if (purchases > 0) {
				sb.append("<div align='center' class='fin'>\u272D\u272D\u272D  \u272D  \u272D\u272D\u272D</div><br/>");
			}

			st = sb.toString();

			sb = new StringBuilder(st);
			sb.append("</div></body></html>");

			st = sb.toString();
			// Closed only after every lookup; loadParagraph is not called after this point.
			textRepository.close();
			
			webView.loadDataWithBaseURL(baseUrl, st, "text/html", "UTF-8", null);

			// The listener receives this activity so it can act on it when the fade starts or
			// ends.
			webView.animate().alpha(1f).setDuration(1500).setListener(new CaractereAnimationListener(Caractere.this));

		}
		
		else
		{
			// i becomes the count of sections to render, with trailing empty or "null" entries
			// left out; for example "A:B:null" gives i = 2.
			int i = sections.length;
			
			// ignorer les sections vides en fin de fichier
			while (i > 0 && ((sections[i-1].length() == 0) || (sections[i-1].isEmpty() == true) || (sections[i-1].compareTo("null") == 0)))
				i = i-1;

			String st;

			// Set after a fragment containing an <h4> heading, so the next plain paragraph is
			// shown in the quote style.
			boolean paragraphePrecedentTitre = false;

			for (int s=0; s<i; s++)
			{
				if ((sections[s].compareTo("null") != 0) && (sections[s].length() != 0) && (sections[s].isEmpty() == false))
				{
					// In chapter 3 demo mode, a DIAG section is always shown as a subtitle framed
					// by a separator and an ellipsis, whatever its position.
					if ((purchases == 0) && (chapterNumber == 3) && sections[s].substring(0, 4).equals("DIAG"))
					{
						st = textRepository.loadParagraph(sections[s], firstName);
						if (st == null) continue;

						stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");
						st = formatSubtitle(st, styles.subtitleSize);
						stringBuilder.append(st);
						stringBuilder.append("<p>.../...</p>");
					}

					else if ((purchases == 0) && (chapterNumber == 3) && (s > 1))
					{
						// psychismes
						if (sections[s].substring(0, 3).equals("PSY"))
						{
							if (s > 0)
								stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");

							st = textRepository.loadParagraph(sections[s], firstName);
							if (st != null) {
								st = formatSubtitle(st, styles.subtitleSize);
								stringBuilder.append(st);
								stringBuilder.append("<p>.../...</p>");
							}
						}

						if (s == i-1) // derniere section
						{
							stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");
							stringBuilder.append("<br/><blockquote style='font-family:Century; font-size:");
							stringBuilder.append(fontSize);
							stringBuilder.append("pt; font-style:italic; font-weight:600; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>");
							stringBuilder.append(info);
							stringBuilder.append("</blockquote>");
						}
					}

					else
					{
						// fin du mode demo : message d'information et arret
						if ((purchases == 0) && (((chapterNumber == 2) && (s == 15)) || ((chapterNumber == 3) && (s == 2)) || ((chapterNumber == 6) && (s == 1)) || ((chapterNumber != 2) && (chapterNumber !=7) && (s == 2))))
						{
							stringBuilder.append("<p>.../...</p><blockquote style='font-family:Century; font-size:");
							stringBuilder.append(fontSize);
							stringBuilder.append("pt; font-style:italic; font-weight:600; color:lightblue; border-left:6px solid lightblue; padding-left:12px'>");
							stringBuilder.append(info);
							stringBuilder.append("</blockquote>");
							break;
						}

						st = textRepository.loadParagraph(sections[s], firstName);

						if (st != null)
						{
							// AVERTISSEMENT
							if ((chapterNumber == 6) && (sections[s].contains("SYNTHESE")))
							{
								stringBuilder.append("<blockquote class='avertir'>").append(st).append("</blockquote>");
								stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");
							}
							else
							{
								// Cleared when the chapter 7 rules below have already emitted the
								// section or, in demo mode, chosen to hide it.
								boolean traiter = true;

								// DOMINANTES
								if (chapterNumber == 7) {
									// DOMINANTMS is tested first because it also starts with
									// "DOMINANT". In demo mode, eight-character "DO" keys
									// containing "1." or "2." keep their text, the last section
									// gets an ellipsis and separator, and other sections after
									// index 1 are dropped.
									if (sections[s].contains("DOMINANTMS")) {
										stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");
										st = formatTitle(st,styles.titleSize);
										stringBuilder.append(st);
										traiter = false;
									}
									else if ((sections[s].length() > 8) && (sections[s].substring(0, 8).compareTo("DOMINANT") == 0)) {
										st = formatTitle(st,styles.titleSize);
										stringBuilder.append(st);
										traiter = false;
									}
									else if ((purchases == 0) && (sections[s].length() == 8) && (sections[s].contains("DO")) && ((sections[s].contains("1.")) || (sections[s].contains("2.")))) {
										stringBuilder.append(String.format(Locale.ENGLISH,"<p %s>%s</p>", styles.cssStyleText, st));
										stringBuilder.append("<p>.../...</p>");
										traiter = false;
									}
									else if ((purchases == 0) && (s == (i-1)))
									{
										stringBuilder.append("<p>.../...</p><br/><div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");
										traiter = false;
									}
									else if ((purchases == 0) && (s > 1)) {
										traiter = false;
									}
								}
								if (traiter == true) {
									// Closes the running paragraph before a list and reopens it
									// after, so the list is not nested inside a <p>; each item
									// gets the list style.
									if ((st.contains("<ul>") == true) && (st.contains("</ul>") == true) && (st.contains("<li>") == true)) {
										st = st.replaceAll("<li>",String.format(Locale.ENGLISH,"<li %s>", styles.cssStyleList));
										st = st.replaceAll("<ul>","</p><ul>");
										st = st.replaceAll("</ul>",String.format(Locale.ENGLISH,"</ul><p %s>", styles.cssStyleText));
									}
									// Runs when the text has <br/> or no <br> at all. It turns
									// <br> into <br/>, then doubles each break, so "a<br/>b"
									// becomes "a<br/><br/>b".
									if ((st.contains("<br/>") == true) || (st.contains("<br>") == false))
									{
										st = st.replaceAll("<br>","<br/>");
										st = st.replaceAll("<br/>","<br/><br/>");
									}

									// In chapter 2, a separator goes before LUNE_P sections and
									// before keys containing both "AS" and "SO".
									if ((chapterNumber == 2) && ((sections[s].contains("LUNE_P")) || ((sections[s].contains("AS")) && (sections[s].contains("SO")))))
										stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");

									// notes
									if ((chapterNumber == 2) && (sections[s].substring(0, 2).compareTo("MT") == 0))
									{
										stringBuilder.append(String.format(Locale.ENGLISH,"<p %s>%s</p>", styles.cssStyleNote, st));
									}
									else
									{
										// valeurs en colonnes : liste ou table
										if (st.contains("#COL") == true) {
											String titleColor = getResources().getString(R.string.soustitre);
											String cellAlign = styles.cssStyleHeight;
											int spacing = styles.spacing;

											StringBuilder sb = new StringBuilder();
											String valeurs = "";
											int debut = 0;
											int fin;
											if (st.contains("#COL") == true) {
												debut = st.indexOf("#COL") + 4;
												String texte = "";
												if (debut > 4)
												{
													texte = st.substring(0, debut - 4);
													sb.append("<p");
													sb.append(styles.cssStyleText);
													sb.append(">");
													sb.append(texte);
													sb.append("</p>");

													texte = st.substring(debut);
													fin = texte.indexOf("-", 0);
												} else {
													texte = st.substring(debut);
													fin = texte.indexOf("-", 0);
												}

												// fin is the position of the "-" between the column
												// and row counts; rows ends at the next "#".
												int cols = Integer.parseInt(texte.substring(0, fin), 10);
												debut = fin + 1;
												int finLignes = texte.indexOf("#", debut);

												int rows = Integer.parseInt(texte.substring(debut, finLignes));

												// une seul colonne utilise la liste
												int large = 0;

												// A single column becomes a bulleted list. Several
												// columns become a bordered table coloured with the
												// soustitre string and padded by styles.spacing, and
												// the first cell gets a width of 100/cols percent,
												// for example 50% for two columns.
												if (cols <= 1) {
													sb.append("<ul>");
												} else {
													large = 100 / cols;
													if (titleColor == null) {
														sb.append("<table cellspacing='0' cellpadding='8' align='center' border='0'>");
													} else {
														valeurs = "<table cellspacing='0' cellpadding='" + spacing + "' align='center' border='1' borderColor='" + titleColor + "'" + " style=\"background:#464aa2\">";
														sb.append(valeurs);
													}
												}

												debut = finLignes;
												for (int row = 0; row < rows; row++) {
													for (int col = 0; col < cols; col++) {
														fin = texte.indexOf("#", debut + 1);
														// If there are fewer "#"-delimited cells than rows
														// times columns, the missing cells are left out.
														if (fin == -1) break;
														valeurs = texte.substring(debut + 1, fin);

														if ((row == 0) && (col == 0)) {
															if (cols <= 1) {
																// supprimer le tiret d'une seul colonne
																if ((valeurs.substring(0, 2).compareTo("- ") == 0) || (valeurs.substring(0, 2).compareTo("– ") == 0) || (valeurs.substring(0, 2).compareTo("— ") == 0))
																	valeurs = valeurs.substring(2);

																sb.append("<li");
																sb.append(styles.cssStyleList);
																sb.append(">");
																sb.append(valeurs);
																sb.append("</li>");
																} else {
																// Hyphens inside table cells become en dashes.
																valeurs = valeurs.replace("-", "–");
																sb.append("<tr><td width='");
																sb.append(large);
																sb.append("%' ");
																sb.append(cellAlign);
																sb.append(">");
																sb.append(valeurs);
																sb.append("</td>");
															}
														} else {
															if (cols <= 1) {
																// supprimer le tiret d'une seul colonne
																if ((valeurs.substring(0, 2).compareTo("- ") == 0) || (valeurs.substring(0, 2).compareTo("– ") == 0) || (valeurs.substring(0, 2).compareTo("— ") == 0))
																	valeurs = valeurs.substring(2);

																sb.append("<li");
																sb.append(styles.cssStyleList);
																sb.append(">");
																sb.append(valeurs);
																sb.append("</li>");
															} else {
																valeurs = valeurs.replace("-", "–");

																if (col == 0) {
																	sb.append("<tr><td ");
																	sb.append(cellAlign);
																	sb.append(">");
																	sb.append(valeurs);
																	sb.append("</td>");
																} else if (col == (cols - 1)) {
																	sb.append("<td ");
																	sb.append(cellAlign);
																	sb.append(">");
																	sb.append(valeurs);
																	sb.append("</td></tr>");
																} else {
																	sb.append("<td ");
																	sb.append(cellAlign);
																	sb.append(">");
																	sb.append(valeurs);
																	sb.append("</td>");
																}
															}
														}
														debut = fin;
													}
												}
												if (cols <= 1) {
													sb.append("</ul>");
												} else {
													sb.append("</table>");
												}

												// Text after the last cell delimiter is kept only
												// when it is longer than three characters, with one
												// leading newline and a doubled break trimmed off.
												valeurs = texte.substring(debut + 1);
												if (valeurs.length() > 3) {
													if (valeurs.substring(0, 1).compareTo("\n") == 0)
														valeurs = valeurs.substring(1);

													if ((valeurs.length() > 10) && (valeurs.substring(0, 10).compareTo("<br/><br/>") == 0))
														valeurs = valeurs.substring(10);

													sb.append("<p");
													sb.append(styles.cssStyleText);
													sb.append(">");
													sb.append(valeurs);
													sb.append("</p>");
												}
											}
											stringBuilder.append(sb.toString());
										}
										else
										{
											// verifier que apres la fin d'une table, il n'y a pas de texte sans <p></p>
											if (st.contains("</table><br/><br/>") == true)
											{
												String fromString = "</table><br/><br/>";

												st = st.replace(fromString, String.format(Locale.getDefault(), "</table><p %s>", styles.cssStyleText));

												if (st.startsWith("</p>", st.length()-4) == false)
													st = st.concat("</p>");
											}

											// elargir les cellules de la table
											if ((chapterNumber == 2) && (st.contains("<table cellspacing='0' cellpadding='6' border='1' align='center'>") == true))
											{
												String fromString = "cellpadding='6' border='1'";
												String toString = "cellpadding='8' border='1' style='border:2px solid lightcyan'";
												st = st.replace(fromString, toString);
											}

											// enlever les <br> qui le sont de trop pour tous
											while (st.substring(st.length()-5).compareTo("<br/>") == 0)
												st = st.substring(0, st.length()-5);

											// rubriques principales
											if (sections[s].substring(0, 3).compareTo("PSY") == 0) {
												if (s > 0)
													stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");

												st = formatSubtitle(st, styles.subtitleSize);
												stringBuilder.append(st);
											} else if (st.contains("<h4>")) {
												// Heading fragments are appended as they are, after
												// a break, and flag the next paragraph as a quote.
												stringBuilder.append("<br/>");
												stringBuilder.append(st);
												paragraphePrecedentTitre = true;
											} else  {
												// citation sans la pleine justification
												if (paragraphePrecedentTitre == true)
												{
													// Leading newlines and breaks are removed so the
													// quote doesn't open on blank lines; the flag is
													// cleared so only one paragraph per heading is
													// affected.
													while (st.substring(0, 1).compareTo("\n") == 0)
														st = st.substring(1);

													while (st.substring(0, 5).compareTo("<br/>") == 0)
														st = st.substring(5);

													paragraphePrecedentTitre = false;
													stringBuilder.append(String.format(Locale.ENGLISH, "<p %s>%s</p>", styles.cssStyleQuote, st));
												}
												else if ((sections[s].compareTo("AVERTIR") == 0) || (sections[s].compareTo("INTRO") == 0) || ((sections[s].length() == 10) && (sections[s].substring(0, 9).compareTo("SYNTHESE.")) == 0)) {
													stringBuilder.append(String.format(Locale.ENGLISH, "<p %s>%s</p>", styles.cssStyleQuote, st));
												}
												else
												{
													stringBuilder.append(String.format(Locale.ENGLISH, "<p %s>%s</p>", styles.cssStyleText, st));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			if (purchases > 0)
				stringBuilder.append("<div align='center' class='fin'>\u272D\u272D\u272D\u00A0\u00A0\u00A0\u272D\u00A0\u00A0\u00A0\u272D\u272D\u272D</div><br/>");

			// Only a closing div is appended here, unlike chapter 5, which also closes body and
			// html.
			stringBuilder.append("</div>");

			var stResult = stringBuilder.toString();

			textRepository.close();

			webView.loadDataWithBaseURL(baseUrl, stResult, "text/html", "UTF-8", null);
			webView.animate().alpha(1f).setDuration(2000).setListener(new CaractereAnimationEndListener(Caractere.this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (smallScreen == 1)
			getMenuInflater().inflate(R.menu.imprimer1, menu);
		else
			getMenuInflater().inflate(R.menu.imprimer, menu);

		if (purchases ==0)
		{
			MenuItem menuItem = menu.findItem(R.id.print);
			menuItem.setEnabled(false);
			menuItem.setIcon(R.mipmap.ic_print_grey_18dp);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.print)
		{
			WebView webView = (WebView)findViewById(R.id.id_web_caracter);
			PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

			PrintDocumentAdapter printAdapter = null;

			// From Lollipop on, the adapter is given the chapter title as the document name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				printAdapter = webView.createPrintDocumentAdapter(title);
			}
			else
				printAdapter = webView.createPrintDocumentAdapter();

			String jobName = getString(R.string.app_name) + " - " + title;
			printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
			return true;
		}
		return false;
	}

	/**
	 * Filled from chapterData in onCreate and read by both rendering branches.
	 */
	public String sections[];

	public final String formatSubtitle(String st, int subtitleSize)
	{
		String subtitle;

		if (st.contains("<h3>"))
			subtitle = st.replaceAll("<h3>","").replaceAll("</h3>","");
		else
			subtitle = st.replaceAll("<h4>","").replaceAll("</h4>","");

		String titleColor = getResources().getString(R.string.soustitre);
		st = String.format(Locale.getDefault(), "<h5 style='font-size: %dpt; font-family:Stencil; font-weight:500; color:%s'>", subtitleSize, titleColor) + subtitle + "</h5>";
		return st;
	}

	public final String formatTitle(String st, int titleSize)
	{
		String title = st.replaceAll("<h4>","").replaceAll("</h4>","");
		String titleColor = getResources().getString(R.string.titre);

		var sb = String.format(Locale.getDefault(), "<h4 style='font-family: Stencil; font-size: %dpt; font-weight:500; color:%s'>", titleSize, titleColor);
		sb += title + "</h4>";
		return sb;
	}
}
