// Stand-in for the obfuscated AndroidX ResourcesCompat (z.f_2): only the drawable lookup the
// people list calls.
package z;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class f_2 {
    private f_2() {
    }

    /** ResourcesCompat.getDrawable: the drawable with this id, themed. */
    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
