/*
 * Runs one of two click actions chosen by kind. Kind 0 stores the current time and closes a
 * dialog. Any other kind treats target as the Coordonnees form: it reads the city's coordinates
 * from the atlas table, stops at the first empty field, and asks once for confirmation. It then
 * resolves the zone and daylight-saving offsets from the dst table, and finally either applies a
 * first-name code or saves the record to users and returns it as the activity result.
 */
package app.astro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Objects;

import model.BirthRecord;
import online.dalvalor.miroir2.Coordonnees;
import online.dalvalor.miroir2.R;

public final class FormClickListener implements View.OnClickListener {
    /**
     * A SharedPreferences.Editor for kind 0 and the Coordonnees activity otherwise; extra is only
     * read, as the AlertDialog, for kind 0.
     */
    public final Object target;
    public final Object extra;
    public final int kind;

    public FormClickListener(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                SharedPreferences.Editor editor = (SharedPreferences.Editor) target;
                AlertDialog alertDialog = (AlertDialog) extra;
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.apply();
                alertDialog.dismiss();
                break;
            }
            default: {
                Coordonnees c = (Coordonnees) target;
        GeoRepository geoRepository = c.geoRepository;
        String paysCode = c.codePays;
        String etatCode = c.codeEtat;
        String villeNom = c.villeNom;
        // The city lookup runs before validation, so every click opens and closes the atlas
        // database, even one that later stops on an empty field.
        geoRepository.database = geoRepository.helper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"latitude", "longitude", "dst"};

        String mSelectionClause;
        String[] selectionArgs;
        // An empty state code drops the state condition, so a country without states matches on
        // country code and city name only.
        if (etatCode.length() > 0) {
            mSelectionClause = "code_pays=? AND code_etat=? AND ville=?";
            selectionArgs = new String[]{String.valueOf(paysCode), etatCode, String.valueOf(villeNom)};
        } else {
            mSelectionClause = "code_pays=? AND ville=?";
            selectionArgs = new String[]{String.valueOf(paysCode), String.valueOf(villeNom)};
        }

        qb.setTables("atlas");
        Cursor cursor = qb.query(geoRepository.database, sqlSelect, mSelectionClause, selectionArgs, null,
                null, null);
        // When no city matches, the repository keeps the latitude, longitude and DST code it held
        // before, and those values are still copied into the form below.
        if (cursor.getCount()==0) {
            cursor.close();
            geoRepository.database.close();
        }
        else {
            // Only the first matching row is read, and the coordinates are parsed from text, so a
            // non-numeric value throws NumberFormatException.
            cursor.moveToNext();
            geoRepository.latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
            geoRepository.longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
            geoRepository.dstCode = cursor.getString(cursor.getColumnIndexOrThrow("dst"));
            cursor.close();
            geoRepository.database.close();
        }
        c.codeDst = geoRepository.dstCode;
        c.latitude = geoRepository.latitude;
        c.longitude = geoRepository.longitude;

        // Récupération de son nom
        c.nomValue = c.nomInput.getText().toString();
        // Checks run in form order and each failure returns after one toast, so the user hears
        // only about the first missing field.
        if (c.nomValue.length() == 0) {
            Toast.makeText(c.getBaseContext(),
                    "Merci d'indiquer le nom.", Toast.LENGTH_LONG).show();
            c.nomInput.requestFocus();
            return;
        } else {
            // Only the last name is upper-cased, using French rules; the first name keeps its
            // case.
            c.nomValue = c.nomValue.toUpperCase(Locale.FRENCH);
        }

        // Récupération de son prénom
        c.prenomValue = c.prenomInput.getText().toString();
        if (c.prenomValue.length() == 0) {
            Toast.makeText(c.getBaseContext(),
                    "Merci d'indiquer le prénom.", Toast.LENGTH_LONG).show();
            c.prenomInput.requestFocus();
            return;
        }
        // Récupération du genre
        if (c.sexe.length() == 0) {
            Toast.makeText(c.getBaseContext(),
                    "Merci de renseigner le genre.", Toast.LENGTH_LONG).show();
            return;
        }

