/*
 * Handles a dialog button click according to kind: 0 opens a store page through an ACTION_VIEW
 * intent, and any other value saves a dontshowagain flag. Both paths dismiss the dialog.
 */
package app.astro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
	/**
	 * Its runtime type depends on kind: an Activity for 0, and otherwise a
	 * SharedPreferences.Editor or null.
	 */
	public final Object context;
	public final AlertDialog dialog;
	public final int kind;

	public DialogButtonListener(Object context, AlertDialog dialog, int kind) {
		this.kind = kind;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				Activity activity = (Activity) context;
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=online.dalvalor.miroir2")));
				dialog.dismiss();
				break;
			}
			default: {
				SharedPreferences.Editor editor = (SharedPreferences.Editor) context;
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.apply();
				}
				dialog.dismiss();
				break;
			}
		}
	}
}
