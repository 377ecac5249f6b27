/*
 * Helpers that play both the user and Android in the tests. start runs the splash and then the
 * main screen. open builds the screen a parent has just started for a result, after checking its
 * class. close hands the child's result back to the parent. enter drives the details form's
 * dialogs and drop-downs. Every step ends with settle, so posted work and b_2's work are finished
 * before the next step or assertion. The order matters: open needs a start request the parent has
 * not yet used, and close needs the result the child has set.
 */
package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.b_2;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** What a user does in the tests: start the app, open a screen from another, go back, fill the form. */
final class Flows {

    /** Runs the main looper until the billing stand-in's background work has answered. */
    static void settle() {
        // Each round idles the main looper and then waits on b_2. Work that b_2 posts back is run
        // in the next round, and the final idle runs whatever the fourth wait posted. Deeper
        // chains than that get no more rounds.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            b_2.awaitForTest();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher screen, as Android does, and returns the main screen. */
    static MainActivity start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The sleep is in real time, 2300 ms past the splash's wait, so its delayed start is due
        // when settle idles the looper.
        Thread.sleep(2300);
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Starts the app and enters Julie (F, Paris, 14/07/1990 12:30, summer time) on the first-run form. */
    static MainActivity startWithJulie() throws InterruptedException {
        MainActivity main = start();
        Coordonnees form = open(main, Coordonnees.class);
        enter(form, "Julie", false, 1990, 7, 14, 12, 30, "France", "75 Paris", "Paris");
        close(main, form);
        return main;
    }

    /** Opens Acheter from the bottom navigation, waits out its 3 s guard and taps product. */
    static Acheter buy(MainActivity main, int product) {
        main.findViewById(R.id.acheter).performClick();
        Acheter acheter = open(main, Acheter.class);
        // Advancing the clock 4 s clears the 3 s guard with a second to spare, so the product tap
        // is acted on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        acheter.findViewById(product).performClick();
        settle();
        return acheter;
    }

    /** Robolectric has no print spooler: keeps the last job handed to the print manager. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * These fields are static because each PrintManager gets its own shadow instance, while
         * the tests read one shared place. ChapterScreensTest clears jobName after each test.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            // No PrintJob is returned. The tests only read jobName and adapter.
            return null;
        }
    }

    /** The screen that parent has just started for a result. */
    static <T extends Activity> T open(Activity parent, Class<T> screen) {
        // Reading the next start-for-result request uses it up, so each started screen can be
        // opened once. The class check stops a wrong screen before anything is built.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        settle();
        return child;
    }

    /** Hands what child set as its result back to parent, as Android does once child finished. */
    static void close(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // The child's own intent identifies which request this result answers, so the parent's
        // onActivityResult receives the child's result code and data just as Android would deliver
        // them.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /** Picks label from the suggestions of field, as a tap in its drop-down list does. */
    static void pick(AutoCompleteTextView field, String label) {
        // The tap focuses the field; Robolectric's activity keeps its own record of that.
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        // The drop-down's adapter holds the suggestions, which the form fills from its earlier
        // picks.
        ListAdapter adapter = field.getAdapter();
        int position = 0;
        while (!label.equals(adapter.getItem(position))) position++;
        // A throwaway ListView gives the listener a parent whose adapter holds the items, as a
        // real drop-down does. The position is also passed as the row id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(adapter);
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    /** Fills the details form (region null for a country without states) and presses OK twice. */
    static void enter(Coordonnees form, String firstName, boolean male, int year, int month, int day,
                      int hour, int minute, String country, String region, String city) {
        form.prenomInput.setText(firstName);
        form.genreGroup.check(male ? R.id.radio_masculin : R.id.radio_feminin);
        // Focusing the date field makes the form show its date dialog, which is then taken as the
        // latest dialog.
        form.dateInput.requestFocus();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a month of 7 is passed as 6.
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        form.heureInput.requestFocus();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        form.paysInput.requestFocus();
        pick(form.paysInput, country);
        // codePays is set by the country pick. France uses the department field, and every other
        // country uses the state field.
        if (region != null) pick("FR".equals(form.codePays) ? form.deptInput : form.etatInput, region);
        pick(form.villeInput, city);
        form.okButton.performClick();
        // The first OK may open a check dialog. If it is showing, its close button dismisses it,
        // and the second OK then saves. Without the dialog, the second tap is made anyway.
        AlertDialog check = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (check != null && check.isShowing()) check.findViewById(R.id.id_bt_fermer).performClick();
        settle();
        form.okButton.performClick();
        settle();
    }
}
