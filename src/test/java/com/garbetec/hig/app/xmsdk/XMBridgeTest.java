/*
 * Checks XMBridge's two channels. Method calls on xm_business/method drive the player and the
 * floating mini player; what happens then reaches Dart on xm_business/event, and the tests compare
 * it as the printed event list. Each test starts a fresh activity, subscribes and clears the
 * events sent during startup. Helpers find mini player controls by content description and build
 * the WebViewActivity from the intent the main activity started.
 */
package com.garbetec.hig.app.xmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.network.bean.track.Track;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.service.AudioPlayerListener;
import com.galnevex.businesssdk.service.AudioServiceImpl;
import com.garbetec.hig.app.Dart;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class XMBridgeTest {
    /**
     * The method channel and the event channel of the bridge.
     */
    private static final String M = "xm_business/method", E = "xm_business/event";
    private Dart dart;

    @Before
    public void setUp() {
        dart = Dart.start();
        // Subscribing first lets the bridge's events reach dart.events.
        dart.listen(E);
        // Clears events sent during startup, so tests compare only what their own calls cause.
        dart.events(E).clear();
    }

    private Dart.Reply call(String method, Object args) {
        return dart.call(M, method, args);
    }

    private Dart.Reply play(String albumId, String trackId) {
        return call("playAlbum", Map.of("albumId", albumId, "trackId", trackId));
    }

    private static void ok(Dart.Reply reply) {
        // Exactly one answer that is neither an error nor not implemented.
        assertTrue(reply.answers == 1 && reply.code == null && !reply.notImplemented);
    }

    private static void error(String code, Dart.Reply reply) {
        assertEquals(code, reply.code);
        assertEquals(1, reply.answers);
    }

    /** The events that reached Dart since the last look. */
    private String events() {
        // Idling first delivers events posted to the main looper; clearing afterwards means the
        // next look sees only newer events.
        shadowOf(Looper.getMainLooper()).idle();
        String seen = dart.events(E).toString();
        dart.events(E).clear();
        return seen;
    }

    /** A control of the mini player shown on the activity, or null. */
    private static View control(Activity activity, String name) {
        ArrayList<View> views = new ArrayList<>();
        // The mini player's controls are found by content description on the activity's window.
        activity.getWindow().getDecorView().findViewsWithText(views, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The web player that the main activity started, built with its intent. */
    private WebViewActivity startedWebPlayer() {
        // Consumes the started intent, so a later look sees only newer starts.
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity web) {
        return shadowOf((WebView) web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void setAuthNeedsBothTokensAsStrings() {
        ok(call("setAuth", Map.of("accessToken", "a", "refreshToken", "r")));
        error("invalid_args", call("setAuth", Map.of("accessToken", "a")));
        // A non-string token fails just as a missing one does.
        error("invalid_args", call("setAuth", Map.of("accessToken", 5, "refreshToken", "r")));
    }

    @Test
    public void playAlbumStartsTheTrackAndNeedsStringIds() {
        ok(play("1", "11"));
        assertEquals(true, call("isPlaying", null).value);
        // One play gives a didStart status that carries the album id, then a state update without
        // it; title is null because the track has none.
        assertEquals("[{type=playerStatus, data={state=didStart, data={trackId=11, title=null, albumId=1}}}, "
                + "{type=playerStateUpdated, data={trackId=11, title=null}}]", events());
        // A numeric albumId gives play_error, not invalid_args like setAuth.
        error("play_error", call("playAlbum", Map.of("albumId", 1, "trackId", "11")));
    }

    @Test
    public void pauseStopsThePlayingTrack() {
        play("1", "21");
        // Drops the events of the play, leaving only those of the pause.
        events();
        ok(call("pause", null));
        assertEquals(false, call("isPlaying", null).value);
        assertEquals("[{type=playerStatus, data={state=paused, data={trackId=21, title=null}}}, "
                + "{type=playerStateUpdated, data={trackId=21, title=null}}]", events());
    }

    @Test
    public void playResumesThePausedTrack() {
        play("1", "31");
        call("pause", null);
        events();
        ok(call("play", null));
        assertEquals(true, call("isPlaying", null).value);
        // Only the prefix is checked; the full didStart event carries more fields.
        assertTrue(events().startsWith("[{type=playerStatus, data={state=didStart, data={trackId=31,"));
    }

    @Test
    public void nextAndPreviousMoveThroughThePlayedTracks() {
        play("1", "41");
        play("1", "42");
        // After two plays, 42 is the newest track, so there is no next and the bridge answers
        // next_error.
        error("next_error", call("next", null));
        events();
        ok(call("previous", null));
        // previous steps back to 41 and reports the move as a playerChanged event.
        assertTrue(events().startsWith("[{type=playerChanged, data={direction=previous, track={trackId=41,"));
        ok(call("next", null));
        Track first = BusinessSDK.getInstance().getPlayHistory().get(0);
        // The oldest entry in the history has nothing before it, so playing it makes previous
        // fail.
        play(String.valueOf(first.getAlbumId()), String.valueOf(first.getTrackId()));
        error("previous_error", call("previous", null));
    }

    @Test
    public void getHistoryListAnswersThePlayedTracksAsMaps() {
        play("5", "51");
        List<?> history = (List<?>) call("getHistoryList", null).value;
        // Every entry of the SDK's play history comes back, one map per track.
        assertEquals(BusinessSDK.getInstance().getPlayHistory().size(), history.size());
        Map<?, ?> last = (Map<?, ?>) history.get(history.size() - 1);
        // Ids sent as strings come back as longs under snake_case keys: "51" becomes 51L.
        assertEquals(51L, last.get("track_id"));
        assertEquals(5L, last.get("album_id"));
    }

    @Test
    public void openWebPlayerShowsTheDefaultPlayerPage() {
        ok(call("openWebPlayer", null));
        // With no track given, the web player loads the SDK's default player URL.
        assertEquals(BusinessSDK.getInstance().buildDefaultPlayerUrl(null), loaded(startedWebPlayer()));
    }

    @Test
    public void openAndCloseFloatingPlayerViewShowAndHideTheMiniPlayer() {
        ok(call("openFloatingPlayerView", null));
        assertNotNull(control(dart.activity, "close"));
        ok(call("closeFloatingPlayerView", null));
        // Closing removes the close control from the activity's window.
        assertNull(control(dart.activity, "close"));
    }

    @Test
    public void miniPlayerCoverOpensOrTurnsTheWebPlayerAndCloseIsReported() {
        play("6", "61");
        call("openFloatingPlayerView", null);
        events();
        control(dart.activity, "cover").performClick();
        // On the main activity, a cover tap is reported as xm_web_home and starts the web player.
        assertEquals("[{type=clickImage, data={message=xm_web_home}}]", events());
        WebViewActivity web = startedWebPlayer();
        String url = BusinessSDK.getInstance().buildDefaultPlayerUrl(new Playable(61, null, 6));
        // The URL is built for the playing track 61 of album 6; it is passed as an extra and
        // loaded.
        assertEquals(url, web.getIntent().getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals(url, loaded(web));

        // Shown on the web player, the cover turns its page to the playing track.
        BusinessSDK.getInstance().showFloatingPlayer(web);
        play("6", "62");
        events();
        control(web, "cover").performClick();
        control(web, "close").performClick();
        // Here the cover reports xm_web_album_home and close reports xm_hideFloatView.
        assertEquals("[{type=clickImage, data={message=xm_web_album_home}}, "
                + "{type=clickImage, data={message=xm_hideFloatView}}]", events());
        // No second web player was started; instead the open one loaded the page of the new track
        // 62.
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        assertEquals(BusinessSDK.getInstance().buildDefaultPlayerUrl(new Playable(62, null, 6)), loaded(web));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playerListenerCallbacksReachDartAsEvents() throws Exception {
        // Reads private fields by reflection to reach the first listener registered with the
        // manager's audio service.
        Field service = XMPlayerManager.class.getDeclaredField("audioService");
        Field listeners = AudioServiceImpl.class.getDeclaredField("listeners");
        service.setAccessible(true);
        listeners.setAccessible(true);
        AudioPlayerListener listener =
                ((List<AudioPlayerListener>) listeners.get(service.get(XMPlayerManager.Companion.getInstance()))).get(0);
        listener.onPlaybackStopped();
        listener.onPlaybackCompleted();
        // The progress update produces no event; the expected list below has none for it.
        listener.onPlaybackProgressUpdate(1, 2, 50);
        listener.onBufferingUpdate(40);
        listener.onPlaybackSpeedChanged(1.5f);
        listener.onPlaylistCompleted();
        listener.onPlaybackError("boom", 3, new Playable(8, "t", 1));
        // A start with no playable sends didStart with null data.
        listener.onPlaybackStarted(null);
        assertEquals("[{type=playerStatus, data={state=stopped}}, {type=playerStatus, data={state=completed}}, "
                + "{type=playerBuffering, data={percent=40}}, {type=playerSpeedChanged, data={speed=1.5}}, "
                + "{type=playerPlaylist, data={state=completed}}, "
                + "{type=playerError, data={errorMessage=boom, errorCode=3, trackId=8}}, "
                + "{type=playerStatus, data={state=didStart, data=null}}]", events());
    }

    @Test
    public void argumentsAreUnpackedFromAMapOnly() {
        Map<Object, Object> map = new HashMap<>(Map.of("accessToken", "a", "refreshToken", "r"));
        // A non-string key is ignored, so the call still succeeds with the two tokens.
        map.put(1, "not a name");
        ok(call("setAuth", map));
        // A list, a plain string and null are all refused, because only a map is unpacked.
        for (Object args : new Object[] {List.of("a", "r"), "a", null}) {
            error("invalid_args", call("setAuth", args));
        }
        // An unknown method is not implemented, whatever its arguments.
        assertTrue(call("noSuchMethod", 1L).notImplemented);
    }

    @Test
    public void aNewMainActivityKeepsTheOneBoundPlayerListener() {
        Dart again = Dart.start();
        // Events recorded before the listen include the initialization message of the audio
        // service.
        assertEquals("[{type=playerManager, data=AudioServiceImpl 初始化成功}]", again.events(E).toString());
        again.listen(E);
        again.events(E).clear();
        again.call(M, "playAlbum", Map.of("albumId", "9", "trackId", "91"));
        // Exactly one didStart and one update show that the listener was not bound a second time.
        assertEquals("[{type=playerStatus, data={state=didStart, data={trackId=91, title=null, albumId=9}}}, "
                + "{type=playerStateUpdated, data={trackId=91, title=null}}]", again.events(E).toString());
    }

    @Test
    public void afterDisposeTheNextMainActivityBindsThePlayerListenerToItsNewService() {
        // After dispose the next activity has to bind its listener to a new service, and play
        // events still arrive.
        XMPlayerManager.Companion.getInstance().dispose();
        Dart again = Dart.start();
        again.listen(E);
        again.events(E).clear();
        again.call(M, "playAlbum", Map.of("albumId", "9", "trackId", "92"));
        assertTrue(again.events(E).toString().startsWith("[{type=playerStatus, data={state=didStart, data={trackId=92,"));
    }

    @Test
    public void coverTapBeforeAnyMainActivityStartsTheWebPlayerInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialized with the application context, not an activity, as before any MainActivity
        // starts.
        new XMBridge().init(app, dart.executor());
        play("7", "71");
        Activity other = Robolectric.setupActivity(Activity.class);
        BusinessSDK.getInstance().showFloatingPlayer(other);
        control(other, "cover").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK; masking checks that
        // flag alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void rxJavaErrorsNoOneCaughtReachDartAsPlayerError() {
        // Errors passed to RxJavaPlugins.onError reach Dart as playerError with errorCode
        // rxjava_uncaught.
        RxJavaPlugins.onError(new IOException("lost"));
        RxJavaPlugins.onError(new IllegalStateException());
        assertEquals("[{type=playerError, data={errorCode=rxjava_uncaught, errorMessage=lost}}, "
                + "{type=playerError, data={errorCode=rxjava_uncaught, errorMessage=未知错误}}]", events());
    }
}
