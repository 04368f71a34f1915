// Stand-in for the audio SDK's playable item (not served by any registry).
package com.galnevex.businesssdk.player.entity;

public class Playable {
  private final long id;
  private final String title;
  private final long albumId;

  public Playable(long id, String title, long albumId) {
    this.id = id;
    this.title = title;
    this.albumId = albumId;
  }

  public long getId() {
    return this.id;
  }

  public String getTitle() {
    return this.title;
  }

  public long getAlbumId() {
    return this.albumId;
  }
}
