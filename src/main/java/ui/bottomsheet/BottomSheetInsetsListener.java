/*
 * Handles window insets for a bottom sheet. It always records the top inset on the behavior, adds
 * the system inset to the padding of each side the behavior enables, and refreshes the peek height
 * when a bottom value matters.
 */
package ui.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

/** Applies window insets as padding to the view of a BottomSheetBehavior. */
public class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean paddingBottomEnabled;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean paddingBottomEnabled) {
        this.behavior = behavior;
        this.paddingBottomEnabled = paddingBottomEnabled;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding actualPadding) {
        behavior.insetTop = insets.getSystemWindowInsetTop();
        boolean rtl = ViewUtils.isLayoutRtl(view);
        // A side whose flag is off keeps its current padding, and the top padding is never
        // changed.
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (behavior.paddingBottomSystemWindowInsets) {
            behavior.insetBottom = insets.getSystemWindowInsetBottom();
            // Bottom padding is the original bottom padding plus the inset, for example 8 + 48 =
            // 56. Because the original padding is used rather than the current one, repeated inset
            // passes do not accumulate.
            bottomPadding = actualPadding.bottom + behavior.insetBottom;
        }
        if (behavior.paddingLeftSystemWindowInsets) {
            // In a right-to-left layout the left edge is the end side, so the original end padding
            // is used there. In left-to-right, a start of 16 plus an inset of 24 gives 40.
            leftPadding = (rtl ? actualPadding.end : actualPadding.start) + insets.getSystemWindowInsetLeft();
        }
        if (behavior.paddingRightSystemWindowInsets) {
            rightPadding = (rtl ? actualPadding.start : actualPadding.end) + insets.getSystemWindowInsetRight();
        }
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (paddingBottomEnabled) {
            behavior.gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
        }
        // The peek height is recomputed only when one of the bottom values above may have changed.
        if (behavior.paddingBottomSystemWindowInsets || paddingBottomEnabled) {
            behavior.updatePeekHeight(false);
        }
        // The insets are returned as received, not consumed.
        return insets;
    }
}
