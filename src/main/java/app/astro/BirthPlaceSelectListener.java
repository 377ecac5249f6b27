/*
 * Handles a pick in a birthplace autocomplete list and writes the choice into the shared
 * Coordonnees form: mode 0 takes a department label, and any other mode takes a country name. When
 * the new choice differs from the one stored, both paths clear the city and its coordinates and
 * offsets, so a city is not kept with another region. A country pick also looks up its code and
 * state flag in the geographic database, then either shows the region fields or loads cities at
 * once, as a department pick does.
 */
package app.astro;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import online.dalvalor.miroir2.Coordonnees;
import online.dalvalor.miroir2.R;

// OnItemClickListener associé aux AutoCompleteTextView
// Mode 0 : listing des départements (code et nom)
// Autre mode : listing des pays
public final class BirthPlaceSelectListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final Coordonnees owner;

    public BirthPlaceSelectListener ( Coordonnees coordonnees_init, int mode_init ) {

        // Constructeur
        this.mode = mode_init;
        this.owner = coordonnees_init;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        int L=0;

        switch( this.mode ) {

            // Mode 0 : listing des départements
            case 0:

                // Sélection d'un département : code et nom
                String et = (String) parent.getItemAtPosition(position);
                this.owner.formulaire = 11;

                // Le libellé sélectionné est affiché dans le champ département
                this.owner.deptInput.setText(et);
                // The label must be a code, a space, then the name; for example, "75 Paris" gives
                // code "75" and name "Paris". Without a space, indexOf returns -1 and substring
                // throws.
                L = et.indexOf(" ");
                String codeDepartement = et.substring(0, L);
                String nomDepartement = et.substring(L + 1, et.length());

                // An empty stored name means this is the first pick, so nothing is cleared;
                // picking the same name again keeps the city.
                if (this.owner.etatNom.length() > 0) {
                    if (nomDepartement.compareTo(this.owner.etatNom) != 0) {
                        this.owner.villeInput.setText("");
                        this.owner.codeDst = "";
                        this.owner.villeNom = "";
                        this.owner.longitude = 0.d;
                        this.owner.zoneOffset = 0.d;
                        this.owner.dstOffset = 0.d;
                        this.owner.latitude = 0.d;

                    }
                }

                // affectation du nom de l'état et du code de l'état dans les variables globales
                this.owner.etatNom = nomDepartement;
                this.owner.codeEtat = codeDepartement;

                this.owner.villeInput.requestFocus();
                this.owner.loadVilles();

                break;

            // Autre mode : listing des pays
            default:

                String pays = (String) parent.getItemAtPosition(position);
                // Récupération du code pays
                this.owner.geoRepository.database = this.owner.geoRepository.helper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                String[] cols = {"code", "etat"};
                builder.setTables("pays");
                String cond = "nom=?";
                // stateFlag is reset first, so a country with no matching row leaves it at 0 and
                // takes the no-state path below; cp likewise stays null.
                this.owner.geoRepository.stateFlag = 0;
                Cursor cursor = builder.query(this.owner.geoRepository.database, cols, cond,
                        new String[]{String.valueOf(pays)}, null, null, null);
                String cp = null;
                if (cursor.moveToFirst()) {
                    cp = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                    this.owner.geoRepository.stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow("etat"));
                }
                cursor.close();
                this.owner.geoRepository.database.close();
                // Remise à zéro ville,etat et divers données si pays différent de la saisie précédente
                if (this.owner.paysNom.length() != 0) {
                    if (pays.compareTo(this.owner.paysNom) != 0) {
                        if (this.owner.etatNom.length() > 0) {
                            this.owner.etatNom = "";
                            this.owner.codeEtat = "";
                            // codePays still holds the previous country's code here, since it is
                            // replaced only further down, so this chooses which old field,
                            // department or state, to clear and hide.
                            if (this.owner.codePays.compareTo("FR") == 0) {
                                this.owner.deptInput.setText("");
                                this.owner.deptInput.setVisibility(View.GONE);
                                ((TextView)this.owner.findViewById(R.id.dept_naissance)).setVisibility(View.GONE);
                            } else {
                                this.owner.etatInput.setText("");
                                this.owner.etatInput.setVisibility(View.GONE);
                                ((TextView)this.owner.findViewById(R.id.etat_naissance)).setVisibility(View.GONE);
                            }
                        }
                        this.owner.villeNom = "";
                        this.owner.villeInput.setText("");
                        this.owner.zoneOffset = 0.d;
                        this.owner.dstOffset = 0.d;
                        this.owner.longitude = 0.d;
                        this.owner.latitude = 0.d;
                        this.owner.codeDst = "";
                    }
                }

                this.owner.paysNom = pays;
                this.owner.codePays = cp;
                this.owner.formulaire = 10;
                // The state code and name are cleared on every country pick, whether or not the
                // country changed.
                this.owner.codeEtat = "";
                this.owner.etatNom = "";
                // Si le pays a des états, afficher le champ états/régions
                if (this.owner.geoRepository.stateFlag > 0) {
                    this.owner.avecEtat = Boolean.TRUE;
                    this.owner.showRegionFields();
                } else {
                    this.owner.avecEtat = Boolean.FALSE;
                    this.owner.villeInput.requestFocus();
                    this.owner.loadVilles();
                }
                break;

        }
    }
}
