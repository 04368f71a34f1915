// Stand-in for the audio SDK's player service (not served by any registry): the state of a player
// without a server. Tracks carry only their ids; the SDK's play history is the list that next and
// previous move through.
package com.galnevex.businesssdk.service;

import android.content.Context;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.network.bean.track.Track;
import com.galnevex.businesssdk.player.entity.Playable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AudioServiceImpl {
  private static final int ERROR_INVALID_ID = 1;

  private enum State { IDLE, PLAYING, PAUSED, STOPPED }

  private final List<AudioPlayerListener> listeners = new ArrayList<>();
  private final List<Track> played = BusinessSDK.getInstance().getPlayHistory();
  private int position = -1;
  private State state = State.IDLE;

  public AudioServiceImpl(Context context) {}

  public void addPlayerListener(AudioPlayerListener listener) {
    this.listeners.add(listener);
  }

  public void clearAllPlayerListeners() {
    this.listeners.clear();
  }

  public boolean isPlaying() {
    return this.state == State.PLAYING;
  }

  /** Starts the track and records it in the play history. Ids that are not numbers fail. */
  public boolean playContent(String albumId, String trackId) {
    Track track = new Track();
    try {
      track.setAlbumId(Long.parseLong(albumId));
      track.setTrackId(Long.parseLong(trackId));
    } catch (NumberFormatException e) {
      for (AudioPlayerListener listener : this.listeners) {
        listener.onPlaybackError("invalid id: " + e.getMessage(), ERROR_INVALID_ID, null);
      }
      return false;
    }
    // Tracks are equal by trackId, so a track played again keeps its place in the history.
    this.position = this.played.indexOf(track);
    if (this.position < 0) {
      this.played.add(track);
      this.position = this.played.size() - 1;
    } else {
      this.played.set(this.position, track);
    }
    start();
    return true;
  }

  public boolean pause() {
    if (this.state != State.PLAYING) return false;
    this.state = State.PAUSED;
    tell(listener -> listener.onPlaybackPaused(current()));
    return true;
  }

  /** Plays a paused or stopped track on. */
  public boolean resume() {
    if (this.state != State.PAUSED && this.state != State.STOPPED) return false;
    start();
    return true;
  }

  public boolean stop() {
    if (this.state != State.PLAYING && this.state != State.PAUSED) return false;
    this.state = State.STOPPED;
    tell(AudioPlayerListener::onPlaybackStopped);
    return true;
  }

  public boolean toggle() {
    return isPlaying() ? pause() : resume();
  }

  public void next(AudioServiceCallback<AudioOperationResult> callback) {
    move(1, "next", callback);
  }

  public void prev(AudioServiceCallback<AudioOperationResult> callback) {
    move(-1, "previous", callback);
  }

  public void dispose() {
    this.state = State.IDLE;
    this.position = -1;
    BusinessSDK.getInstance().setPlayingPlayable(null);
  }

  private void move(int step, String direction, AudioServiceCallback<AudioOperationResult> callback) {
    int target = this.position + step;
    if (target < 0 || target >= this.played.size()) {
      callback.onError("no_" + direction, "no " + direction + " track");
      return;
    }
    this.position = target;
    tell(listener -> listener.onPlaybackChanged(direction, current()));
    start();
    callback.onSuccess(new AudioOperationResult("playing track " + current().getId()));
  }

  private void start() {
    this.state = State.PLAYING;
    BusinessSDK.getInstance().setPlayingPlayable(current());
    tell(listener -> listener.onPlaybackStarted(current()));
  }

  private Playable current() {
    Track track = this.played.get(this.position);
    return new Playable(track.getTrackId(), track.getTitle(), track.getAlbumId());
  }

  /** Tells every listener of a change, then of the state it left. */
  private void tell(Consumer<AudioPlayerListener> change) {
    for (AudioPlayerListener listener : this.listeners) {
      change.accept(listener);
      listener.onPlaybackStateUpdated(current());
    }
  }
}
