/*
 * Tints menu icons with the colorControlNormal of the toolbar's theme. The lookup has three steps:
 * toolbarStyle in the context theme gives a style, that style's theme attribute gives a theme, and
 * that theme gives the colour. If either resource id is 0, the icon is left unchanged.
 */
package com.talsano.android.lib.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MenuTintHelper {

    public static void tintMenuIcons(final Context context, final Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            tintMenuIcon(context, menuItem);
        }
    }

    public static void tintMenuIcon(Context context, MenuItem menuItem) {
        final Drawable icon = menuItem.getIcon();
        if (icon != null) {
            // mutate() keeps the tint from reaching other drawables loaded from the same resource;
            // DrawableCompat.wrap lets setTint work on older API levels.
            final Drawable wrapIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(icon.mutate());
            // Resolve the toolbar style, then its theme, then that theme's colorControlNormal
            TypedArray a = context.obtainStyledAttributes(null, new int[] { R.attr.toolbarStyle });
            int tbStyle = a.getResourceId(0, 0);
            // Each TypedArray is recycled before the variable a is reused for the next lookup.
            a.recycle();
            if (tbStyle != 0) {
                a = context.obtainStyledAttributes(tbStyle, new int[] { R.attr.theme });
                int tbTheme = a.getResourceId(0, 0);
                a.recycle();
                if (tbTheme != 0) {
                    a = context.obtainStyledAttributes(tbTheme,
                            new int[] { R.attr.colorControlNormal });
                    // White is used only when the toolbar theme does not set colorControlNormal.
                    int color = a.getColor(0, Color.WHITE);
                    a.recycle();
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapIcon, color);
                    // The wrapped drawable is set back on the item, because the tint applies to
                    // the wrapper.
                    menuItem.setIcon(wrapIcon);
                }
            }
        }
    }
}
