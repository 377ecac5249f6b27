/*
 * Fetches text paragraphs by key from the miror table, decodes each from Base64 into UTF-8 and
 * replaces every PRENOM marker with the given name. The readable database is opened in the
 * constructor and held until close. Keys with no row are counted and listed in missingMessage.
 */
package app.astro;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

// Traitement pour retirer ce texte de la base de donnees
public class ParagraphLookup {
	public DatabaseHelper helper;
	public SQLiteDatabase base;
	/**
	 * Goes up by one for each key not found, and missingMessage gets one newline-separated line
	 * per miss.
	 */
	public int missingCount;
	public String missingMessage;
	
	public ParagraphLookup(Context ctx) {
		helper = new DatabaseHelper(ctx);
		base = helper.getReadableDatabase();
		missingCount = 0;
		missingMessage = "";
	}

	/**
	 * Both fields are set to null after closing, so a second call does nothing; loadParagraph must
	 * not run after this.
	 */
	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		if (base != null) {
			base.close();
			base = null;
		}
	}

	// Récupérer un paragraphe dans la base de données
	public String loadParagraph(String key, String name) {
		try {
			String selection = String.format(Locale.getDefault(), "parag='%s'", key);
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("miror");
			String[] columns = {"texte"};
			Cursor cursor = builder.query(base, columns, selection, null, null, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				// The first miss of key K sets "K introuvable.", a second miss appends another
				// line, and missingCount becomes 2.
				if (missingCount == 0) {
					missingMessage = String.format(Locale.getDefault(), "%s introuvable.", key);
				}
				else {
					missingMessage += String.format(Locale.getDefault(),"\n%s introuvable.", key);
				}
				missingCount++;
				if (cursor != null) cursor.close();
				return null;
			}
			// When a key has several rows, only the first is used.
			cursor.moveToFirst();
			String base64EncodedString = cursor.getString(0);
			byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
			String string = new String(decodedBytes, StandardCharsets.UTF_8);
			string = string.replace("PRENOM", name);
			cursor.close();
			return string;
		} catch (SQLException e) {
			throw e;
		}
	}
}
