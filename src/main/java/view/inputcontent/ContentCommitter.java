/*
 * Hands content committed by an input method to a view as a ContentInfoCompat from the input
 * method source. When the read-permission flag is set on API 25 or later, it first requests the
 * URI permission and adds the platform InputContentInfo to the extras. The result tells whether
 * the view took all of the content.
 */
package view.inputcontent;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

public class ContentCommitter implements InputConnectionCommitter {
    public final View view;

    public ContentCommitter(View view) {
        this.view = view;
    }

    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Below API 25, or without the flag, no permission is requested and opts pass through
        // untouched, possibly null.
        boolean needsPermission = Build.VERSION.SDK_INT >= 25 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0;
        Bundle extras;
        if(needsPermission) {
            buildExtras: {
                permissionGranted: {
                    try {
                        inputContentInfo.info.requestPermission();
                        // Breaking out of permissionGranted skips the return false, which is
                        // reached only when requestPermission() threw.
                        break permissionGranted;
                    } catch (Exception e) {
                        Log.w("InputConnectionCompat", "Can\'t insert content from IME; requestPermission() failed", e);
                    }

                    return false;
                }

                extras = new Bundle();
                // With null opts the extras stay a new empty Bundle; otherwise they are a copy, so
                // the caller's opts are not modified.
                if(opts == null) {
                    break buildExtras;
                }

                extras = new Bundle(opts);
            }

            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (InputContentInfo) inputContentInfo.info.unwrap());
        } else {
            extras = opts;
        }

        ClipData clip = new ClipData(inputContentInfo.info.getDescription(), new ClipData.Item(inputContentInfo.info.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfo.info.getLinkUri());
        builder.setExtras(extras);
        // performReceiveContent returns the part of the content left unhandled, so true means the
        // view took all of it.
        return ViewCompat.performReceiveContent(this.view, builder.build()) == null;
    }
}
