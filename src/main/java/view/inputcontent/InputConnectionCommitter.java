/*
 * Declares a single abstract method, so a lambda can implement it.
 */
package view.inputcontent;

import android.os.Bundle;

/** Receives content that an input method commits; says whether it was taken. */
public interface InputConnectionCommitter {
    boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
}
