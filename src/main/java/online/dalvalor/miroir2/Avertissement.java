/*
 * Shows an error notice in one TextView: the closing caution text, a blank line, then the
 * error-info label and the caller's "message" extra, with a close button handled by
 * CloseClickListener.
 */
package online.dalvalor.miroir2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.astro.CloseClickListener;
import base.BaseActivity;

/**
 * affiche un message d'avertissement avec un bouton de fermeture
 */
public class Avertissement extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.avertissement);
        Intent parametres = getIntent();
        String contenu = getResources().getString(R.string.error_info) + " ";
        // A missing extra appears as the word "null", since String.valueOf turns a null reference
        // into that text.
        String msgErr = String.valueOf(parametres.getStringExtra("message"));
        contenu += msgErr;
        String msgFin = getResources().getString(R.string.caution_fin);
        contenu = msgFin + "\n\n" + contenu;
        TextView texte = findViewById(R.id.message_avertissement);
        texte.setText(contenu);
        Button droite = findViewById(R.id.id_bt_fermer);
        droite.setOnClickListener(new CloseClickListener(this, 2));
    }
}
