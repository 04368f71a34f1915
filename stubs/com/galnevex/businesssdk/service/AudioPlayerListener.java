// Stand-in for the audio SDK's player listener (not served by any registry).
package com.galnevex.businesssdk.service;

import com.galnevex.businesssdk.player.entity.Playable;

public interface AudioPlayerListener {
  void onPlaybackStarted(Playable playable);

  void onPlaybackPaused(Playable playable);

  void onPlaybackStopped();

  void onPlaybackCompleted();

  void onPlaybackError(String errorMessage, int errorCode, Playable playable);

  void onPlaybackChanged(String direction, Playable playable);

  void onPlaybackStateUpdated(Playable playable);

  void onPlaybackProgressUpdate(long currentPosition, long duration, double percentage);

  void onBufferingUpdate(int percentage);

  void onPlaybackSpeedChanged(float speed);

  void onPlaylistCompleted();
}
