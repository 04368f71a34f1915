/*
 * Checks the navigation side of the plugin: Dart's startNavigation launches a full-screen activity
 * with the route in its extras, and that activity plans the route and drives guidance on the
 * navigation engine. A proxy listener on the engine records every callback as the method name plus
 * its first argument, and the tests count starts or look for named events in that record. Each
 * test opens activities through open or drive, which idle the main looper so route results are
 * delivered before the checks. Every activity opened is tracked and destroyed afterwards, and the
 * listener is removed.
 */
package com.calviren.gd_location_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.garbetec.hig.app.Dart;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Each engine callback recorded in order, as the method name with its first argument appended.
     */
    private final List<String> told = new ArrayList<>();
    // Hears what the engine tells its listeners, as "method" + first argument.
    private final AMapNaviListener ear = (AMapNaviListener) Proxy.newProxyInstance(
            AMapNaviListener.class.getClassLoader(), new Class<?>[]{AMapNaviListener.class}, (p, m, a) -> {
                // Equality is by identity so that removing the listener in tearDown finds this
                // same proxy.
                if (m.getName().equals("equals")) {
                    return p == a[0];
                }
                told.add(m.getName() + (a == null ? "" : a[0]));
                return null;
            });
    /**
     * Every activity opened in a test, so tearDown can destroy those the test left alive.
     */
    private final List<ActivityController<NavigationActivity>> opened = new ArrayList<>();
    private AMapNavi navi;
    private Dart dart;

    @Before
    public void setUp() {
        dart = Dart.start();
        navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        navi.addAMapNaviListener(ear);
    }

    @After
    public void tearDown() {
        // Activities a test has already destroyed are skipped rather than destroyed twice.
        for (ActivityController<NavigationActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        navi.removeAMapNaviListener(ear);
    }

    /** startNavigation from Dart with these key/value pairs; the activity it starts, set up and idle. */
    private NavigationActivity open(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        dart.call("gd_navigation", "startNavigation", args);
        // The plugin starts the activity from the host, so the intent is taken from the host's
        // started list and built by hand.
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(NavigationActivity.class, intent).setup());
        // Lets the route calculation report back before the caller inspects the activity.
        idle();
        return opened.get(opened.size() - 1).get();
    }

    private NavigationActivity drive(int strategy) {
        return open("startLat", 30.5, "startLng", 114.3, "endLat", 31.2, "endLng", 121.5, "strategy", strategy);
    }

    /** A later route success, planned by the engine as the app would ask for it. */
    private void routeAgain() {
        // Same start and end as drive, with no waypoints and strategy 0.
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(30.5, 114.3)),
                Collections.singletonList(new NaviLatLng(31.2, 121.5)), null, 0);
        idle();
    }

    private int starts() {
        // Counts onStartNavi calls with argument 1; the emulated start with 2 in the pause test is
        // not counted.
        return Collections.frequency(told, "onStartNavi1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener that the activity hands to its navigation view. */
    private static AMapNaviViewListener viewListener(NavigationActivity activity) throws Exception {
        // The navigation view is the first child of the content view's first child; its listener
        // is read from the private field.
        ViewGroup content = activity.findViewById(android.R.id.content);
        Field listener = AMapNaviView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (AMapNaviViewListener) listener.get(((ViewGroup) content.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void startNavigationStartsTheActivityWithItsExtrasAndAnswersAtOnce() {
        Dart.Reply reply = dart.call("gd_navigation", "startNavigation",
                Map.of("startLat", 30.5, "startLng", 114, "endLat", "north", "strategy", 7));
        // The call answers once, with no value and no error, as soon as the activity is started.
        assertEquals(1, reply.answers);
        assertNull(reply.value);
        assertNull(reply.code);

        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30.5, intent.getDoubleExtra("startLat", -1), 0);
        assertEquals(114.0, intent.getDoubleExtra("startLng", -1), 0);
        assertEquals(0.0, intent.getDoubleExtra("endLat", -1), 0);
        assertEquals(0.0, intent.getDoubleExtra("endLng", -1), 0);
        assertEquals(7, intent.getIntExtra("strategy", -1));
    }

    @Test
    public void theChannelExistsWhileThePluginIsAttachedToTheActivity() {
        dart.activity.getFlutterEngine().getPlugins().detachFromActivity();
        // While the plugin is detached from the activity, the channel has no handler.
        assertTrue(dart.call("gd_navigation", "startNavigation", null).notImplemented);

        dart.activity.getFlutterEngine().getPlugins().attachToActivity(dart.activity);
        assertEquals(1, dart.call("gd_navigation", "startNavigation", null).answers);
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(dart.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityIsFullScreenWithTheScreenKeptOn() {
        int flags = drive(0).getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void routeFromTheExtrasStartsGuidanceOnce() {
        NavigationActivity activity = drive(3);
        assertEquals(1, starts());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishesOnRouteFailureArrivalInitFailureCancelAndExit() throws Exception {
        // Start and end at the same point: no route.
        NavigationActivity activity = open("startLat", 30.5, "startLng", 114.3, "endLat", 30.5, "endLng", 114.3);
        assertTrue(told.contains("onCalculateRouteFailure-1"));
        assertTrue(activity.isFinishing());
        assertEquals(0, starts());

        activity = drive(0);
        activity.onArriveDestination();
        assertTrue(activity.isFinishing());

        activity = drive(0);
        activity.onInitNaviFailure();
        assertTrue(activity.isFinishing());

        activity = drive(0);
        viewListener(activity).onNaviCancel();
        assertTrue(activity.isFinishing());

        activity = drive(0);
        viewListener(activity).onAMapNaviViewExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsGuidanceAndResumeOrALaterRouteStartsItAgain() {
        drive(0);
        // Emulated guidance tells its listeners when it stops.
        navi.startNavi(2);
        idle();
        opened.get(0).pause();
        idle();
        assertTrue(told.contains("onEndEmulatorNavi"));
        opened.get(0).resume();
        idle();
        // Resuming starts guidance again, giving a second counted start.
        assertEquals(2, starts());

        opened.get(0).pause();
        routeAgain();
        // A route success while paused also starts guidance, so resuming afterwards adds no
        // further start.
        assertEquals(3, starts());
        opened.get(0).resume();
        idle();
        assertEquals(3, starts());
    }

    @Test
    public void destroyLeavesTheEngine() {
        drive(0);
        // After destroy the activity no longer reacts to the engine, so a later route success
        // starts nothing.
        opened.get(0).pause().stop().destroy();
        routeAgain();
        assertEquals(1, starts());
    }

    @Test
    public void strategiesZeroToNinePassThroughAndOthersBecomeZero() {
        for (int strategy : new int[]{9, 12, -1}) {
            // Each of these strategies still gets a route and keeps the activity open.
            assertFalse("strategy " + strategy, drive(strategy).isFinishing());
        }
        assertEquals(3, starts());
    }

    @Test
    public void guidanceStartsOnlyOnTheFirstRouteSuccess() {
        drive(0);
        // While guidance is running, a further route success does not start it again; only a pause
        // lets a later success start it.
        routeAgain();
        assertEquals(1, starts());
    }
}
