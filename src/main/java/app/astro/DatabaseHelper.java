package app.astro;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import util.StringHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    public static String databasePath = "";

    public DatabaseHelper(Context context) {
        super(context, "Miror3.sqlite", null, 1);
        StringBuilder _databasePath = new StringBuilder();
        databasePath = StringHelper.concat(_databasePath, context.getApplicationInfo().dataDir, "/databases/");
    }

    public synchronized void close() {
        super.close();
    }
}
