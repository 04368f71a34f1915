// Stand-in for AMap's navigation SDK UI internals (not served here): inflates the navigation views' layouts.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class a8 {
    // Inflates the layout into the view itself; the layouts' root is a merge.
    public static void a(Context context, int layout, ViewGroup view) {
        LayoutInflater.from(context).inflate(layout, view, true);
    }
}
