/*
 * Picks the screen for a tapped main-screen button and launches it through the owner's result
 * launcher. The button's position in buttonIds decides: 0 opens the people list and 1 the
 * coordinates form. The technique and chart buttons are recognised by view id. Any other position
 * becomes a chapter number one lower. Every intent carries that button's label from libelle as its
 * title.
 */
package astro;

import android.content.Intent;
import android.view.View;

import java.util.Locale;

import online.dalvalor.miroir2.AfficheTexte;
import online.dalvalor.miroir2.Caractere;
import online.dalvalor.miroir2.Coordonnees;
import online.dalvalor.miroir2.Diagnostic;
import online.dalvalor.miroir2.ListeNatifs;
import online.dalvalor.miroir2.MainActivity;
import online.dalvalor.miroir2.R;
import online.dalvalor.miroir2.Technique;
import online.dalvalor.miroir2.ZoomCarte;

/**
 * Click listener of the main screen's 12 buttons (kind 0): opens the screen of the button for a
 * result. Chapters 1 and 8 show in AfficheTexte, chapter 4 in Diagnostic, the others in Caractere.
 */
public final class ChapterClickListener implements View.OnClickListener {

    public final MainActivity owner;
    public final int kind;

    public ChapterClickListener(MainActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        MainActivity m = owner;
        int index = 0;
        while (m.buttonIds[index] != v.getId()) index++;
        Intent intent;
        if (index == 0) {
            intent = new Intent(m, ListeNatifs.class);
        } else if (index == 1) {
            intent = new Intent(m, Coordonnees.class).putExtra("type_natif", 1);
        } else if (v.getId() == R.id.id_technique) {
            intent = new Intent(m, Technique.class).putExtra("id", m.currentUser.id);
        } else if (v.getId() == R.id.id_carte) {
            // Packs the chart into one colon-separated string: date, time, a 0, latitude,
            // longitude, a 0, the total offset (zone plus daylight saving) and the first name.
            // Locale.ROOT keeps '.' as the decimal mark, and %f writes six decimals, as in
            // 48.850000.
            intent = new Intent(m, ZoomCarte.class).putExtra("type_carte", m.card_type)
                    .putExtra("data", String.format(Locale.ROOT, "%d:%d:%d:%d:%d:0:%f:%f:0:%f:%s",
                            m.currentUser.year, m.currentUser.month, m.currentUser.day, m.currentUser.hour,
                            m.currentUser.minute, m.currentUser.latitude, m.currentUser.longitude,
                            m.currentUser.timeZoneOffset + m.currentUser.daylightSaving, m.currentUser.firstName));
        } else {
            // Index 2 becomes chapter 1, so chapters count up from 1.
            int chapter = index - 1;
            Class<?> screen = chapter == 1 || chapter == 8 ? AfficheTexte.class
                    : chapter == 4 ? Diagnostic.class : Caractere.class;
            intent = new Intent(m, screen).putExtra("no_chapitre", chapter)
                    .putExtra("prenom", m.currentUser.firstName);
        }
        intent.putExtra("title", m.libelle[index]);
        m.activityResultLauncher.launch(intent);
    }
}
