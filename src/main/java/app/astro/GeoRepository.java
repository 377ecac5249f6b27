package app.astro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query opens the database into the shared database field and closes it before returning.
 * The selection listeners use the same field.
 */
public class GeoRepository {

    public SQLiteDatabase database;

    public double latitude=0.0, longitude=0.0, zoneOffset=0.0, dstOffset=0.0;

    public String dstCode = null;
    public int stateFlag = 0;

    public final GeoDatabaseHelper helper;

    // Constructeur
    public GeoRepository(Context context) {
        this.helper = new GeoDatabaseHelper(context);
    }

    // Interrogation de la base de données géographique et retour de la liste des états
    // dont le code pays est passe en parametre (null si aucun)
    public List listStates(String cd) {

        // cd must not be null, since compareTo is called on it.
        boolean god = ( cd.compareTo("FR") == 0 );

        List<String> states;        // Liste d'états

        String selection = "pays=?";

        this.database = this.helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] columns = { "code","etat" };

        builder.setTables("etats");
        Cursor cursor = builder.query(this.database, columns, selection, new String[]{ cd }, null, null, null);

        int k;
        k = 0;
        int records = cursor.getCount();
        states = null;
        // When no rows are found the method returns null, not an empty list.
        if (records!=0) {
            states = new ArrayList(records);
                while (cursor.moveToNext()) {
                    String s = cursor.getString(cursor.getColumnIndexOrThrow("etat"));
                    // For "FR" each entry becomes "code name"; the department listener splits it
                    // at the first space.
                    if (god) s = cursor.getString(cursor.getColumnIndexOrThrow("code")) + " " + s;
                    // k always equals the list size, so each entry is appended in cursor order.
                    states.add(k,s);
                    k++;
                }
        }

        cursor.close();
        this.database.close();
        return( states );

    }


    // Interrogation de la base de données géographique et retour de la liste des villes
    // dont le code pays et le code état sont passés en paramètre (null si aucune)
    public List listCities(String code_pays,String code_etat) {

        List<String> cities;        // Liste de villes


        // A null country returns null before any database is opened.
        if ( code_pays == null ) return(null);

        this.database = this.helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] columns = { "ville" };

        String selection = "`code_pays`=? AND `code_etat`=?";

        builder.setTables("atlas");

        // String.valueOf binds a null state code as the text "null".
        Cursor cursor = builder.query(this.database, columns, selection,
                new String[]{ code_pays, String.valueOf(code_etat) }, null, null, null);
        int k;
        k = 0;
        int records = cursor.getCount();
        cities = null;
        if (records!=0) {
            cities = new ArrayList(records);
            while (cursor.moveToNext()) {
                String s = cursor.getString(cursor.getColumnIndexOrThrow("ville"));
                cities.add(k,s);
                k++;
            }
        }

        cursor.close();
        this.database.close();
        return( cities );
    }
}
