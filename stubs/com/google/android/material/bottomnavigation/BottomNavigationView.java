// Stand-in for the Material library's BottomNavigationView (the work is done in y1.f_2).
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

public class BottomNavigationView extends y1.f_2 {
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
