package app.astro;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

// Utilisation de la base de données géographique SQLITE3 "geo4.sqlite"
public class GeoDatabaseHelper extends SQLiteAssetHelper {

    public final String db_path;

    public GeoDatabaseHelper(Context context) {

        // Constructeur
        super(context, "geo4.sqlite", null, 1);

        // The path ends with a slash so a file name can be appended directly.
        this.db_path = context.getApplicationInfo().dataDir + "/databases/";

    }
}
