// Stand-in for Material Components' MaterialShapeDrawable: the corner interpolation.
package com.google.android.material.shape;

public class MaterialShapeDrawable {
    /** 0 = square corners, 1 = the full corner size. */
    public float interpolation = 1f;

    public void setInterpolation(float interpolation) {
        this.interpolation = interpolation;
    }
}
