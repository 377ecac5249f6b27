package app.astro;

import android.widget.RadioGroup;

import online.dalvalor.miroir2.Coordonnees;

// OnCheckedChangeListener associé au groupe de boutons Homme/Femme
public final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final Coordonnees coords;

    public GenderCheckListener(Coordonnees coordonnees_init) {

        // Constructeur
        this.coords = coordonnees_init;

    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checked) {

        // sexe
        final String[] sexeStr = new String[] {"F","H"};
        // The child index of the checked button picks the letter: index 0 gives "F" and index 1
        // gives "H". An id that is not a child gives -1 and throws ArrayIndexOutOfBoundsException.
        this.coords.sexe = sexeStr[ this.coords.genreGroup.indexOfChild( this.coords.findViewById(checked)) ];

        // Formulaire de date de naissance
        this.coords.formulaire = 4;
        // Saisie de la date de naissance
        this.coords.dateInput.requestFocus();
    }

}
