/*
 * Opens the app's SQLite database Miror3.sqlite, version 1, through SQLiteAssetHelper, which
 * copies it from the app assets on first use, and records the folder path of the databases in a
 * static field.
 */
package app.astro;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    public static String databasePath = "";

    public DatabaseHelper(Context context) {
        super(context, "Miror3.sqlite", null, 1);
        // databasePath is static and stays empty until the first helper is built; every
        // construction overwrites it with dataDir plus /databases/.
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
    }

    public synchronized void close() {
        super.close();
    }
}
