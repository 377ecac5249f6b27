package ui.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import w1.o_2;

/** Applies window insets as padding to the view of a BottomSheetBehavior. */
public class BottomSheetInsetsListener implements o_2.b_2 {
    public final BottomSheetBehavior behavior;
    public final boolean paddingBottomEnabled;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean paddingBottomEnabled) {
        this.behavior = behavior;
        this.paddingBottomEnabled = paddingBottomEnabled;
    }

    @Override
    public WindowInsetsCompat a(View view, WindowInsetsCompat insets, o_2.c_2 actualPadding) {
        behavior.s = insets.getSystemWindowInsetTop();
        boolean rtl = o_2.b(view);
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (behavior.n) {
            behavior.r = insets.getSystemWindowInsetBottom();
            bottomPadding = actualPadding.d + behavior.r;
        }
        if (behavior.o) {
            leftPadding = (rtl ? actualPadding.c : actualPadding.a) + insets.getSystemWindowInsetLeft();
        }
        if (behavior.p) {
            rightPadding = (rtl ? actualPadding.a : actualPadding.c) + insets.getSystemWindowInsetRight();
        }
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (paddingBottomEnabled) {
            behavior.l = insets.getMandatorySystemGestureInsets().bottom;
        }
        if (behavior.n || paddingBottomEnabled) {
            behavior.K(false);
        }
        return insets;
    }
}
