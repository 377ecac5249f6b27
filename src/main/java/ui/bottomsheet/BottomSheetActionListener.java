/*
 * Accessibility command that moves a bottom sheet to a state fixed at construction, so each
 * registered action is tied to one state.
 */
package ui.bottomsheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Accessibility action that passes its state to the bottom sheet behavior. */
public class BottomSheetActionListener implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetActionListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(View child, CommandArguments arguments) {
        behavior.setState(state);
        // The action is always reported as handled.
        return true;
    }
}
