// Stand-in for AMap's navigation SDK UI internals (not served here): an image button with a day and a night image set.
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NightModeImageView extends ImageView {
    private Drawable dayImage;
    private Drawable nightImage;
    private boolean night;

    public NightModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDayModeImage(Drawable image) {
        dayImage = image;
        if (!night) {
            setImageDrawable(image);
        }
    }

    public void setNightModeImage(Drawable image) {
        nightImage = image;
        if (night) {
            setImageDrawable(image);
        }
    }

    // Shows the image set of the mode; a button without one keeps its image.
    public void processNightMode(boolean night) {
        this.night = night;
        Drawable image = night ? nightImage : dayImage;
        if (image != null) {
            setImageDrawable(image);
        }
    }

    // Checked shows the selected image of the set.
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    // Custom button bitmaps as background, the pressed one while pressed; nothing without a default bitmap.
    public void reDrawBackground(Bitmap normal, Bitmap pressed) {
        if (normal == null) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        if (pressed != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        }
        background.addState(new int[0], new BitmapDrawable(getResources(), normal));
        setBackground(background);
    }
}
