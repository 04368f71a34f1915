// Stand-in for the audio SDK's floating mini player (not served by any registry): a cover and a
// close control.
package com.galnevex.businesssdk.view.mini;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.function.IntConsumer;

public class XMMiniPlayerView extends LinearLayout {
  public static final int VIEW_TYPE_ALBUM_COVER = 1;
  public static final int VIEW_TYPE_CLOSE = 2;

  /** A tap on a control hands its view type to onControlClick. */
  public XMMiniPlayerView(Context context, IntConsumer onControlClick) {
    super(context);
    addControl(android.R.drawable.ic_media_play, "cover", VIEW_TYPE_ALBUM_COVER, onControlClick);
    addControl(android.R.drawable.ic_menu_close_clear_cancel, "close", VIEW_TYPE_CLOSE, onControlClick);
  }

  private void addControl(int icon, String description, int viewType, IntConsumer onControlClick) {
    ImageView control = new ImageView(getContext());
    control.setImageResource(icon);
    control.setContentDescription(description);
    control.setOnClickListener(v -> onControlClick.accept(viewType));
    addView(control);
  }
}
