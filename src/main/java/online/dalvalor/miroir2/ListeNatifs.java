/*
 * Lists the people stored in the users table, highest id first, and returns the tapped one to the
 * caller. onCreate copies every row into NatifDescriptor objects and closes the cursor and
 * database before building the adapter, so the list works from memory. onItemClick saves the
 * choice to shared preferences as a colon-joined string with type_natif 1, puts the same fields in
 * the result with returnCode 1, and finishes.
 */
package online.dalvalor.miroir2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import java.util.ArrayList;

import app.astro.NatifListAdapter;
import app.astro.UserDatabaseHelper;
import model.NatifDescriptor;

public class ListeNatifs extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Stays 0 until a row is tapped; it then holds the chosen row's id.
	 */
	public long selectedId;
    public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liste_natifs);

        String actionbarTitle = this.getApplicationContext().getResources().getString(R.string.ancien);
        TextView listTop = findViewById(R.id.title_liste);
        listTop.setText(actionbarTitle);

		/***************** Paramètres  ***************************/
        /** Identifiant utilisateur sélectionné dans la liste **/
        selectedId = 0;
        listView = findViewById(R.id.listNatif);

		ArrayList<NatifDescriptor> natifDetails = new ArrayList<>();

        /********** ouvre ou Créé la base SQLite **********/
        UserDatabaseHelper dbHelper = new UserDatabaseHelper(this);
  		SQLiteDatabase db = dbHelper.getReadableDatabase();
  		// Sorting by id descending puts the most recently added people first.
  		Cursor cursor = db.query("users", new String[] {"id", "nom", "prenom", "date_naissance", "sexe"}, null, null, null, null, "id DESC");

        while (cursor.moveToNext()){
            NatifDescriptor nd = new NatifDescriptor(cursor);
            natifDetails.add(nd);
        }
	    cursor.close();
	    db.close();
        dbHelper.close();

        NatifListAdapter adapter = new NatifListAdapter(this, natifDetails, R.layout.row_natif);
		listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item comes from the adapter at the tapped position, so it matches the row the user
        // saw.
        NatifDescriptor item = (NatifDescriptor) listView.getAdapter().getItem(position);

        String nom = item.nom;
        String prenom = item.prenom;
        String dateNaissance = item.dateNaissance;
        selectedId = item.id;
        SharedPreferences settings = getSharedPreferences("online.dalvalor.miroir2.prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as nom, prenom, birth date and id joined by colons, in that order.
        editor.putString("natif", item.nom + ":" + item.prenom + ":" + item.dateNaissance + ":" + item.id);
        editor.putInt("type_natif", 1);
        editor.apply();

        // The launching intent is reused as the result, carrying the chosen fields and returnCode
        // 1.
        Intent output = getIntent();
        output.putExtra("nom", nom);
        output.putExtra("prenom", prenom);
        output.putExtra("date_naissance", dateNaissance);
        output.putExtra("id",	selectedId);
        output.putExtra("type_natif", 1);
        output.putExtra("returnCode", 1);
        setResult(Activity.RESULT_OK, output);
        finish();
    }
}
