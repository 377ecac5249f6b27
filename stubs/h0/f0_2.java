// Stand-in for AndroidX core's WindowInsetsCompat (obfuscated as h0.f0_2), over the framework's WindowInsets.
package h0;

import android.view.WindowInsets;

public class f0_2 {
    public final Impl a;

    public f0_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    /** getSystemWindowInsetBottom. */
    public int a() {
        return a.insets.getSystemWindowInsetBottom();
    }

    /** getSystemWindowInsetLeft. */
    public int b() {
        return a.insets.getSystemWindowInsetLeft();
    }

    /** getSystemWindowInsetRight. */
    public int c() {
        return a.insets.getSystemWindowInsetRight();
    }

    /** getSystemWindowInsetTop. */
    public int d() {
        return a.insets.getSystemWindowInsetTop();
    }

    public static class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** getMandatorySystemGestureInsets. */
        public Insets f() {
            return new Insets(insets.getInsets(WindowInsets.Type.mandatorySystemGestures()));
        }
    }

    /** AndroidX core's Insets: the bottom (d_3). */
    public static class Insets {
        public final int d_3;

        public Insets(android.graphics.Insets insets) {
            this.d_3 = insets.bottom;
        }
    }
}
