/*
 * Checks Track's Parcelable round trip and its equality. Gson JSON compares every field, because
 * equals looks only at the track id.
 */
package com.galnevex.businesssdk.network.bean.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Builds a Track with only its track id set.
     */
    private static Track track(long trackId) {
        Track track = new Track();
        track.setTrackId(trackId);
        return track;
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Track full = track(91);
        full.setId(9L);
        full.setTitle("t");
        full.setAlbumId(7);
        full.setSourceType(2);
        full.setPlayCount(3);
        full.setDuration(4);
        full.setImg("i");
        full.setPlaySize(5);
        full.setPayType(6);
        full.setAuthorized(true);
        full.setMainSourceId(8);
        // Two tracks are written back to back into one parcel, so the second read also checks that
        // the first read stops exactly where its data ends.
        Parcel parcel = Parcel.obtain();
        full.writeToParcel(parcel, 0);
        new Track().writeToParcel(parcel, 0);
        // Rewinding is needed before reading, because writing leaves the position at the end of
        // the data.
        parcel.setDataPosition(0);
        Gson gson = new Gson();
        // Comparing the two JSON strings covers every serialized field, which equals alone would
        // not check.
        assertEquals(gson.toJson(full), gson.toJson(Track.CREATOR.createFromParcel(parcel)));
        // No id, no strings: read back as written, right after the first.
        assertEquals(gson.toJson(new Track()), gson.toJson(Track.CREATOR.createFromParcel(parcel)));
    }

    @Test
    public void tracksAreEqualByTrackIdOnly() {
        Track titled = track(91);
        titled.setTitle("t");
        // The titles differ, yet the tracks are equal because their track ids match.
        assertEquals(titled, track(91));
        assertNotEquals(titled, track(92));
        // A Long with the same value is not a Track, so it is not equal.
        assertNotEquals(titled, 91L);
    }
}
