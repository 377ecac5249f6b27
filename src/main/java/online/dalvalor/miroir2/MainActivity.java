/*
 * Drives the main screen. It loads the person named in the "natif" preference, runs
 * ChartCalculator and Horoscope on their birth data, writes the resulting chapter texts and tables
 * into shared preferences, and styles a grid of twelve buttons from the purchase count, the user
 * count and the int flags in deja. Screens started here report back through
 * activityResultLauncher, whose callback branches on an integer "returnCode" extra. refreshChart
 * and the returnCode 1 branch repeat the same calculate, build and store sequence, and both end in
 * updateButtons, which needs libelle, deja and appContext to be set first in onCreate. The options
 * menu switches between two card types, kept in card_type and saved under "type_carte".
 */
package online.dalvalor.miroir2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import base.BaseActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.astro.BillingSetupListener;
import astro.ChapterClickListener;
import app.astro.ChartCalculator;
import app.astro.CloseClickListener;
import app.astro.DialogButtonListener;
import app.astro.FormClickListener;
import app.astro.Horoscope;
import app.astro.NonEmptyStringPredicate;
import app.astro.PurchaseHistoryListener;
import app.astro.StringArrayFactory;
import app.astro.UserDatabaseHelper;

import model.BirthRecord;

import util.IgnoredPurchasesListener;

