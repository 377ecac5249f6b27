package app.astro;

import android.content.Context;

import a0.StringHelper;

public class DatabaseHelper extends j2.a_2 {
    public static String databasePath = "";

    public DatabaseHelper(Context context) {
        super(context, "Miror3.sqlite", null, 1);
        StringBuilder _databasePath = new StringBuilder();
        databasePath = StringHelper.m(_databasePath, context.getApplicationInfo().dataDir, "/databases/");
    }

    public synchronized void close() {
        super.close();
    }
}
