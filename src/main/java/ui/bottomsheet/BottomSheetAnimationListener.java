/*
 * On each animation frame, passes the animator's current value to the sheet's
 * MaterialShapeDrawable as its interpolation.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws ClassCastException; a sheet
        // with no shape drawable ignores the update.
        float animatedValue = (float) animation.getAnimatedValue();
        MaterialShapeDrawable shapeDrawable = behavior.materialShapeDrawable;
        if (shapeDrawable != null) {
            shapeDrawable.setInterpolation(animatedValue);
        }
    }
}
