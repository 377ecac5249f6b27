/*
 * Opens the SQLite database Users.db at schema version 1. SQLiteOpenHelper calls onCreate to build
 * the users table only when no database exists yet.
 */
package app.astro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper
{

    private static final int VERSION = 1;
    private static final String TABLE_NAME = "users";
    private static final String DATABASE_NAME = "Users.db";


    /**
     * latitude, longitude, dtu and ete are REAL and the other data columns are TEXT. UNIQUE (nom,
     * prenom) ON CONFLICT REPLACE means inserting an existing name pair deletes the old row and
     * adds the new one, which receives a new id unless one is supplied.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE `" + TABLE_NAME + "` ( " +
                    "`nom` TEXT, " +
                    "`prenom` TEXT, " +
                    "`sexe` TEXT, " +
                    "`date_naissance` TEXT, " +
                    "`heure_naissance` TEXT, " +
                    "`pays` TEXT, " +
                    "`etat` TEXT, " +
                    "`ville` TEXT, " +
                    "`code_pays` TEXT, " +
                    "`code_etat` TEXT, " +
                    "`dst` TEXT, " +
                    "`latitude` REAL, " +
                    "`longitude` REAL, " +
                    "`dtu` REAL, " +
                    "`ete` REAL, " +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UNIQUE (nom, prenom) ON CONFLICT REPLACE" +
                    ");";


    public UserDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
