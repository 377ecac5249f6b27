/*
 * Opens a date picker when the birth date field gains focus. The picker starts from the day, month
 * and year held in the shared Coordonnees and is bounded between 1 January 1600 and now. The
 * chosen date goes to a BirthDateListener built on the same Coordonnees.
 */
package app.astro;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import online.dalvalor.miroir2.Coordonnees;
import online.dalvalor.miroir2.R;

// OnFocusChangeListener qui ouvre un DatePickerDialog à la prise de focus
public final class BirthDateFocusListener implements View.OnFocusChangeListener {

    public final Coordonnees coords;

    public BirthDateFocusListener ( Coordonnees coordonnees_init ) {

        // constructeur
        this.coords = coordonnees_init ;

    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        if(hasFocus) {

            this.coords.hideKeyboard();

            // Si aucune date n'est saisie, prendre date du jour pour l'affichage du DatePicker
            if(this.coords.jour==0 && this.coords.mois==0 && this.coords.annee==0) {
                Calendar cal = Calendar.getInstance();
                this.coords.jour = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from 0, so adding 1 stores 1 to 12; for example, March
                // gives 2 and is stored as 3, and the dialog calls below subtract 1 again.
                this.coords.mois = cal.get(Calendar.MONTH) + 1;
                this.coords.annee = cal.get(Calendar.YEAR);
            }

            DatePickerDialog dialog = new DatePickerDialog(this.coords /* activité */, R.style.DialogTheme,
                    new BirthDateListener(this.coords), this.coords.annee, this.coords.mois-1, this.coords.jour);

            // Date du jour en object Calendar
            Calendar maxDate = Calendar.getInstance();

            // DatePickerDialog ne propose pas des années futures
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

            // Date minimale
            Calendar minDate = Calendar.getInstance();
            // Month 0 is January; only the date is changed, and the current time of day from
            // getInstance is kept.
            minDate.set(1600, 0, 1);
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

            // When all three stored parts are positive, the picker shows the stored date;
            // otherwise it shows today.
            if(this.coords.jour>0 && this.coords.mois>0 && this.coords.annee>0)
                dialog.getDatePicker().updateDate(this.coords.annee, this.coords.mois-1, this.coords.jour);
            else {
                Calendar cal = Calendar.getInstance();
                int yy = cal.get(Calendar.YEAR),
                        mm = cal.get(Calendar.MONTH) + 1,
                        dd = cal.get(Calendar.DAY_OF_MONTH);
                dialog.getDatePicker().updateDate(yy,mm-1,dd);
            }

            dialog.show();

        }
    }

}
