/*
 * Holds one audio track record that Gson fills from JSON by the serialized names, and that can
 * travel between Android components as a Parcel or be stored with Java serialization. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, with a presence byte in
 * front of the nullable id. Identity is trackId alone: equals, getTrackId and getDataId all depend
 * on it, while several other getters just return the same fields under other names.
 */
package com.galnevex.businesssdk.network.bean.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Track implements Parcelable, Serializable {
  /**
   * Fixes the Java serialization stream identifier, so changing it makes earlier serialized Track
   * data unreadable as this class.
   */
  private static final long serialVersionUID = -4475777123600707295L;
  
  /**
   * Boxed so that a missing JSON id stays null; writeToParcel and the Parcel constructor carry
   * that null through a presence byte.
   */
  @SerializedName("id")
  private Long id;
  
  /**
   * The only field compared by equals, and the value returned by both getTrackId and getDataId.
   */
  @SerializedName("track_id")
  private long trackId;
  
  @SerializedName("title")
  private String title;
  
  @SerializedName("album_id")
  private long albumId;
  
  @SerializedName("source_type")
  private int sourceType;
  
  @SerializedName("play_count")
  private long playCount;
  
  @SerializedName("duration")
  private int duration;
  
  @SerializedName("img")
  private String img;
  
  @SerializedName("play_size")
  private long playSize;
  
  @SerializedName("pay_type")
  private int payType;
  
  @SerializedName("is_authorized")
  private boolean isAuthorized;
  
  @SerializedName("main_source_id")
  private long mainSourceId;
  
  public Track() {}
  
  /**
   * Reads in exactly the order writeToParcel writes: a first byte of 0 leaves id null and the next
   * long becomes trackId, while a byte of 1 means the next long is id. Any reordering shifts every
   * later read.
   */
  public Track(Parcel in) {
    if (in.readByte() == 0) {
      this.id = null;
    } else {
      this.id = in.readLong();
    } 
    this.trackId = in.readLong();
    this.albumId = in.readLong();
    this.sourceType = in.readInt();
    this.title = in.readString();
    this.img = in.readString();
    this.payType = in.readInt();
    this.duration = in.readInt();
    this.playCount = in.readLong();
    this.playSize = in.readLong();
    this.mainSourceId = in.readLong();
    // Any nonzero byte restores true, which matches the 1 or 0 written at the end of
    // writeToParcel.
    this.isAuthorized = (in.readByte() != 0);
  }
  
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags) {
    // A presence flag is written first because a Parcel long cannot hold null.
    if (this.id == null) {
      parcel.writeByte((byte)0);
    } else {
      parcel.writeByte((byte)1);
      parcel.writeLong(this.id.longValue());
    } 
    parcel.writeLong(this.trackId);
    parcel.writeLong(this.albumId);
    parcel.writeInt(this.sourceType);
    parcel.writeString(this.title);
    parcel.writeString(this.img);
    parcel.writeInt(this.payType);
    parcel.writeInt(this.duration);
    parcel.writeLong(this.playCount);
    parcel.writeLong(this.playSize);
    parcel.writeLong(this.mainSourceId);
    parcel.writeByte((byte)(this.isAuthorized ? 1 : 0));
  }
  
  /**
   * Two tracks with the same trackId are equal even if title, id or cover differ; for any other
   * type this falls back to Object identity.
   */
  public boolean equals(Object other) {
    if (other instanceof Track)
      return (this.trackId == ((Track)other).trackId); 
    return super.equals(other);
  }
  
  public long getAlbumId() {
    return this.albumId;
  }
  
  public long getDataId() {
    return this.trackId;
  }
  
  public int getDuration() {
    return this.duration;
  }
  
  public String getImg() {
    return this.img;
  }
  
  public long getMainSourceId() {
    return this.mainSourceId;
  }
  
  public int getPayType() {
    return this.payType;
  }
  
  public long getPlayCount() {
    return this.playCount;
  }
  
  public long getPlaySize() {
    return this.playSize;
  }
  
  public int getSourceType() {
    return this.sourceType;
  }
  
  public String getTitle() {
    return this.title;
  }
  
  public long getTrackId() {
    return this.trackId;
  }
  
  public String getTrackTitle() {
    return this.title;
  }
  
  /**
   * Returns an empty string when img is null or empty, so callers always get a non-null cover
   * string.
   */
  public String getValidCover() {
    return TextUtils.isEmpty(this.img) ? "" : this.img;
  }
  
  /**
   * Returns playSize as is, with no validation applied.
   */
  public long getValidPlaySize() {
    return this.playSize;
  }
  
  public boolean isAuthorized() {
    return this.isAuthorized;
  }
  
  public void setAlbumId(long albumId) {
    this.albumId = albumId;
  }
  
  public void setAuthorized(boolean isAuthorized) {
    this.isAuthorized = isAuthorized;
  }
  
  public void setDuration(int duration) {
    this.duration = duration;
  }
  
  public void setId(Long id) {
    this.id = id;
  }
  
  public void setImg(String img) {
    this.img = img;
  }
  
  public void setMainSourceId(long mainSourceId) {
    this.mainSourceId = mainSourceId;
  }
  
  public void setPayType(int payType) {
    this.payType = payType;
  }
  
  public void setPlayCount(long playCount) {
    this.playCount = playCount;
  }
  
  public void setPlaySize(long playSize) {
    this.playSize = playSize;
  }
  
  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }
  
  /**
   * Prints only id, trackId, title, albumId, playSize, payType and isAuthorized; duration, img,
   * playCount, sourceType and mainSourceId are left out.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder("Track{id=");
    builder.append(this.id);
    builder.append(", trackId=");
    builder.append(this.trackId);
    builder.append(", title='");
    builder.append(this.title);
    builder.append('\'');
    builder.append(", albumId=");
    builder.append(this.albumId);
    builder.append(", playSize=");
    builder.append(this.playSize);
    builder.append(", payType=");
    builder.append(this.payType);
    builder.append(", isAuthorized=");
    builder.append(this.isAuthorized);
    builder.append('}');
    return builder.toString();
  }
  
  /**
   * Android uses this to rebuild tracks from a Parcel through the Parcel constructor; newArray
   * supplies typed arrays for parcelled lists.
   */
  public static final Creator<Track> CREATOR = new Creator<Track>() {
      public Track createFromParcel(Parcel in) {
        return new Track(in);
      }
      
      public Track[] newArray(int size) {
        return new Track[size];
      }
    };
}
