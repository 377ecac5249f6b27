/*
 * Copies five columns of the cursor's current row into public fields in one pass. The cursor must
 * sit on a row and include every one of those columns, since getColumnIndexOrThrow throws
 * otherwise.
 */
package model;

import android.database.Cursor;

/**
 * One row of the people list: a person of the users table with the columns the list shows.
 */
public class NatifDescriptor {
    public long id;
    public String nom;
    public String prenom;
    public String dateNaissance;
    /** "F" or "H". */
    public String sexe;

    /** Reads the current row of a cursor over id, nom, prenom, date_naissance and sexe. */
    public NatifDescriptor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        nom = cursor.getString(cursor.getColumnIndexOrThrow("nom"));
        prenom = cursor.getString(cursor.getColumnIndexOrThrow("prenom"));
        dateNaissance = cursor.getString(cursor.getColumnIndexOrThrow("date_naissance"));
        sexe = cursor.getString(cursor.getColumnIndexOrThrow("sexe"));
    }
}
