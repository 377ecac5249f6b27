// Stand-in for Material Components' BottomSheetBehavior: the sheet's state, shape, insets and peek height, without a CoordinatorLayout.
package com.google.android.material.bottomsheet;

import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetBehavior {
    /** The sheet's shape, whose corners follow the animation. */
    public MaterialShapeDrawable materialShapeDrawable;
    /** Window insets: top, bottom, bottom gesture area. */
    public int insetTop, insetBottom, gestureInsetBottom;
    /** Whether the sheet is padded for the bottom, left and right system bars. */
    public boolean paddingBottomSystemWindowInsets, paddingLeftSystemWindowInsets, paddingRightSystemWindowInsets;
    public int state = 4; // collapsed
    /** Peek height asked for, and the one in use once the insets are counted. */
    public int peekHeight, collapsedPeekHeight;

    public void setState(int state) {
        // Any value is stored; the library rejects the dragging and settling states with an
        // IllegalArgumentException.
        this.state = state;
    }

    /** Without a view there is nothing to animate. */
    public void updatePeekHeight(boolean animate) {
        collapsedPeekHeight = paddingBottomSystemWindowInsets ? peekHeight + insetBottom : Math.max(peekHeight, gestureInsetBottom);
    }
}
