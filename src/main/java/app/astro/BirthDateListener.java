/*
 * Stores the date chosen in a date picker on the Coordonnees screen and shows it in its date field
 * as dd/MM/yyyy.
 */
package app.astro;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

import online.dalvalor.miroir2.Coordonnees;

public final class BirthDateListener implements DatePickerDialog.OnDateSetListener
{
    public final Coordonnees screen;

    public BirthDateListener(Coordonnees s)
    {
        screen = s;
    }

    @Override
    public final void onDateSet(DatePicker view, int annee, int mois, int jour)
    {
        screen.jour = jour;
        // The picker's month is zero-based, so one is added: picker month 0, day 5, year 1990 is
        // stored as 1 and shown as 05/01/1990.
        screen.mois = mois + 1;
        screen.annee = annee;
        String dateFormat = String.format(Locale.FRENCH, "%02d/%02d/%d", jour, screen.mois, screen.annee);
        screen.dateInput.setText(dateFormat);
    }

}
