// Stand-in for AMap's navigation SDK UI internals (not served here): helpers of the navigation views.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class w7 {
    // Set by the 5 second long press on the overview button
    public static boolean h;

    // Metres as "800米" or "1.2公里"
    public static String a(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(Locale.US, "%.1f公里", metres / 1000f);
    }

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Calls the listener once the view has been held down for the given milliseconds.
    public static void a(final Handler handler, final View view, long millis, final View.OnLongClickListener listener) {
        final Runnable press = new Runnable() {
            @Override
            public void run() {
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(press, millis);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(press);
                }
                // The touch still goes on to the click listener
                return false;
            }
        });
    }
}
