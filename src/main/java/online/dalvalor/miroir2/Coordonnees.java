package online.dalvalor.miroir2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.astro.BirthDateFocusListener;
import app.astro.BirthPlaceSelectListener;
import app.astro.FieldFocusListener;
import app.astro.FormClickListener;
import app.astro.GenderCheckListener;
import app.astro.GeoDatabaseHelper;
import app.astro.GeoRepository;
import app.astro.LocationSelectListener;

import model.BirthRecord;

import forms.FormIndex;

/**
 * <code>Coordonnees</code> proposes the form whih enables the user to enter birth place name, date and time
 * 
 */

public class Coordonnees extends Activity {
	public final static int 	DEFAULT_VALUE   = 0;
/**
 * Bundle save key's etat indicates a state value (UF for France) has to be entered 
 */
	public 	  Boolean 	    avecEtat,
					    	etatChecked;
/**
 * Number of the form which has to be displayed
 */
	public       int           formulaire;
/**
 * Entered value for year
 */
	public       int 			annee,
/**
 * Entered value for month
 */	
			    	    	mois,
/**
 * Entered value for day
 */
			    	    	jour,
/**
 * Entered value for hour
 */
			    	    	heure,
/**
 * Entered value for minute
 */
			    	    	minute,
/**
 * Type passed by the caller in type_natif
 */
			    	    	typeNatif;
	public       double   latitude,
	                        longitude,
			    	        zoneOffset,
			    	        dstOffset;
/**
 * Entered city name
 */
	public	   String	    villeNom;
	public	   String       codeEtat,
			    	    	codePays;
/**
 * Gender, "F" for female
 */
	public       String    sexe,
/**
 * Entered state name
 */
		                    etatNom,
/**
 * Entered country name
 */
		                    paysNom;
/**
 * List of cities
 */
	public       List<String> villeList;   				 		   	        			   
/**
 * List of countries
 */
	public       String   paysList[];
/**
 * Entered values for names
 */
	public       String nomValue,
	                     prenomValue,
	                     dateNaissance,
	                     codeDst;
/**
 *  Application's SharedPreferences */
	public       SharedPreferences prefs;
/**
 * Simple way to communicate with a geo database
 */
	public       GeoRepository geoRepository;
/**
 * Id of the user's record
 */
	public       long      idUser;
/**
 * List of selectable values for cities, departments and states
 */
	public ArrayAdapter<String> villeAdapter,
	                             deptAdapter;
/**
 * The field which contains a birth date
 */
	public	      EditText      dateInput,
/**
 * The field which contains a birth time
 */
								heureInput,
/**
 * The field which contains a first name
 */
	                            prenomInput,
/**
 * The field which contains a name
 */
								nomInput;
/**
 * The field which contains a birth country
 */
    public       AutoCompleteTextView paysInput,
/**
 * The field which contains a birth city
 */
		        	                     villeInput,
/**
 * The field which contains a birth department
 */
						    	         deptInput,
/**
 * The field which contains a birth state
 */
								         etatInput;
/**
 * The button which is clicked for applying work
 */
	public       Button        okButton;
/**
 * Grouped radio buttons which contains a 'male' and a 'female' only radio
 */
	public       RadioGroup    genreGroup; 				 		   
	public       Context       appContext;
   
/**
 * Hides the virtual keyboard on smartphone	
 */
	public final void hideKeyboard() {
	    // Check if no view has focus:
	    View view = this.getCurrentFocus();
	    // getCurrentFocus() returns null when no view has focus, and then there is no window token
	    // to hide the keyboard from.
	    if (view != null) {
	        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}

/**
 * Displays the department (France) or state input and fills its suggestions for the selected country
 */

    public final void showRegionFields() {
/**
 *  if entered country code equals French ISO code, we are in France and the entered place is a French department
 */
        if (codePays.compareTo("FR") == 0) {
            ((TextView) findViewById(R.id.dept_naissance)).setVisibility(View.VISIBLE);
            deptInput.setVisibility(View.VISIBLE);
            deptInput.requestFocus();
            // The repository is created on demand with the application context when none exists
            // yet.
            if (geoRepository == null) {
                geoRepository = new GeoRepository(appContext);
            }
/**
 * Retrieves the departments of the country
 */
    		List<String> listeDept = geoRepository.listStates(codePays);
    		// The existing adapter is cleared and refilled instead of replaced, so the view bound
    		// to it keeps the same instance. One adapter, deptAdapter, serves both the department
    		// and the state field, and is bound to the field shown.
    		if (deptAdapter == null) {
                deptAdapter = new ArrayAdapter<>(Coordonnees.this, android.R.layout.simple_list_item_1, listeDept);
            } else {
                deptAdapter.clear();
                for (int index = 0; index < listeDept.size(); index++) {
                    deptAdapter.add(listeDept.get(index));
                }
                deptAdapter.setNotifyOnChange(true);
            }
            deptInput.setAdapter(deptAdapter);
            // Suggestions appear from the first typed character.
            deptInput.setThreshold(1);
            deptInput.requestFocus();
    		deptInput.setOnItemClickListener(new BirthPlaceSelectListener(this, 0));      	
        } else {
/**
 *  Else we are not in France, and the place entered is a state or a province
 */
            ((TextView) findViewById(R.id.etat_naissance)).setVisibility(View.VISIBLE);
            etatInput = (AutoCompleteTextView) findViewById(R.id.etat);
            etatInput.setVisibility(View.VISIBLE);
            etatInput.setFocusable(true);
/**
 * Retrieves the states of the country
 */
    		List<String> listeEtat = geoRepository.listStates(codePays);
    		// This branch reuses deptAdapter, so an adapter first built for departments is
    		// refilled here with states.
    		if (deptAdapter == null) {
                deptAdapter = new ArrayAdapter<>(Coordonnees.this, android.R.layout.simple_list_item_1, listeEtat);
            } else {
                deptAdapter.clear();
                for (int index = 0; index < listeEtat.size(); index++) {
                    deptAdapter.add(listeEtat.get(index));
                }
                deptAdapter.setNotifyOnChange(true);
            }
            etatInput.setAdapter(deptAdapter);
            etatInput.setThreshold(1);
            etatInput.requestFocus();
    		etatInput.setOnItemClickListener(new LocationSelectListener(this, 1));
        }
    }
    
	 /***************************************************************************
     Saisie du lieu de naissance*/

 public final void loadVilles() {
/**
 * We read the text entered in the city field
 */
        villeInput.getText().toString();
/**
 * We check if <code>villeList</code> has not been initialized
 */
        if (villeList == null) {
/**
 * First call: we get the cities of the current country and state
 */
        	villeList = geoRepository.listCities(codePays, codeEtat);       	
        	// A null or empty result leaves the city field's adapter and listener unchanged.
        	if ((villeList != null) && (!villeList.isEmpty())) {
                if (villeAdapter == null) {
                    villeAdapter = new ArrayAdapter<>(Coordonnees.this, android.R.layout.simple_list_item_1, villeList);
                    villeInput.setAdapter(villeAdapter);
                } else {
                    villeAdapter.clear();
                    for (int index = 0; index < villeList.size(); index++) {
                        villeAdapter.add(villeList.get(index));
                    }
                    villeAdapter.setNotifyOnChange(true);
                }
/**
 * Depending of the list size we set the number of characters before the drop down shows.
 */
                if (villeList.size() > 5) {
                	villeInput.setThreshold(2);
                } else {
                	villeInput.setThreshold(0);                	
                }
            	villeInput.requestFocus();
        		villeInput.setOnItemClickListener(new LocationSelectListener(this, 0));
        	}
        } else {
/**
 * The list already exists: we reload the cities of the current country and state
 */
        	villeList = geoRepository.listCities(codePays, codeEtat);
            if (villeAdapter == null) {
                villeAdapter = new ArrayAdapter<>(Coordonnees.this, android.R.layout.simple_list_item_1, villeList);
                villeInput.setAdapter(villeAdapter);
            } else {
                villeAdapter.clear();
                 for (int index = 0; index < villeList.size(); index++) {
                     villeAdapter.add(villeList.get(index));
                 }
                 villeAdapter.setNotifyOnChange(true);
            }
        }
        }
  /**
   * View's restoration event */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
      
	  super.onRestoreInstanceState(savedInstanceState);
      formulaire = savedInstanceState.getInt("formulaire");
      // The bundle holds a position, not the form number itself; FormIndex.ordinal() turned the
      // number into that position on save, and FormIndex.NUMBERS maps it back.
      formulaire = FormIndex.NUMBERS[formulaire];
      
      String chaine;

      chaine = savedInstanceState.getString("nom");

      if (chaine != null && chaine.length () > 0) {
          nomValue = chaine;

          nomInput.setText (nomValue);
      }

      chaine = savedInstanceState.getString("prenom");

      if (chaine != null && chaine.length () > 0) {
          prenomValue = chaine;

          prenomInput.setText (prenomValue);
      }     
      chaine = savedInstanceState.getString("sexe");

      if (chaine != null && chaine.length() > 0) {
          sexe = chaine;

          genreGroup = (RadioGroup) findViewById(R.id.Genre);

          if (sexe.compareTo("F") == 0) {
              genreGroup.check(R.id.radio_feminin);
          } else {
              genreGroup.check(R.id.radio_masculin);
          }
      }

      int entier = savedInstanceState.getInt("J");

      // A stored 0 counts as "not entered", so the field keeps its current value.
      if (entier > 0) {
          jour = entier;
      }

      entier = savedInstanceState.getInt("M");

      if (entier > 0) {
          mois = entier;
      }

      entier = savedInstanceState.getInt("A");

      if (entier > 0) {
          annee = entier;
      }

      if (jour > 0 && mois > 0 && annee > 0) {
          // Day, month and year each must be positive before the date is shown. For example, 5, 3
          // and 1984 give "05/03/1984".
          dateInput.setText (String.format (Locale.ENGLISH, "%02d/%02d/%d",  jour,  mois,  annee));
      }

      entier = savedInstanceState.getInt("HE");

      if (entier > 0) {
          heure = entier;
      }

      entier = savedInstanceState.getInt("MI");

      if (entier > 0) {
          minute = entier;
      }

      if (heure > 0 || minute > 0) {
          // Either part being positive is enough. For example, 9 and 5 give "09:05", and with both
          // at 0 the field is left as it is.
          heureInput.setText (String.format (Locale.ENGLISH, "%02d:%02d",  heure,  minute));
      }
      chaine = savedInstanceState.getString("pays");

      if (chaine != null && chaine.length() > 0) {
          paysNom = chaine;
          codePays = savedInstanceState.getString("code_pays");
          paysInput.setText (paysNom);
      }
      
      avecEtat = savedInstanceState.getBoolean("avec_etat");      
      chaine = savedInstanceState.getString("etat");
      if (chaine != null && chaine.length() > 0) {
          etatNom = chaine;
          etatInput.setText(chaine);
          codeEtat = savedInstanceState.getString("code_etat");
          if (codePays.compareTo("FR") == 0) {
              ((TextView) findViewById(R.id.dept_naissance)).setVisibility(View.VISIBLE);
              deptInput.setVisibility(View.VISIBLE);
              // The French department field shows codeEtat, the code, while the state field below
              // shows the name.
              deptInput.setText(codeEtat);
          } else {
              ((TextView) findViewById(R.id.etat_naissance)).setVisibility(View.VISIBLE);
              etatInput = (AutoCompleteTextView) findViewById(R.id.etat);
              etatInput.setVisibility(View.VISIBLE);
              etatInput.setText(etatNom);
          }
       } else {
          // When a state is required but none was saved, the region field is reopened and the
          // method returns early. The city step is skipped because the city list depends on
          // codeEtat.
          if (avecEtat) {
              showRegionFields();
              return;
          }
       }
       chaine = savedInstanceState.getString("ville");
       if (chaine != null && chaine.length() > 0) {
          villeNom = chaine;
          villeInput.setText (chaine);
       } else {
    /**
    * Method which retrieves the cities of the current country and state
    */
          loadVilles();
       }
   }

/**
 * View's saving values event 
 */

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {

       // Nothing is written while formulaire is still 1, the value onCreate sets. On restore,
       // missing int keys then read as 0 and missing strings as null, which the checks below treat
       // as "not entered".
       if (formulaire != 1){
    	   /**
    	    * We stack the index of the form.
    	    */
           savedInstanceState.putInt("formulaire", FormIndex.ordinal(formulaire));
           
           savedInstanceState.putString("nom", nomValue);
           savedInstanceState.putString("prenom", prenomValue);
           savedInstanceState.putString("sexe", sexe);
           savedInstanceState.putInt("J", jour);
           savedInstanceState.putInt("M", mois);
           savedInstanceState.putInt("A", annee);
           savedInstanceState.putInt("HE", heure);
           savedInstanceState.putInt("MI", minute);
           savedInstanceState.putString("pays", paysNom);
           savedInstanceState.putString("code_pays", codePays);
           savedInstanceState.putBoolean("avec_etat", avecEtat);
           savedInstanceState.putString("etat", etatNom);
           savedInstanceState.putString("code_etat", codeEtat);
           savedInstanceState.putString("ville", villeNom);
           savedInstanceState.putLong("id", idUser);
        }
        // super is called last so the view hierarchy state is saved in the same bundle whether or
        // not the form values were written.
        super.onSaveInstanceState(savedInstanceState);
    }