         // A zero day, month or year marks an unset date; hour and minute aren't checked, so hour
         // 0 passes.
         if (c.jour == 0 || c.mois== 0 || c.annee == 0) {
			Toast.makeText(c.getBaseContext(),
					"La date de naissance est incomplète ou incorrecte.", Toast.LENGTH_LONG).show();
            c.dateInput.requestFocus();
			return;
		}

		// Récupération de son pays de naissance
		if (c.paysNom.length() == 0) {
			Toast.makeText(c.getBaseContext(),
					"Merci de choisir un pays dans la liste proposée.", Toast.LENGTH_LONG).show();
            c.paysInput.requestFocus();
			return;
		}

        // Récupération de son état de naissance
        if (c.avecEtat && c.etatNom.length() == 0) {
			// A state is required only when the form's avecEtat flag says the country has states.
			Toast.makeText(c.getBaseContext(),
					"Merci de choisir un état ou une région.", Toast.LENGTH_LONG).show();
            c.etatInput.requestFocus();
			return;
		}
        // Récupération de sa ville de naissance
        if (c.villeNom.length() == 0) {
            Toast.makeText(c.getBaseContext(),
                    "Merci de selectionner une ville dans la liste proposée.", Toast.LENGTH_LONG).show();
            c.villeInput.requestFocus();
            return;
        }

        // etatChecked makes the confirmation dialog appear once: the first complete submit shows
        // it and returns, and the next click goes on to save.
        if (!c.etatChecked) {
            c.etatChecked = true;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);
            String dialogTitre = c.getResources().getString(R.string.app_name).toUpperCase(Locale.getDefault()) + " (V. BELLATRIX 39.0)";
            dialogBuilder.setTitle(dialogTitre);
            // --- Inflate et intégrer la vue personnalisée ---
            LayoutInflater inflater = c.getLayoutInflater();
            // The LinearLayout serves only as the inflate parent so the layout's root parameters
            // are resolved, and false keeps the view from being attached to it.
            ViewGroup rootAux = new LinearLayout(c.appContext);
            View dialogView = inflater.inflate(R.layout.dialog, rootAux, false);
            dialogBuilder.setView(dialogView);

            TextView tvDialog = dialogView.findViewById(R.id.dialog_message);
            tvDialog.setText("Merci de vérifier une dernière fois les informations du formulaire (spécialement la date et l'heure de naissance) avant de le soumettre.");

