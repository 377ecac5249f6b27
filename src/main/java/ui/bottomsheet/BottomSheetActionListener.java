package ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import i0.d;

/** Accessibility action that passes its state to the bottom sheet behavior. */
public class BottomSheetActionListener implements d {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetActionListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean a(View child, d.a_2 arguments) {
        behavior.B(state);
        return true;
    }
}