import colors.ColorHelper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class MainActivity extends BaseActivity {

    /**
     * Main preferences store opened in onCreate. prefsEditor is a single editor kept for the whole
     * life of the activity, so refreshChart, the card-type menu handlers and onDestroy all add to
     * and apply the same edit batch.
     */
    public  SharedPreferences  prefs;
    public  SharedPreferences.Editor prefsEditor;

    public   Context appContext;
    public   Menu    optionsMenu;
    public   AlertDialog  dialog;
    /**
     * Parsed from the fourth colon-separated field of the "natif" preference, and carried through
     * saved instance state under the key "id".
     */
    public long userId;

    public ChartCalculator    chartCalculator ;
    public BirthRecord        currentUser ;
    /**
     * Set in onCreate to 1, 2 or 3 from the screen width in dp. Only values other than 1 let the
     * stored card type be used; at 1, card_type is forced to 1.
     */
    public    int screenSize;
    /**
     * Twelve int flags where 1 marks an entry. updateButtons styles the button at index i from
     * deja[i - 2], so deja[0] drives the third button. Only the first eleven entries are saved and
     * restored with the instance state.
     */
    public  int[]  deja ;
    /**
     * Button captions from the R.array.chapitre resource, indexed like buttonIds. libelle[0] is
     * also the title passed to Coordonnees.
     */
    public  String[]  libelle ;

    /**
     * Read from the "achats" preference, which the first run sets to 0. While it is 0, the print
     * item is disabled and the details button stays disabled.
     */
    public    int achats ;
    public    int user_count;
    public static final int DEFAULT_CHOICE = 0 ;
    public    int   last_choice = DEFAULT_CHOICE;

    /**
     * Holds 1 or 2. Type 1 pairs with the carte_europeenne menu item and type 2 with
     * carte_americaine.
     */
    public    int card_type ;

    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Index order matters: 0 is the list button, 1 the details button, and 2 to 11 are the buttons
     * styled from deja[i - 2]. onCreate and updateButtons walk all twelve entries.
     */
    public  final int [] buttonIds = {
                   R.id.id_liste  ,
                   R.id.id_coordonnees  ,
                   R.id.id_temperament  ,
                   R.id.id_caractere  ,
                   R.id.id_psycho  ,
                   R.id.id_diagnostic  ,
                   R.id.id_realisation  ,
                   R.id.id_synthese  ,
                   R.id.id_dominantes  ,
                   R.id.id_profil  ,
                   R.id.id_technique ,
                   R.id.id_carte ,
    };

    /**
     * Registered in an instance initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Every screen launched from here reports back through the
     * callback below.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher;
    {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.i("CONSOLE", "resultCode = " + result.getResultCode());
                // Results without an Intent are only logged. Everything below reads "returnCode"
                // with a default of 0, and 0 matches no branch.
                if (result.getData() != null) {
                    Intent data = result.getData();
                    int returnCode = data.getIntExtra("returnCode", 0);
                    Log.i("CONSOLE", "2) resultCode = " + returnCode);
                    // Shows Avertissement with the returned message, then finishes this activity
                    // so the main screen is not kept behind it.
                    if (returnCode == 1000) {
                        String message = data.getStringExtra("message");
                        Intent intent = new Intent(MainActivity.this, Avertissement.class);
                        intent.putExtra("message", message);
                        startActivity(intent);
                        MainActivity.this.finish();
                    } else if (returnCode == 4) {
                        // Code 4 flags deja[8], which updateButtons maps to the button at index
                        // 10.
                        deja[8] = 1;
                        updateButtons(true);
                    } else if (returnCode == 3) {
                        // last_choice counts from 1, so a returned 3 flags deja[2]. The default 0
                        // flags nothing and also skips the rating prompt logic.
                        last_choice = data.getIntExtra("last_choice", DEFAULT_CHOICE);
                        if (last_choice > DEFAULT_CHOICE) {
                            deja[last_choice - 1] = 1;
                            updateButtons(true);
                            //---------------------------------------------------
                            //       Rateapp
                            //---------------------------------------------------
                            Activity context = MainActivity.this;

                            SharedPreferences  prefs      = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                            // Once dontshowagain is true, the callback returns here before any
                            // counter is touched.
                            if (prefs.getBoolean("dontshowagain", false)) return;
                            SharedPreferences.Editor editor = prefs.edit();

                            // This counts these chapter returns, not app launches. On the first
                            // pass, date_firstlaunch is stamped so the waiting week is measured
                            // from then.
                            long launch_count = prefs.getLong("launch_count", 0) + 1;
                            editor.putLong("launch_count", launch_count);
                            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                            if (date_firstLaunch == 0) {
                                date_firstLaunch = System.currentTimeMillis();
                                editor.putLong("date_firstlaunch", date_firstLaunch);
                            }
                            if (launch_count >= 20) {
                                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week. It still
                                // fits in an int before being added to the long timestamp.
                                if (System.currentTimeMillis() >= date_firstLaunch + (7 * 24 * 60 * 60 * 1000)) {
                                    AlertDialog.Builder aboutDialog = new AlertDialog.Builder(context,R.style.CustomDialogTheme);
                                    LayoutInflater inflater = context.getLayoutInflater();
                                    final View     layout   = inflater.inflate(R.layout.apprater, null);
                                    aboutDialog.setView(layout);
                                    AlertDialog dialog = aboutDialog.create();

                                    Button rateButton = (Button) layout.findViewById(R.id.bt_rater1);
                                    rateButton.setOnClickListener(new CloseClickListener(dialog,1));
                                    rateButton.setOnClickListener(new DialogButtonListener(context,dialog, 0));
                                    Button laterButton = (Button) layout.findViewById(R.id.bt_rater2);
                                    laterButton.setOnClickListener(new FormClickListener(editor, dialog, 0));
                                    Button neverButton = (Button) layout.findViewById(R.id.bt_rater3);
                                    neverButton.setOnClickListener(new DialogButtonListener(editor, dialog, 1));
                                    dialog.show();
                                    // Showing the dialog restarts the cycle: the date is reset and
                                    // the count goes back to 0. Another 20 returns and another
                                    // week are then needed before it shows again.
                                    editor.putLong("date_firstlaunch", System.currentTimeMillis());
                                    editor.putLong("launch_count", 0L);
                                }
                            }
                            // Applied whether or not the dialog showed, so the incremented count
                            // is always stored on this path.
                            editor.apply();
                        }
                    } else if (returnCode == 5) {
                        // Edition coordonnées
                        Intent intent = new Intent(MainActivity.this, Coordonnees.class).putExtra("type_natif", 1);
                        // Reopens Coordonnees in type_natif 1 mode with the first caption as
                        // title. Its result comes back through this same callback.
                        intent.putExtra("title", libelle[0]);
                        MainActivity.this.activityResultLauncher.launch(intent);

                    } else if (returnCode == 10) {
                        finish();

                    } else if (returnCode == 9) {
                        // Code 9 flags deja[9], which styles the last button, at index 11.
                        deja[9] = 1;
                        updateButtons(true);

                    } else if (returnCode == 1) {
                        // An id of 0 or less changes nothing here except the details button
                        // background set just below.
                        long id = data.getLongExtra("id", 0);
                        findViewById(R.id.id_coordonnees).setBackgroundResource(R.color.fd_bt);

                        if (id > 0) {
                            user_count = BirthRecord.countUsers(appContext, 1);
                            // findById may return null. In that case the branch ends by disabling
                            // the chapter buttons through updateButtons(false).
                            currentUser   = BirthRecord.findById(appContext,id,1);
                            if (optionsMenu != null)
                                optionsMenu.findItem(R.id.tout_imprimer).setVisible(true);
                            if (currentUser != null) {
                               chartCalculator = new ChartCalculator();


                                // All three flags are set before calculate, so the chart data
                                // passed to Horoscope.buildAll carries houses, planets and
                                // aspects.
                                chartCalculator.withHouses = true;
                                chartCalculator.withPlanets = true;
                                chartCalculator.withAspects = true;



                                chartCalculator.calculate(currentUser.day, currentUser.month, currentUser.year, currentUser.hour,
                                        currentUser.minute, currentUser.latitude, currentUser.longitude,
                                        currentUser.timeZoneOffset, currentUser.daylightSaving, 1);

                                // A fresh editor on the same preferences file, separate from
                                // prefsEditor. It is applied once, after the tables below are
                                // written.
                                SharedPreferences.Editor editor = getSharedPreferences("online.dalvalor.miroir2.prefs", MODE_PRIVATE).edit();

                                //------------------------------------------------
                                //               Les horoscopes
                                //------------------------------------------------
                                Horoscope horoscope = new Horoscope();
                                // Unlike refreshChart, only gender is copied into the chart data
                                // here; the name and country fields are not set.
                                chartCalculator.data.gender = MainActivity.this.currentUser.gender;
                                horoscope.buildAll(chartCalculator.data);

                                // Loading a person flags deja[0] and clears deja[1] to deja[10].
                                // After the reload, only the third button shows the flagged style.
                                deja[0] = 1;
                                for (int i = 0; i <= 7; i++) {
                                    // Keys run from Chapitre1 to Chapitre8. Locale.ENGLISH keeps
                                    // the digit ASCII whatever the device locale is.
                                    String cle = String.format(Locale.ENGLISH, "Chapitre%d", i + 1);
                                    // The stream path is used only above API 24. Older devices go
                                    // through removeEmptyStrings, which drops null and empty
                                    // entries.
                                    if (Build.VERSION.SDK_INT > 24)
                                        horoscope.sectionTexts[i] = Arrays.stream(horoscope.sectionTexts[i]).filter(NonEmptyStringPredicate.INSTANCE).toArray(StringArrayFactory.INSTANCE);
                                    else
                                        horoscope.sectionTexts[i] = removeEmptyStrings(horoscope.sectionTexts[i], horoscope.sectionTexts[i].length);
                                    // Entries are joined with ':', so a section holding {"x", "y"}
                                    // is stored as "x:y".
                                    String newXml = TextUtils.join(":", horoscope.sectionTexts[i]);
                                    editor.putString(cle, newXml);
                                    // Only written once, alongside Chapitre4. diagParagraphCount is
                                    // the value left after buildAll.
                                    if (i == 3) {
                                        editor.putInt("max_parag_diag", horoscope.diagParagraphCount);
                                    }
                                }
                                editor.putString("TabElement", horoscope.formatElementPercentages());
                                editor.putString("TabProfil", horoscope.formatPercentages());
                                editor.putString("Technique", horoscope.buildDescription(chartCalculator.data));
                                editor.apply();
                                // achats is reloaded from preferences before updateButtons reads
                                // it to decide the details button state.
                                achats = prefs.getInt("achats", 0);

                                user_count = BirthRecord.countUsers(appContext,1);
                                for (int i = 1; i < 11; i++) {
                                    deja[i] = 0;
                                }
                                updateButtons(true);
                                String titre;
                                // Gender "H" selects the masculine wording. This title also
                                // carries hour and minute: a birth on 05/03/1990 at 14:07 shows
                                // "05/03/1990 - 14H07'".
                                if (MainActivity.this.currentUser.gender.compareTo("H") == 0)
                                    titre = String.format(Locale.getDefault(), "%s né le %02d/%02d/%d - %02dH%02d'", MainActivity.this.currentUser.firstName, MainActivity.this.currentUser.day, MainActivity.this.currentUser.month, MainActivity.this.currentUser.year, MainActivity.this.currentUser.hour, MainActivity.this.currentUser.minute);
                                else
                                    titre = String.format(Locale.getDefault(), "%s née le %02d/%02d/%d - %02dH%02d'", MainActivity.this.currentUser.firstName, MainActivity.this.currentUser.day, MainActivity.this.currentUser.month, MainActivity.this.currentUser.year, MainActivity.this.currentUser.hour, MainActivity.this.currentUser.minute);
//--------------------------------------------------
//   Ajout des infos de dates de l'utilisateur
//--------------------------------------------------
                                TextView view = (TextView) MainActivity.this.findViewById(R.id.id_main_title);
                                view.setText(titre);

                            } else
                                updateButtons(false);
                        }
                    } else if (returnCode == 20) {
                        // Code 20 acts only when the stored purchase count is above 0. It enables
                        // the details button and the print item, restyles buttons 1 to 10, then
                        // calls refreshChart. That call needs currentUser and optionsMenu to be
                        // set.
                        achats = prefs.getInt("achats", 0);
                        if (achats > 0) {
                            Button button1 = (Button) MainActivity.this.findViewById(R.id.id_coordonnees);
                            button1.setEnabled(true);
                            button1.setVisibility(View.VISIBLE);
                            achats = prefs.getInt("achats", 0);

                            user_count = BirthRecord.countUsers(appContext,1);
                            updateButtons(true);
                            optionsMenu.findItem(R.id.tout_imprimer).setEnabled(true);
                            optionsMenu.findItem(R.id.tout_imprimer).setIcon(R.mipmap.ic_print_white_18dp);
                            // The loop starts at 1, so the list button keeps the style
                            // updateButtons gave it. Buttons 1 to 10 get the plain background and
                            // text colour, overriding the flagged styles; buttonIds[11] is not
                            // touched.
                            for (int i = 1; i < 11; i++) {
                                Button button;
                                button = (Button) MainActivity.this.findViewById(buttonIds[i]);
                                if (i == 0 && user_count == 1 && achats == 1)
                                    button.setVisibility(View.GONE);

                                button.setBackgroundResource(R.color.fd_bt);
                                Context context = appContext;
                                // getColor with a theme argument needs API 23, so older devices
                                // use the overload without a theme.
                                button.setTextColor(Build.VERSION.SDK_INT >= 23
                                        ? context.getResources().getColor(R.color.texte, context.getTheme())
                                        : context.getResources().getColor(R.color.texte));

                            }
                            refreshChart();
                        }
                    }
                }

            }
        };
       activityResultLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public   void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Mode 0 is MODE_PRIVATE. prefsEditor is created once here and reused for the life of the
        // activity.
        prefs = getSharedPreferences("online.dalvalor.miroir2.prefs",0);
        prefsEditor = prefs.edit();

        Resources res  = getApplicationContext().getResources();
        DisplayMetrics outMetrics = res.getDisplayMetrics();

        setContentView(R.layout.main);
        Log.i("BILLING", "Entrée dand setupBillingClient");

        this.billingClient = new com.android.billingclient.api.b_2 (null,this, IgnoredPurchasesListener.INSTANCE);
        Log.i("BILLING", "client ok");
       this.billingClient.b(new BillingSetupListener (this));

        // Width in dp: 1080 px at density 2.625 gives 411, so screenSize is 1; 1280 px at density
        // 2 gives 640, so screenSize is 2.
        int screenWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        if (screenWidth >= 800)
            screenSize = 3;
        else if (screenWidth >= 600)
            screenSize = 2;
        else screenSize = 1;

        deja = new int[12];
        for(int i= 0 ; i <12 ;i++) deja[i] = 0;

        BottomNavigationView navigation = (BottomNavigationView ) this.findViewById(R.id.navigation);
        // Bottom navigation selections go to a PurchaseHistoryListener built with this activity.
        PurchaseHistoryListener listener = new PurchaseHistoryListener(this);
        navigation.setOnItemSelectedListener(listener);

// Default type

        if (screenSize != 1) card_type = prefs.getInt("type_carte", 1);
        else card_type = 1;
        Calendar  cal = Calendar.getInstance();

        boolean  valide = prefs.getBoolean("Valide", false );

        // Runs on first launch only. It marks initialisation done, records the current day as
        // "inscription" in unpadded day/month/year form, and starts achats at 0.
        boolean  init = prefs.getBoolean( "initialisation",false );
        if( !init )
        {       prefsEditor.putBoolean("initialisation", true);
            String       date = String.format(Locale.getDefault(),"%d/%d/%d"
                    , cal.get(Calendar.DAY_OF_MONTH)
                    , (cal.get(Calendar.MONTH) + 1)
                    , cal.get(Calendar.YEAR) );
            prefsEditor.putString("inscription",date);
            prefsEditor.putInt("achats", 0);

            prefsEditor.apply();

        }

        // Read after the first-run block. apply updates the in-memory preferences at once, so a
        // new install sees the 0 just stored.
        achats = prefs.getInt("achats", 0 );

// Liste des utilisateurs
        user_count = BirthRecord.countUsers(this,1);

        // Must be set before updateButtons below, which passes it to ColorHelper for every button
        // colour.
        appContext = getApplication();

        int color;
        if (Build.VERSION.SDK_INT >= 23) color =  getApplication().getResources().getColor(R.color.fd_bt2,appContext.getTheme());
        else color =  getApplication().getResources().getColor(R.color.fd_bt2);

        chartCalculator = null;
        this.userId = 0;

        // Loaded before the button loop and updateButtons, both of which index into it.
        libelle = getResources().getStringArray(R.array.chapitre);

        for(int i = 0; i < 12; i++)
        {
            // Each of the twelve buttons gets a ChapterClickListener built with this activity and
            // 0.
            View button = findViewById(buttonIds[i]);
            button.setOnClickListener(new ChapterClickListener(this, 0));
            button.setBackgroundResource(R.color.fd_bt);

        }

        // Chapter buttons start disabled. They are enabled once a chart has been built by
        // refreshChart or by the code 1 result.
        updateButtons(false);

        // natif holds colon-separated fields. Fields 0 and 1 are the names used in the query, and
        // field 3 is the numeric id: "A:B:x:7" gives userId 7.
        String natif = prefs.getString("natif", "");
        if (natif != null && natif.length() > 0) {
            String[] tags = natif.split(":");
            userId = Integer.parseInt(tags[3]);
            if (userId > 0) {
                String nom = tags[0];
                String prenom = tags[1];
                BirthRecord dbUser = null;

                SQLiteOpenHelper   usersHelper = new UserDatabaseHelper(MainActivity.this);
                SQLiteDatabase dbUsers   =  usersHelper.getReadableDatabase();
                // Looks the person up by the two name fields, not by the id. Only the first
                // matching row is used.
                Cursor cursor  =  dbUsers.query("users",
                        new String[]{"nom", "prenom", "sexe", "date_naissance", "heure_naissance", "pays", "etat",
                                "ville", "dst", "code_pays", "code_etat", "latitude", "longitude", "dtu", "ete", "id"},
                        "nom = ? AND prenom = ?", new String[]{nom, prenom}, null, null, null);
                // A null cursor is only logged, leaving dbUser null, so no chart is built.
                if( cursor == null )
                    Log.i("User:","GetUserByName : cursor nul!!! (" +nom+"," + prenom+")");
                else
                {
                    if (cursor.moveToFirst()) {
                        // Fill utilisateur
                        dbUser = new BirthRecord(cursor);
                    }
                    cursor.close();
                    dbUsers.close();
                    usersHelper.close();
                }
                currentUser = dbUser;
                if (currentUser != null) {
                    // refreshChart compares gender with "H", so a missing gender is defaulted to
                    // "H" first.
                    if (currentUser.gender == null) currentUser.gender = "H";
                    refreshChart();
                }
            }
        }
        else
        {
            // Edition coordonnées
            Intent intent =   new Intent(this, Coordonnees.class).putExtra("type_natif", 1);
            // With no stored natif, the details form opens straight away. When it returns code 1
            // with an id, the callback loads that person.
            intent.putExtra("title", libelle[0]);
            activityResultLauncher.launch(intent);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if( screenSize >= 0)
            getMenuInflater().inflate(R.menu.main,  menu );
        else
            getMenuInflater().inflate(R.menu.main, menu);

        // Kept so the result callback and the item handlers can reach the print and card-type
        // items. It stays null until the menu is created.
        optionsMenu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
//Valider les préférences
        prefsEditor.apply();
        // Flushes anything still pending on the shared prefsEditor when the activity goes away.
        prefsEditor.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if ( id == R.id.tout_imprimer) {
            // Printing needs a loaded person with a first name and a birth date. Otherwise the
            // item is reported as not handled.
            if (currentUser != null && currentUser.firstName != null && currentUser.birthDate != null) {
                Intent intent = new Intent(this, Imprimer.class);

                intent.putExtra("title", "Imprimer");
                intent.putExtra("prenom", currentUser.firstName);
                intent.putExtra("jn", currentUser.day);
                intent.putExtra("mn", currentUser.month);
                intent.putExtra("an", currentUser.year);
                intent.putExtra("he", currentUser.hour);
                intent.putExtra("mi", currentUser.minute);
                intent.putExtra("sexe", currentUser.gender);
                intent.putExtra("date_naissance",currentUser.birthDate);
                // Launched through the same launcher, so whatever Imprimer returns goes through
                // the returnCode branches.
                activityResultLauncher.launch(intent);
                return true;
            } else return false;

        } else if (id == R.id.carte_europeenne) {
            // Unchecking the European item while on type 1 switches to type 2, and checking it
            // while on type 2 switches back to 1. Any other combination leaves card_type
            // unchanged.
            boolean set = false;
            if (item.isChecked()) {
                item.setChecked(false);
                if ( card_type == 1) {
                    card_type = 2;
                    set = true;
                }
            } else {
                item.setChecked(true);
                if( card_type == 2 ) {
                    card_type = 1;
                    set = true; ;
                }
            }
            // Both items are then set from card_type, so exactly one is checked whatever the
            // toggle did to this item.
            MenuItem eu = optionsMenu.findItem(R.id.carte_europeenne);
            MenuItem us = optionsMenu.findItem(R.id.carte_americaine);
            if (card_type == 2) {
                eu.setChecked(false);
                us.setChecked(true);
            } else {
                eu.setChecked(true);
                us.setChecked(false);
            }
            // Saved only when card_type actually changed.
            if(set) {
//Mise à jour des préférences
                prefsEditor.putInt("type_carte", card_type);
                prefsEditor.apply();
            }
            return true;
        } else if (id == R.id.carte_americaine) {
            // Mirror of the European handler: unchecking on type 2 goes to 1, and checking on type
            // 1 goes to 2.
            boolean set = false;
            if (item.isChecked()) {
                item.setChecked(false);
// Désélectionné
                if (card_type == 2) {
                    card_type = 1;
                    set = true;
                }

            } else {
//Selectionné
                item.setChecked(true);
                if( card_type == 1 ) {
                    card_type = 2;
                    set = true;
                }
            }
            MenuItem eu = optionsMenu.findItem(R.id.carte_europeenne);
            MenuItem us = optionsMenu.findItem(R.id.carte_americaine);
            if (card_type == 2) {
                eu.setChecked(false);
                us.setChecked(true);
            } else {
                eu.setChecked(true);
                us.setChecked(false);
            }
            if(set) {
//Mise à jour des préférences
                prefsEditor.putInt("type_carte", card_type);
                prefsEditor.apply();
            }
            return true;
        }
        // Resynchroniser les coches des types de carte
        MenuItem eu = optionsMenu.findItem(R.id.carte_europeenne);
        MenuItem us = optionsMenu.findItem(R.id.carte_americaine);
        if (card_type == 2) {
            eu.setChecked(false);
            us.setChecked(true);
        } else {
            eu.setChecked(true);
            us.setChecked(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Checks the item matching card_type each time the menu is about to show.
        if (screenSize >= 0) {
            if (card_type == 1)
                menu.findItem(R.id.carte_europeenne).setChecked(true);
            else
                menu.findItem(R.id.carte_americaine).setChecked(true);
        }


        // With no purchases, the print item is disabled and shown with the grey icon. The code 20
        // result path enables it again.
        if (achats == 0) {
            menu.findItem(R.id.tout_imprimer).setEnabled(false);
            menu.findItem(R.id.tout_imprimer).setIcon(R.mipmap.ic_print_grey_18dp);
        }
        return true;
    }


    @Override
    public void     onRestoreInstanceState(final Bundle b )
    {
        super.onRestoreInstanceState(b);

// 1) Id utilisateur
        userId= b.getLong("id");

// 2) Reprendre les chapitres validés
        String deja_b = b.getString("deja");
        // onSaveInstanceState writes eleven "n:" pieces, for example "1:0:0:0:0:0:0:0:0:0:0:".
        // split drops the trailing empty piece, leaving eleven numbers.
        if(deja_b != null)
        {
            String[] coches = deja_b.split(":");
            for(int i = 0; i < 11; i++ )
            {
                deja[i] = Integer.parseInt(coches[i]);
                if( deja[i] > 0)
                    findViewById(buttonIds[i + 2]).setBackgroundResource(R.color.fd_bt3);
            }
        }
    }

    @Override
    public   void    onSaveInstanceState(final Bundle b )
    {
// Chapitres validés
        StringBuilder chaine = new StringBuilder();
        // Only deja[0] to deja[10] are saved; deja[11] is left out.
        for(int i = 0; i < 11; i++ ) chaine.append(String.format(Locale.getDefault(),
                "%d:", deja[i]));
        b.putString("deja", chaine.toString());
// Id utilisateur
        b.putLong("id", userId);
        super.onSaveInstanceState(b);
    }

    //////////////////////////////////////////////
    //               Refresh Data
    //////////////////////////////////////////////
    public final void        refreshChart() {
//---------------------------------------------------------------
//   Calculer le Thème
//---------------------------------------------------------------
        chartCalculator = new ChartCalculator();


        // Requires currentUser with a non-null gender, since every input below is read from it. It
        // stores the same Chapitre1 to Chapitre8, max_parag_diag, TabElement, TabProfil and
        // Technique entries as the code 1 branch, and leaves deja untouched.
        chartCalculator.withHouses = true;
        chartCalculator.withPlanets = true;
        chartCalculator.withAspects = true;

        chartCalculator.calculate(currentUser.day, currentUser.month, currentUser.year, currentUser.hour,
               currentUser.minute, currentUser.latitude, currentUser.longitude,
               currentUser.timeZoneOffset, currentUser.daylightSaving, 1);


        Horoscope horoscope = new Horoscope();
        // Name and country are copied into the chart data before buildAll, which the code 1 result
        // branch does not do.
        chartCalculator.data.name =  currentUser.firstName;
        chartCalculator.data.gender = currentUser.gender;
        chartCalculator.data.countryName = currentUser.countryName;
        chartCalculator.data.countryCode = currentUser.countryCode;
        horoscope.buildAll(chartCalculator.data);


        for (int i = 0; i <= 7; i++) {
            String cle = String.format(Locale.ENGLISH, "Chapitre%d", i + 1);
            if(Build.VERSION.SDK_INT > 24) horoscope.sectionTexts[i] = Arrays.stream(horoscope.sectionTexts[i]).filter(NonEmptyStringPredicate.INSTANCE).toArray(StringArrayFactory.INSTANCE);
            else horoscope.sectionTexts[i] = removeEmptyStrings( horoscope.sectionTexts[i],horoscope.sectionTexts[i].length  );
            String xmlFilled = TextUtils.join(":", horoscope.sectionTexts[i] );
            // Writes go through the shared prefsEditor and are applied together once the three
            // tables are added.
            prefsEditor.putString(cle, xmlFilled);
            if( i == 3 ) {
                prefsEditor.putInt("max_parag_diag", horoscope.diagParagraphCount );
            }
        }
        prefsEditor.putString("TabElement", horoscope.formatElementPercentages());
        prefsEditor.putString("TabProfil", horoscope.formatPercentages());
        prefsEditor.putString("Technique", horoscope.buildDescription(chartCalculator.data));
        prefsEditor.apply();

//Mettre à jour l'affichage
        updateButtons(true);
        String titre;
        // Unlike the code 1 title, this one shows the birth date only, without hour and minute.
        if (currentUser.gender.compareTo("H") == 0)
            titre = String.format(Locale.getDefault(), "%s né le %02d/%02d/%d", currentUser.firstName, currentUser.day, currentUser.month, currentUser.year);
        else
            titre = String.format(Locale.getDefault(), "%s née le %02d/%02d/%d", currentUser.firstName, currentUser.day, currentUser.month, currentUser.year);
//--------------------------------------------------
//   Ajout des infos de dates de l'utilisateur
//--------------------------------------------------
        TextView view = findViewById(R.id.id_main_title );
        view.setText(titre);
    }

    // Retourne le tableau sans les chaînes nulles ou vides (le même tableau s'il n'y en a pas)
    public final String[] removeEmptyStrings(final String src[], int len)
    {
        int i , e;
        String xml[];
        // Uses two passes: the first counts the kept entries, the second copies them in order. len
        // must not exceed src.length. For {"a", "", null, "b"} with len 4, the count is 2 and the
        // result is {"a", "b"}.
        e = 0;
        for (i = 0; i < len; i++) if( src[i] != null && !src[i].isEmpty()  )  e++;
        if( e == len ) return src;
        xml = new String[e];
        e = 0;
        for (i = 0; i < len; i++)
        {
            if( src[i] != null && !src[i].isEmpty() )  {
                xml[e] = src[i];
                e++;
            }
        }
        return xml;
    }

    public final void
    updateButtons( boolean enabled )
    {
        Button button;

        // Every button takes its caption from libelle at the same index. The enabled argument
        // applies only to indexes 2 to 11, since the list and details buttons follow their own
        // counts.
        for(int i=0; i< 12; i++)  {
            button = (Button) findViewById(buttonIds[i]);

            if(buttonIds[i] == R.id.id_coordonnees ) {
                button.setText(libelle[i]);
                     // Disabled when nothing is bought or when user_count equals achats. With
                     // achats 3 and 2 users it is enabled; with achats 3 and 3 users it is
                     // disabled.
                     if(  achats == 0 || user_count == achats )
                {
                    button.setEnabled(false);
                    button.setTextColor(ColorHelper.getColor(appContext, R.color.grey));
                    button.setBackgroundResource(R.drawable.button2);
                }
                else
                {
                    button.setEnabled(true);
                    button.setTextColor(ColorHelper.getColor(appContext, R.color.note));
                    button.setBackgroundResource(R.drawable.button);

                }
            }
            else {
                if (buttonIds[i] == R.id.id_liste) {
                    button.setText(libelle[i]);
                    // The list button needs more than one stored user to be enabled.
                    if (user_count > 1) {
                        button.setEnabled(true);
                        button.setTextColor(ColorHelper.getColor(appContext, R.color.note));
                        button.setBackgroundResource(R.drawable.button);
                    } else {
                        button.setEnabled(false);
                        button.setTextColor(ColorHelper.getColor(appContext, R.color.grey));
                        button.setBackgroundResource(R.drawable.button2);
                    }
                } else {
                    button.setEnabled(enabled);

                    // Index i reads deja[i - 2]. A 1 gives the button3 drawable with background3
                    // text; any other value gives the normal button drawable with note text.
                    if (deja[i - 2] == 1) {
                        button.setText(libelle[i]);
                        button.setBackgroundResource(R.drawable.button3);
                        button.setTextColor(ColorHelper.getColor(appContext, R.color.background3));
                    } else {
                        button.setText(libelle[i]);
                        button.setBackgroundResource(R.drawable.button);
                        button.setTextColor(ColorHelper.getColor(appContext, R.color.note));
                    }
                }
            }
        }
    }



}