            final AlertDialog alertDialog = dialogBuilder.create();
            Button btn_close_dialog = dialogView.findViewById(R.id.id_bt_fermer);
            btn_close_dialog.setOnClickListener(new ActionClickListener(alertDialog,1));
            alertDialog.show();
            return;
        }

        // Year, month, day and hour as digits, so 1975, 3, 7, 14 gives 1975030714. It is compared
        // with date1 and date2 as a string, so those must use the same layout.
        String birthKey = String.format(Locale.ENGLISH, "%d%02d%02d%02d", c.annee, c.mois, c.jour, c.heure);
        String dstCode = c.codeDst;
        double longitude = c.longitude;
        Objects.requireNonNull(geoRepository);
        // The first four characters of the DST code form the table key; with a shorter code the
        // repository's previous offsets are kept.
        if (dstCode != null && dstCode.length() >= 4 && birthKey.length() >= 10) {
            String dstKey = dstCode.substring(0, 4);
            String dstSelection = String.format(Locale.getDefault(), "cle='%s' AND no>='%d'", dstKey, 1);
            String[] dstColumns = {"date1", "date2", "type", "dif"};
            geoRepository.database = geoRepository.helper.getReadableDatabase();
            SQLiteQueryBuilder dstBuilder = new SQLiteQueryBuilder();
            dstBuilder.setTables("dst");
            Cursor dstCursor = dstBuilder.query(geoRepository.database, dstColumns, dstSelection, null, null, null, null);
            if (dstCursor.getCount() != 0) {
                while (true) {
                    if (dstCursor.moveToNext()) {
                        String date1 = dstCursor.getString(dstCursor.getColumnIndexOrThrow("date1"));
                        String date2 = dstCursor.getString(dstCursor.getColumnIndexOrThrow("date2"));
                        // A date1 containing **** is a jump: characters 4 to 7 give the next key
                        // and 8 to 10 the starting no, and the cursor is replaced by that key's
                        // rows.
                        if (date1.contains("****")) {
                            // Une ligne "****" renvoie vers une autre clé (cle, no) de la table
                            String nextKey = date1.substring(4, 8);
                            int nextNo = Integer.parseInt(date1.substring(8, 11), 10);
                            String nextSelection = String.format(Locale.getDefault(), "cle='%s' AND no>='%d'", nextKey, nextNo);
                            dstCursor.close();
                            dstCursor = dstBuilder.query(geoRepository.database, dstColumns, nextSelection, null, null, null, null);
                            // continue resumes on the new cursor; an empty jump target ends the
                            // search with the offsets found so far.
                            if (dstCursor.getCount() > 0) {
                                continue;
                            }
                            dstCursor.close();
                            geoRepository.database.close();
                            break;
                        } else if (birthKey.compareTo(date1) >= 0 && birthKey.compareTo(date2) < 0) {
                            // The row applies when date1 <= birthKey < date2 in string order.
                            String dif = dstCursor.getString(dstCursor.getColumnIndexOrThrow("dif"));
                            String type = dstCursor.getString(dstCursor.getColumnIndexOrThrow("type"));
                            double offset;
                            // LON uses local mean time: the offset is longitude divided by 15, so
                            // 2.35 degrees gives about 0.157 hours.
                            if (dif.contains("LON")) {
                                offset = longitude / 15.0d;
                            } else {
                                // dif is otherwise one sign character followed by two-digit hours,
                                // minutes and seconds: -013000 gives 1 + 30/60 + 0/3600 = 1.5,
                                // which is then negated to -1.5.
                                double hours = Integer.parseInt(dif.substring(1, 3));
                                double minutes = Double.parseDouble(dif.substring(3, 5)) / 60.0d;
                                double hoursAndMinutes = hours + minutes;
                                offset = hoursAndMinutes + (Double.parseDouble(dif.substring(5, 7)) / 3600.0d);
                                if (dif.substring(0, 1).matches("-")) {
                                    offset = -offset;
                                }
                            }
                            // A type other than exactly F sets the daylight-saving offset and ends
                            // the search. An F row only sets the zone offset and the loop goes on,
                            // so a later matching row can still supply the DST offset.
                            if (!type.matches("F")) {
                                geoRepository.dstOffset = offset;
                                dstCursor.close();
                                geoRepository.database.close();
                                break;
                            }
                            geoRepository.zoneOffset = offset;
                        }
                    } else {
                        // Running out of rows keeps the offsets found so far.
                        dstCursor.close();
                        geoRepository.database.close();
                        break;
                    }
                }
            } else {
                dstCursor.close();
                geoRepository.database.close();
            }
        }
        // Both offsets come from the repository, so when no row matched they keep the values left
        // over from earlier lookups.
        c.zoneOffset = geoRepository.zoneOffset;
        c.dstOffset = geoRepository.dstOffset;
        /* ENREGISTREMENT DU NATIF DS LA BASE DE DONNEES */
        SharedPreferences.Editor editor = c.prefs.edit();

        // Two fixed first-name values act as codes rather than names. Each adds to achats (5 or 1)
        // only once, guarded by its own preference, then clears the first name and saves no
        // record.
        if (c.prenomValue.length() == 8 && c.prenomValue.equals("JFOF1953") && !c.prefs.getBoolean("jfof",false)) {
            editor.putBoolean("jfof", true);
            editor.putInt("achats", c.prefs.getInt("achats", 0) + 5);
            editor.apply();
            c.prenomValue = "";
            c.prenomInput.setText(c.prenomValue);
            Toast.makeText(c.getBaseContext(), "Paiement ok!!!", Toast.LENGTH_LONG).show();
        } else if (c.prenomValue.length() == 9 && c.prenomValue.equals("#FREE2022") && c.prefs.getInt("free",0) == 0) {
            editor.putInt("free", c.prefs.getInt("free", 0) + 1 );
            editor.putInt("achats", c.prefs.getInt("achats", 0) + 1);
            editor.apply();
            c.prenomValue = "";
			c.prenomInput.setText(c.prenomValue);
            Toast.makeText(c.getBaseContext(), "Une étude gratuite !!!", Toast.LENGTH_LONG).show();

        } else {
            // Any other first name builds the record from the form; the birth date is kept as
            // yyyy-MM-dd (1975-03-07) and the time as HHmm (0905).
            BirthRecord birthRecord = new BirthRecord();
            birthRecord.lastName = c.nomValue;
            birthRecord.firstName = c.prenomValue;
            birthRecord.gender = c.sexe;
            birthRecord.birthDate = c.dateNaissance = String.format(Locale.ENGLISH, "%d-%02d-%02d", c.annee, c.mois, c.jour);
            birthRecord.birthTime = String.format(Locale.ENGLISH, "%02d%02d", c.heure, c.minute);
            birthRecord.latitude = c.latitude;
            birthRecord.longitude = c.longitude;
            birthRecord.timeZoneOffset = c.zoneOffset;
            birthRecord.daylightSaving = c.dstOffset;
            birthRecord.dstCode = c.codeDst;
            birthRecord.countryName = c.paysNom;
            birthRecord.countryCode = c.codePays;
            birthRecord.stateCode = c.codeEtat;
            birthRecord.stateName = c.etatNom;
            birthRecord.cityName = c.villeNom;
            birthRecord.type = 1;
            // A nonzero idUser means an existing person is being edited and its row is updated; 0
            // inserts a new row and keeps the returned id on the form.
            if (c.idUser != 0) {
                birthRecord.id = c.idUser;
                String whereClause = "id=" + birthRecord.id;
                UserDatabaseHelper dbHelper = new UserDatabaseHelper(c.appContext);
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                if (birthRecord.type == 1) {
                    writableDatabase.update("users", birthRecord.toContentValues(), whereClause, null);
                } else {
                    writableDatabase.update("notorietes", birthRecord.toContentValues(), whereClause, null);
                }
                Log.i("User:", "update OK");
                writableDatabase.close();
                dbHelper.close();
            } else {
                UserDatabaseHelper dbHelper = new UserDatabaseHelper(c.appContext);
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

                // SQLiteDatabase.insert returns -1 when the insert fails, and that value is then
                // stored as idUser and returned to the caller.
                birthRecord.id = writableDatabase.insert("users", null, birthRecord.toContentValues());
                writableDatabase.close();
                dbHelper.close();
                Log.i("User:", "insert OK");
                c.idUser = birthRecord.id;
            }
            // Stored as last name, first name, compact birth date and id separated by colons, for
            // example A:B:19750307:12.
            editor.putString("natif", String.format(Locale.ENGLISH, "%s:%s:%d%02d%02d:%d", c.nomValue, c.prenomValue, c.annee, c.mois, c.jour, c.idUser));
            editor.apply();
            c.formulaire = 13;
            // The saved fields go back with returnCode 1, and finish hands them to the activity
            // that started the form.
            Intent resultData = new Intent();
            resultData.putExtra("nom", c.nomValue);
            resultData.putExtra("prenom", c.prenomValue);
            resultData.putExtra("date_naissance", c.dateNaissance);
            resultData.putExtra("sexe", c.sexe);
            resultData.putExtra("type_natif", c.typeNatif);
            resultData.putExtra("id", c.idUser);
            resultData.putExtra("returnCode", 1);
            c.setResult(Activity.RESULT_OK, resultData);
            c.finish();
        }
        break;
            }
        }
    }

}
