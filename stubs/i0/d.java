// Stand-in for AndroidX core's AccessibilityViewCommand (obfuscated as i0.d), with its CommandArguments (d.a_2).
package i0;

import android.view.View;

public interface d {
    /** perform: runs the command on the view. */
    boolean a(View view, a_2 arguments);

    abstract class a_2 {
    }
}
