// Stand-in for Material Components' Chip: only the drawable its outline is taken from.
package com.google.android.material.chip;

import android.graphics.drawable.Drawable;

public class Chip {
    public Drawable chipDrawable;
}
