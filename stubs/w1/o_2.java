// Stand-in for Material Components' ViewUtils (obfuscated as w1.o_2): layout direction, insets listener, relative padding.
package w1;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class o_2 {
    /** isLayoutRtl. */
    public static boolean b(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** OnApplyWindowInsetsListener given the view's padding from before any insets. */
    public interface b_2 {
        WindowInsetsCompat a(View view, WindowInsetsCompat insets, c_2 initialPadding);
    }

    /** RelativePadding: start (a), top (b), end (c), bottom (d). */
    public static class c_2 {
        public int a, b, c, d;

        public c_2(int start, int top, int end, int bottom) {
            this.a = start;
            this.b = top;
            this.c = end;
            this.d = bottom;
        }
    }
}
