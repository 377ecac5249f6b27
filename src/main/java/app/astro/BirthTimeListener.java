/*
 * Stores the time chosen in a time picker on the Coordonnees screen and shows it in its time
 * field.
 */
package app.astro;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

import online.dalvalor.miroir2.Coordonnees;

public final class BirthTimeListener implements TimePickerDialog.OnTimeSetListener
{
    public final Coordonnees screen;

    public BirthTimeListener(Coordonnees s)
    {
        screen = s;
    }

    @Override
    public final void onTimeSet(TimePicker view, int heure, int minute)
    {
        screen.heure = heure;
        screen.minute = minute;
        // The picker gives hours 0 to 23, zero-padded here, so 9 and 5 are shown as 09:05.
        String timeString = String.format(Locale.ENGLISH, "%02d:%02d", heure, screen.minute);
        screen.heureInput.setText(timeString);
    }

}
