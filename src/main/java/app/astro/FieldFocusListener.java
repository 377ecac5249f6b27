/*
 * Focus handler for the Coordonnees entry screen, with its behaviour picked by the mode passed to
 * the constructor. Mode 0 opens a time picker when the field gains focus, and a BirthTimeListener
 * writes the chosen time back to the screen. Any other mode checks the typed country when the
 * field loses focus and clears it if no entry of paysList matches.
 */
package app.astro;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Toast;

import online.dalvalor.miroir2.Coordonnees;
import online.dalvalor.miroir2.R;

public final class FieldFocusListener implements View.OnFocusChangeListener
{
    public final int mode;
    public final Coordonnees screen;

    public FieldFocusListener(Coordonnees s, int i)
    {
        mode = i;
        screen = s;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        switch (mode)
        {
            case 0:
                if (hasFocus)
                {
                    screen.hideKeyboard();
                    // The false argument asks for a 12-hour display, and the picker starts from
                    // the screen's stored hour and minute.
                    TimePickerDialog tdpd = new TimePickerDialog(screen, R.style.DialogTheme, new BirthTimeListener(screen), screen.heure, screen.minute, false);
                    if (screen.heure > 0 || screen.minute > 0)
                    {
                        tdpd.updateTime(screen.heure, screen.minute);
                    }
                    tdpd.show();
                }
                break;
            default:
                if (!hasFocus)
                {
                    int stringLen;
                    String entree;
                    entree = screen.paysInput.getText().toString();
                    // Entries shorter than three characters are left as typed and are not checked.
                    if (entree.length() >= 3)
                    {
                        boolean pays_reconnu = false;
                        for (String pays : screen.paysList)
                        {

                            // The entry is compared with the same-length prefix of each country,
                            // case-sensitively. "Fra" and "France" both match "France", but "fra"
                            // and "Francex" do not.
                            if (entree.length() < pays.length())
                                stringLen = entree.length();
                            else
                                stringLen = pays.length();
                            if (entree.compareTo(pays.substring(0, stringLen)) == 0)
                            {
                                pays_reconnu = true;
                                break;
                            }
                        }
                        if (!pays_reconnu)
                        {
                            if (entree.length() > 2)
                            {
                                Toast.makeText(screen.getBaseContext(), "The country of birth has not been recognized. Thank you to resume.", Toast.LENGTH_LONG).show();
                            }
                            // Clearing the field makes the user type the country again.
                            screen.paysInput.setText("");
                        }
                    }
                }
                break;
        }
    }
}
