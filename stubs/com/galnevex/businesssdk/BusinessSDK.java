// Stand-in for the audio SDK's entry point (not served by any registry): the play history, the
// floating mini player and the web player's urls.
package com.galnevex.businesssdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnevex.businesssdk.network.bean.track.Track;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView;
import com.galnevex.businesssdk.webview.IWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessSDK {
  private static final BusinessSDK INSTANCE = new BusinessSDK();

  /** Told of a tap on the mini player: the control's view type, the playing playable, biz params. */
  public interface OnMiniPlayerViewClickListener {
    void onClick(int viewType, Playable playable, Map<String, Object> bizParams);
  }

  private final List<Track> playHistory = new ArrayList<>();
  private Playable playingPlayable;
  private OnMiniPlayerViewClickListener miniPlayerViewClickListener;
  private XMMiniPlayerView playerView;

  public static BusinessSDK getInstance() {
    return INSTANCE;
  }

  public void setOnMiniPlayerViewClickListener(OnMiniPlayerViewClickListener listener) {
    this.miniPlayerViewClickListener = listener;
  }

  /** Tracks played so far, in the order first played. */
  public List<Track> getPlayHistory() {
    return this.playHistory;
  }

  /** Set by the player service; null when nothing is loaded. */
  public void setPlayingPlayable(Playable playable) {
    this.playingPlayable = playable;
  }

  /** The activity the mini player is shown on, or null. */
  public Activity getPlayerViewCurrentActivity() {
    return this.playerView == null ? null : (Activity) this.playerView.getContext();
  }

  /** Shows the mini player at the bottom of the activity, moving it from any other activity. */
  public void showFloatingPlayer(Activity activity) {
    hideFloatingPlayer(getPlayerViewCurrentActivity());
    this.playerView = new XMMiniPlayerView(activity, viewType -> {
      // Without a playable the cover has nothing to open.
      if (viewType == XMMiniPlayerView.VIEW_TYPE_CLOSE || this.playingPlayable != null) {
        this.miniPlayerViewClickListener.onClick(viewType, this.playingPlayable, null);
      }
    });
    activity.addContentView(this.playerView, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
  }

  /** Removes the mini player if the activity shows it. */
  public void hideFloatingPlayer(Activity activity) {
    if (this.playerView == null || this.playerView.getContext() != activity) return;
    ((ViewGroup) this.playerView.getParent()).removeView(this.playerView);
    this.playerView = null;
  }

  /** The open web player turns to the playable's page. */
  public void notifyH5FloatingPlayerClick(IWebView webView, Playable playable) {
    webView.loadUrl(buildDefaultPlayerUrl(playable));
  }

  /** The web player's page for the playable; for null, its start page. */
  public String buildDefaultPlayerUrl(Playable playable) {
    String url = BuildConfig.API_DOMAIN + "/player";
    return playable == null ? url : url + "?album_id=" + playable.getAlbumId() + "&track_id=" + playable.getId();
  }
}
