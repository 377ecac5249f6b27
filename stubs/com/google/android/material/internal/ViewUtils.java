// Stand-in for Material Components' ViewUtils: layout direction, insets listener, relative padding.
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Window insets given with the view's padding from before any insets. */
    public interface OnApplyWindowInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding initialPadding);
    }

    public static class RelativePadding {
        public int start, top, end, bottom;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }
    }
}
