/*
 * Holds one person's birth details and moves them between Users.db rows and fields. The cursor
 * constructor reads the columns, then splits the stored date and time strings into the int fields.
 * toContentValues goes the other way for inserts and updates, writing the strings rather than the
 * ints. Each static helper opens a helper and its database, runs one query on the table that type
 * selects, and closes both before returning.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.astro.UserDatabaseHelper;

/**
 * A person of Users.db: one row of table users (type 1), or of notorietes for any other type.
 * The birth date is stored as "yyyy-MM-dd" and the time as "HHmm"; day to minute are read from them.
 */
public class BirthRecord {

    /**
     * The row key: the cursor constructor reads it, but toContentValues doesn't write it.
     */
    public long id;
    public int type = 1;
    public String lastName, firstName, gender, birthDate, birthTime;
    public String countryName, countryCode, stateName, stateCode, cityName, dstCode;
    public double latitude, longitude, timeZoneOffset, daylightSaving;
    public int day, month, year, hour, minute;

    public BirthRecord() {
    }

    public BirthRecord(Cursor cursor) {
        lastName = text(cursor, "nom");
        firstName = text(cursor, "prenom");
        gender = text(cursor, "sexe");
        birthDate = text(cursor, "date_naissance");
        birthTime = text(cursor, "heure_naissance");
        countryName = text(cursor, "pays");
        stateName = text(cursor, "etat");
        cityName = text(cursor, "ville");
        dstCode = text(cursor, "dst");
        countryCode = text(cursor, "code_pays");
        stateCode = text(cursor, "code_etat");
        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        timeZoneOffset = cursor.getDouble(cursor.getColumnIndexOrThrow("dtu"));
        daylightSaving = cursor.getDouble(cursor.getColumnIndexOrThrow("ete"));
        id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        // The parts split on '-' are parsed as year, month and day in that order; a null date or a
        // non-numeric part throws.
        String[] date = birthDate.split("-");
        year = Integer.parseInt(date[0]);
        month = Integer.parseInt(date[1]);
        day = Integer.parseInt(date[2]);
        // birthTime needs at least four digits, HHmm: "0930" gives hour 9 and minute 30.
        hour = Integer.parseInt(birthTime.substring(0, 2));
        minute = Integer.parseInt(birthTime.substring(2, 4));
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static String table(int type) {
        return type == 1 ? "users" : "notorietes";
    }

    /**
     * Writes birthDate and birthTime, not day to minute, so changed int fields never reach the
     * database on their own; id and type are not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("nom", lastName);
        values.put("prenom", firstName);
        values.put("sexe", gender);
        values.put("date_naissance", birthDate);
        values.put("heure_naissance", birthTime);
        values.put("pays", countryName);
        values.put("etat", stateName);
        values.put("ville", cityName);
        values.put("code_pays", countryCode);
        values.put("code_etat", stateCode);
        values.put("dst", dstCode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("dtu", timeZoneOffset);
        values.put("ete", daylightSaving);
        return values;
    }

    /**
     * type picks the table: 1 counts users, any other value counts notorietes.
     */
    public static int countUsers(Context context, int type) {
        UserDatabaseHelper helper = new UserDatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, table(type));
        db.close();
        helper.close();
        return count;
    }

    public static BirthRecord findById(Context context, long id, int type) {
        UserDatabaseHelper helper = new UserDatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(table(type), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Returns null when no row has the id. The record is built before the cursor closes, since
        // its constructor reads from the cursor.
        BirthRecord record = cursor.moveToFirst() ? new BirthRecord(cursor) : null;
        cursor.close();
        db.close();
        helper.close();
        return record;
    }
}
