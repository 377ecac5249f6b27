/*
 * Covers the main screen. It checks launch from the splash, buttons labelled from the chapitre
 * array, and each button starting its screen with the right extras. It also checks that read
 * markers survive a rotation and are cleared for a new person, that the chart type menu is saved
 * in preferences, and that the rating prompt follows the apprater preferences. Child results are
 * mostly fed in directly through receiveResult, with the returnCode values the main screen reads,
 * so the child screen never has to run.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import model.BirthRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void reset() {
        com.android.billingclient.api.b_2.resetForTest();
    }

    @Test
    public void splashOpensMainWhichAsksDetailsAndLabelsButtons() throws Exception {
        MainActivity main = Flows.start();
        assertEquals(MainActivity.class.getName(), main.getIntent().getComponent().getClassName());
        String[] labels = main.getResources().getStringArray(R.array.chapitre);
        // buttonIds and the chapitre array run in the same order over the 12 buttons.
        for (int i = 0; i < 12; i++)
            assertEquals(labels[i], ((Button) main.findViewById(main.buttonIds[i])).getText().toString());
        Coordonnees form = Flows.open(main, Coordonnees.class);
        assertEquals(1, form.getIntent().getIntExtra("type_natif", 0));

        // Code 1000 replaces the main screen with the warning.
        shadowOf(main).receiveResult(form.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("returnCode", 1000).putExtra("message", "Erreur"));
        Intent warning = shadowOf(main).getNextStartedActivity();
        assertEquals(Avertissement.class.getName(), warning.getComponent().getClassName());
        assertEquals("Erreur", warning.getStringExtra("message"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashLeftDuringItsWaitOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed during the wait and the splash is then torn down. When the wait later
        // runs out, no activity may be started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(2300);
        Flows.settle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void eachButtonOpensItsScreenWithExtras() throws Exception {
        MainActivity main = Flows.startWithJulie();
        Class<?>[] screens = {ListeNatifs.class, Coordonnees.class, AfficheTexte.class, Caractere.class,
                Caractere.class, Diagnostic.class, Caractere.class, Caractere.class, Caractere.class,
                AfficheTexte.class, Technique.class, ZoomCarte.class};
        for (int i = 0; i < 12; i++) {
            Intent sent = click(main, main.buttonIds[i]);
            assertEquals(screens[i].getName(), sent.getComponent().getClassName());
            // Indexes 2 to 9 are the chapter buttons, and no_chapitre is the index minus one.
            // Index 2 gives chapter 1 and index 9 gives chapter 8.
            if (i >= 2 && i <= 9) {
                assertEquals(i - 1, sent.getIntExtra("no_chapitre", 0));
                assertEquals(main.libelle[i], sent.getStringExtra("title"));
                assertEquals("Julie", sent.getStringExtra("prenom"));
            }
        }
        assertEquals(1, click(main, R.id.id_coordonnees).getIntExtra("type_natif", 0));
        // The technique screen gets the record id itself, which loads back as the first person.
        long id = click(main, R.id.id_technique).getLongExtra("id", 0);
        assertEquals("Julie", BirthRecord.findById(main, id, 1).firstName);
        Intent chart = click(main, R.id.id_carte);
        assertEquals(main.libelle[11], chart.getStringExtra("title"));
        assertEquals(1, chart.getIntExtra("type_carte", 0));
        // The chart extra packs the record's birth data, place and first name into one
        // colon-joined string.
        assertEquals("1990:7:14:12:30:0:48.856600:2.352200:0:2.000000:Julie", chart.getStringExtra("data"));
    }

    @Test
    public void chapterReadTurnsReadAndSurvivesRotation() throws Exception {
        MainActivity main = Flows.startWithJulie();
        assertEquals(R.drawable.button, look(main, R.id.id_caractere));
        main.findViewById(R.id.id_caractere).performClick();
        Caractere chapter = Flows.open(main, Caractere.class);
        chapter.onBackPressed();
        Flows.close(main, chapter);
        assertEquals(R.drawable.button3, look(main, R.id.id_caractere));
        assertEquals(R.drawable.button, look(main, R.id.id_psycho));

        Bundle state = new Bundle();
        // Saving state and building a new MainActivity from it plays a rotation. deja[1] and the
        // read background must both survive.
        main.onSaveInstanceState(state);
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        Flows.settle();
        assertEquals(1, turned.deja[1]);
        assertTrue("read look kept on rotation", isRead(turned, R.id.id_caractere));
        assertFalse(isRead(turned, R.id.id_coordonnees));

        // A person saved from the details form (code 1) starts with every chapter unread.
        View details = turned.findViewById(R.id.id_coordonnees);
        // The click goes through the button's listener, so it happens whether or not the button is
        // enabled.
        shadowOf(details).getOnClickListener().onClick(details);
        Coordonnees form = Flows.open(turned, Coordonnees.class);
        Flows.enter(form, "Paul", true, 1985, 3, 5, 8, 7, "France", "69 Rhône", "Lyon");
        Flows.close(turned, form);
        assertEquals(R.drawable.button, look(turned, R.id.id_caractere));
    }

    @Test
    @Config(qualifiers = "w820dp-h1280dp")
    public void chartTypeMenuKeepsOneCheckedAndSavesType() throws Exception {
        MainActivity main = Flows.start();
        Menu menu = main.optionsMenu;
        SharedPreferences prefs = main.getSharedPreferences("online.dalvalor.miroir2.prefs", 0);
        // Each selection flips the type, whichever item is chosen. Starting from 1, the three
        // selections give 2, 1 and 2, with exactly one item checked each time and prefs matching.
        main.onOptionsItemSelected(menu.findItem(R.id.carte_americaine));
        assertChecked(menu, 2);
        assertEquals(2, prefs.getInt("type_carte", 0));
        main.onOptionsItemSelected(menu.findItem(R.id.carte_americaine));
        assertChecked(menu, 1);
        assertEquals(1, prefs.getInt("type_carte", 0));
        main.onOptionsItemSelected(menu.findItem(R.id.carte_europeenne));
        assertChecked(menu, 2);

        // A wide screen reads the saved type back on the next start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals(2, next.card_type);
        assertChecked(next.optionsMenu, 2);
    }

    @Test
    public void ratingPromptAfterTwentyReturnsAndSevenDays() throws Exception {
        MainActivity main = Flows.startWithJulie();
        // The form's check dialog is the latest one after setup. As long as it stays the latest,
        // no rating prompt has opened.
        AlertDialog formCheck = ShadowAlertDialog.getLatestAlertDialog();
        Intent chapter = click(main, R.id.id_caractere);
        SharedPreferences rater = main.getSharedPreferences("apprater", 0);
        // 19 returns with the first launch pushed 8 days back are not enough. The 20th return
        // opens the prompt.
        returns(main, chapter, 19);
        eightDaysAgo(rater);
        assertSame(formCheck, ShadowAlertDialog.getLatestAlertDialog());
        returns(main, chapter, 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        // "Rate": opens the app's page in the store.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        prompt.findViewById(R.id.bt_rater1).performClick();
        Flows.settle();
        assertFalse(prompt.isShowing());
        assertEquals("market://details?id=online.dalvalor.miroir2", shadowOf(main).getNextStartedActivity().getDataString());
        eightDaysAgo(rater);
        // After "Rate" the prompt appears again once 20 more returns and 8 days have passed.
        returns(main, chapter, 20);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        // "Later": the seven days start again.
        prompt.findViewById(R.id.bt_rater2).performClick();
        Flows.settle();
        assertFalse(prompt.isShowing());
        // "Later" resets date_firstlaunch to now, within 1000 ms.
        assertEquals(System.currentTimeMillis(), rater.getLong("date_firstlaunch", 0), 1000);
        returns(main, chapter, 20);
        // 20 returns inside the new seven days open no new dialog.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // "Never": no prompt again, whatever the count and the days.
        eightDaysAgo(rater);
        // The count carried over from the 20 returns above is already enough, so once the days
        // pass a single return opens a new prompt.
        returns(main, chapter, 1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, second);
        second.findViewById(R.id.bt_rater3).performClick();
        Flows.settle();
        assertTrue(rater.getBoolean("dontshowagain", false));
        eightDaysAgo(rater);
        returns(main, chapter, 20);
        // After "Never", 20 returns and 8 days still open nothing, and the last dialog stays
        // hidden.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(second.isShowing());
    }

    /** Clicks the button through its listener (the list button is disabled) and returns what it started. */
    private static Intent click(MainActivity main, int id) {
        View button = main.findViewById(id);
        shadowOf(button).getOnClickListener().onClick(button);
        // Returns the intent of main's latest start-for-result request and uses that request up.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Hands main n returns of chapter 2 (code 3), as Caractere's back does. */
    private static void returns(MainActivity main, Intent chapter, int n) {
        // returnCode 3 with last_choice 2 is the result Caractere's back sends. Each call counts
        // as one return for the rating prompt.
        for (int i = 0; i < n; i++)
            shadowOf(main).receiveResult(chapter, Activity.RESULT_OK,
                    new Intent().putExtra("returnCode", 3).putExtra("last_choice", 2));
        Flows.settle();
    }

    private static void eightDaysAgo(SharedPreferences rater) {
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
    }

    private static int look(Activity main, int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static boolean isRead(Activity main, int id) {
        int look = look(main, id);
        // A read button may carry either the button3 drawable or the fd_bt3 color, and both count
        // as read.
        return look == R.drawable.button3 || look == R.color.fd_bt3;
    }

    private static void assertChecked(Menu menu, int type) {
        // Exactly one of the two items is checked: European for type 1, American for type 2.
        assertEquals(type == 1, menu.findItem(R.id.carte_europeenne).isChecked());
        assertEquals(type == 2, menu.findItem(R.id.carte_americaine).isChecked());
    }
}
