// Stand-in for the Material library's NavigationBarView: a row of buttons, one per item of the menu
// that the layout names (app:menu); tapping one hands its item to the item-selected listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public abstract class NavigationBarView extends LinearLayout {
    public interface OnItemSelectedListener {
        /** True when the item is handled. */
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnItemSelectedListener listener;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes == 0) return;
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button button = new Button(context);
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                // The returned flag is ignored and no item is marked selected; the library selects
                // the item only when the listener returns true.
                if (listener != null) listener.onNavigationItemSelected(item);
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
