// Stand-in for Material Components' BottomSheetBehavior: the sheet's state, shape, insets and peek height, without a CoordinatorLayout.
package com.google.android.material.bottomsheet;

import d2.f_2;

public class BottomSheetBehavior {
    /** The sheet's shape, whose corners follow the animation. */
    public f_2 i;
    /** Window insets: top (s), bottom (r), bottom gesture area (l). */
    public int s, r, l;
    /** Whether the sheet is padded for the bottom (n), left (o) and right (p) system bars. */
    public boolean n, o, p;
    public int state = 4; // collapsed
    /** Peek height asked for, and the one in use once the insets are counted. */
    public int peekHeight, collapsedPeekHeight;

    /** setState. */
    public void B(int state) {
        this.state = state;
    }

    /** updatePeekHeight: without a view there is nothing to animate. */
    public void K(boolean animate) {
        collapsedPeekHeight = n ? peekHeight + r : Math.max(peekHeight, l);
    }
}
