// Stand-in for AMap's navigation SDK UI internals (not served here): builds a button's image set from drawable names.
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class m {
    // The selected drawable while the view is selected (or checked), the normal one otherwise.
    public static Drawable a(Context context, String selectedName, String normalName) {
        StateListDrawable images = new StateListDrawable();
        images.addState(new int[]{android.R.attr.state_selected}, drawable(context, selectedName));
        images.addState(new int[0], drawable(context, normalName));
        return images;
    }

    private static Drawable drawable(Context context, String name) {
        return context.getResources().getDrawable(
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()), null);
    }
}
