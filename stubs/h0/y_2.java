// Stand-in for AndroidX core's ViewCompat (obfuscated as h0.y_2): performReceiveContent.
package h0;

import android.view.ContentInfo;
import android.view.View;

public class y_2 {
    /** Hands the content to the view; returns what it did not take, or null when all was taken. */
    public static c_2 u(View view, c_2 payload) {
        ContentInfo remaining = view.performReceiveContent(payload.toContentInfo());
        return remaining == null ? null : new c_2(remaining);
    }
}