   /**
    * Retour à la fenêtre appelante*/

   @Override
   public void onBackPressed(){
   	
   	Intent returnIntent = new Intent();

    // Backing out returns blank fields, id -1 and returnCode 1 under RESULT_OK. The caller must
    // use these values, not the result code, to tell a cancel from a save.
    returnIntent.putExtra("nom", "");
    returnIntent.putExtra("prenom", "");
    returnIntent.putExtra("date_naissance", "");
    returnIntent.putExtra("sexe", "");
    returnIntent.putExtra("id", -1);
   	returnIntent.putExtra("returnCode", 1);
	// Clearing the grant flags makes sure the result carries no URI read or write permission.
	returnIntent.removeFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
	returnIntent.removeFlags (Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    setResult(RESULT_OK,returnIntent);
	// finish() is called before the default back handling, so the result set above is the one
	// delivered.
	finish();
       super.onBackPressed();
   }
       /***************************************************************************
        Initialisation du formulaire et insertion des valeurs de pays*/

        @Override
        public void onCreate(Bundle savedInstanceState) {
		Cursor curseur = null;
		int i=0;
		super.onCreate (savedInstanceState);
        // With formulaire at 1, onSaveInstanceState adds no form keys until another value is
        // assigned.
        formulaire =  1;
        setContentView(R.layout.coordonnees);
        // The name label and field are hidden, so the record keeps the generated name.
        findViewById(R.id.texte_nom).setVisibility(View.GONE);
        findViewById(R.id.nom).setVisibility(View.GONE);
        appContext = getApplicationContext();
        idUser = 0;
        villeAdapter = null;
        deptAdapter = null;
        avecEtat =	etatChecked = false;
    	Intent intentionRetour = getIntent();
    	if (intentionRetour.hasExtra("id_user")) {
      	   idUser = intentionRetour.getLongExtra("id_user", 0);
    	}
    	typeNatif = intentionRetour.getIntExtra("type_natif", 0);
    	prefs = getSharedPreferences("online.dalvalor.miroir2.prefs", MODE_PRIVATE); 
         
        dateInput = (EditText)findViewById(R.id.date);
        heureInput = (EditText)findViewById(R.id.heure);
        prenomInput = (EditText)findViewById(R.id.prenom);
        nomInput = (EditText)findViewById(R.id.nom);
        paysInput = (AutoCompleteTextView)findViewById(R.id.pays);
        villeInput = (AutoCompleteTextView)findViewById(R.id.ville);
        deptInput = (AutoCompleteTextView)findViewById(R.id.dept);
        etatInput = (AutoCompleteTextView)findViewById(R.id.etat);
        // Starting from empty strings instead of null lets the length checks and compareTo calls
        // run before any entry.
        codeEtat = villeNom =  codePays = etatNom = paysNom = sexe= "";
        prenomValue = "";
        annee = mois = jour = heure = minute = 0;
/**Set the record name (generic one) */
    	int valeur = BirthRecord.countUsers(this, 1);
 		// The generated name is the count of type-1 records plus one. For example, 3 records give
 		// "NAME4".
 		nomValue = String.format(Locale.getDefault(), "NAME%d", valeur+1);
    	nomInput.setText(nomValue);
    	
/**
 * Geo database access
 */
        geoRepository = new GeoRepository(this);
        genreGroup = (RadioGroup) findViewById(R.id.Genre);
    	genreGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
/**
 *  affectation aux champs de saisies les listeners
 */
        dateInput.setOnFocusChangeListener(new BirthDateFocusListener(this));
        heureInput.setOnFocusChangeListener(new FieldFocusListener(this, 0));
        okButton = (Button)findViewById(R.id.button_ok);
        /**
         *  le listener OK
         **************************************************************************/
        okButton.setOnClickListener(new FormClickListener(this, intentionRetour, 1));
/**
 *  Reads the country names from the geo database
 */
        geoRepository.database = geoRepository.helper.getReadableDatabase();
    	SQLiteQueryBuilder requete = new SQLiteQueryBuilder ();
		String[] colonnes = {"nom"};
    	requete.setTables("pays");
    	curseur = requete.query(geoRepository.database, colonnes, "", null,
				null, null, null);
    	// paysList is sized to the row count, and i fills it in cursor order.
    	paysList = new String[curseur.getCount()];
    	if (curseur.getCount() != 0) {
    		while (curseur.moveToNext()) {
    			// getColumnIndexOrThrow throws IllegalArgumentException if the pays table has no
    			// nom column.
    			paysList[i] = curseur.getString (curseur.getColumnIndexOrThrow("nom"));
    			i++; 
    		}
    	}
    	curseur.close();
    	geoRepository.database.close();
/**
 *  RAZ the older Geo databases if application is upgraded
 */
    	int oldFileVersion =  prefs.getInt("oldVersionGeo", 0);
    	// This cleanup runs once. It starts while oldVersionGeo is still 0 and stores 1 at the
    	// end, so later launches skip it.
    	if (oldFileVersion == 0) {
    		GeoDatabaseHelper mDbHelper = geoRepository.helper;
        	// This throws NullPointerException before any file is touched if the repository has no
        	// database helper.
        	Objects.requireNonNull(mDbHelper);
        	File oldFile;
        	// count takes the values 1 and 2, so the files removed are "geo.sqlite" and then
        	// "geo2.sqlite" in db_path.
        	for (int count = 1; count < 3; count++) {
                String fileString;
                 if (count == 1) {
                	 fileString = mDbHelper.db_path + "geo.sqlite";
                 } else {
                	 fileString = mDbHelper.db_path + String.format(Locale.getDefault(), "geo%d.sqlite", count);
                 }
                 oldFile = new File(fileString);
                 if (oldFile.exists()) {
                	 oldFile.delete();
                 }
             }
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putInt("oldVersionGeo", oldFileVersion + 1);
        	// apply() writes the preference asynchronously. The in-memory value is updated at
        	// once, so a later read in this process sees 1.
        	editor.apply();        		
    	}
		//insertion de la liste des pays dans l'adaptateur
    	ArrayAdapter<String> paysAdapter = new ArrayAdapter<String> (Coordonnees.this, android.R.layout.simple_list_item_1, paysList);
    	 paysInput.setAdapter(paysAdapter);
    	 //seuil utilisé pour afficher les pays à partir du 1er caractère
    	 paysInput.setThreshold(1);
    	 paysInput.setOnFocusChangeListener(new FieldFocusListener(this, 1));
		paysInput.setOnItemClickListener(new BirthPlaceSelectListener(this, 1));

 	}

}
