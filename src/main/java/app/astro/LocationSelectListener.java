package app.astro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import online.dalvalor.miroir2.Coordonnees;

// OnItemClickListener associé aux AutoCompleteTextView
// Mode 0 : listing des villes
// Autre mode : listing des états
public final class LocationSelectListener implements AdapterView.OnItemClickListener {

    /**
     * Mode 0 handles city picks. Any other value handles state picks.
     */
    public final int mode;
    public final Coordonnees owner;

    public LocationSelectListener ( Coordonnees coordonnees_init, int mode_init ) {

        // Constructeur
        this.mode = mode_init;
        this.owner = coordonnees_init;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        InputMethodManager imm;

        switch( this.mode ) {

            // Mode 0 : listage des villes
            case 0:

                     // Sélection d'une ville
                     this.owner.villeNom = (String) parent.getItemAtPosition(position);
                     // The selected city is stored and shown. Form step 12 then makes the
                     // validation button visible.
                     this.owner.villeInput.setText(this.owner.villeNom);
                     // formulaire de saisie de géolocalisation
                     this.owner.formulaire = 12;
                     // Visibilité du bouton de validation
                     this.owner.okButton.setVisibility(View.VISIBLE);

                     // fermer le soft keyboard
                     imm = (InputMethodManager) this.owner.getSystemService(Context.INPUT_METHOD_SERVICE);
                     //noinspection ConstantConditions
                     imm.hideSoftInputFromWindow(this.owner.getCurrentFocus().getWindowToken(), 0);
                break;

            // Autre mode : listing des états
            default:

                // Sélection d'un état : nom et code de l'état
                String etat = (String) parent.getItemAtPosition(position);
                this.owner.etatInput.setText(etat);
                // formulaire de saisie de géolocalisation
                this.owner.formulaire = 11;

                // Remise à zéro de la ville et des données associées si l'état change
                if (this.owner.etatNom.length() > 0 && this.owner.etatNom.compareTo(etat) != 0) {
                    // The city and its data are cleared only when a previous state existed and
                    // differs from the new one. The first pick, or picking the same state again,
                    // keeps the city.
                    this.owner.villeInput.setText("");
                    this.owner.codeDst = "";
                    this.owner.villeNom = "";
                    this.owner.dstOffset = 0.d;
                    this.owner.zoneOffset = 0.d;
                    this.owner.longitude = 0.d;
                    this.owner.latitude = 0.d;
                }
                // This must come after the comparison above, which reads the previous name.
                this.owner.etatNom = etat;

                // Récupération du code de l'état
                GeoRepository geoRepository = this.owner.geoRepository;
                String codePays = this.owner.codePays;
                // This reuses the repository's shared database field, also written by
                // GeoRepository, and closes it again before loadVilles runs.
                geoRepository.database = geoRepository.helper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                String[] cols = {"code"};
                String cond = "pays=? AND etat=?";
                builder.setTables("etats");
                // String.valueOf keeps the bind arguments non-null; a null code is bound as the
                // text "null".
                Cursor cursor = builder.query(geoRepository.database, cols, cond,
                        new String[]{String.valueOf(codePays), String.valueOf(etat)}, null, null, null);
                // codeEtat becomes null when no row matches both the country and the state.
                String codeEtat = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("code")) : null;
                cursor.close();
                geoRepository.database.close();
                this.owner.codeEtat = codeEtat;

                // codeEtat is already set here, so the city list loads for the new state.
                this.owner.villeInput.requestFocus();
                this.owner.loadVilles();
                break;

        }
    }
}
