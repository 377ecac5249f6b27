// Stand-in for Material Components' MaterialShapeDrawable (obfuscated as d2.f_2): the corner interpolation.
package d2;

public class f_2 {
    /** 0 = square corners, 1 = the full corner size. */
    public float interpolation = 1f;

    /** setInterpolation. */
    public void r(float interpolation) {
        this.interpolation = interpolation;
    }
}
