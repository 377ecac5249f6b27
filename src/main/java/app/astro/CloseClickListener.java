/*
 * Closes a screen according to id. With 0 it finishes Acheter with a result, with 1 it dismisses
 * an AlertDialog, and with any other value it finishes Avertissement with a result. target must be
 * of the type its id expects, or the cast fails on click.
 */
package app.astro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.Objects;

import online.dalvalor.miroir2.Acheter;
import online.dalvalor.miroir2.Avertissement;

public final class CloseClickListener implements View.OnClickListener {
    /**
     * Which action the listener performs.
     *
     */
    public final int id;
    /**
     * @param target
     * the receiver.
     * @param id
     * which action the listener performs.
     */
    public CloseClickListener(Object target, int id) {
        super();
        this.id = id;
        this.target = target;
    }
    /**
     * The receiver of the listener.
     *
     */
    public final Object target;
    /**
     * Listener for the <code>onClick</code> method.
     *
     * @see View.OnClickListener
     */
    public final void onClick(View v) {
        switch (id) {
        case 0:
            {
                Acheter activity = (Acheter) target;
                Objects.requireNonNull(activity);
                int buttonId = v.getId();
                Log.i("ACHETER", "btClicked fermer(" + buttonId + ")");
                // The Acheter result is a fresh intent that carries currentAchat as mAchats and
                // returnCode 20, and it is set with RESULT_OK before finish().
                Intent intent = new Intent();
                intent.putExtra("mAchats", activity.currentAchat);
                intent.putExtra("returnCode", 20);
                activity.setResult(Activity.RESULT_OK, intent);
                intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.finish();
                break;
            }
        case 1:
            {
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
                break;
            }
        default:
            {
                Avertissement activity = (Avertissement) target;
                // Avertissement returns the intent that started it with returnCode 10 added, a
                // different code from the 20 sent by Acheter.
                Intent intent = activity.getIntent();
                intent.putExtra("returnCode", 10);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
