/*
 * Drives GdLocationPlugin through its method channel and its location event channel on the test
 * Dart harness, started afresh for each test. Device fixes are fed through Robolectric's
 * LocationManager shadow, and time is advanced by idling the main looper, which moves the plugin's
 * clock too. That shared clock is what lets the tests measure fix age, the interval between
 * events, one-shot timeouts and the wait for the last known location. A second group of tests
 * walks the transport-ministry steps through init, auth, start, send, pause, restart and stop,
 * checking the reply maps and error codes.
 */
package com.calviren.gd_location_plugin;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.garbetec.hig.app.Dart;
import com.garbetec.hig.app.Dart.Reply;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 4: GdLocationPlugin's location and transport-ministry jobs through MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
// The plugin's and the location SDK's wall clock then moves with the main looper, as on a device.
@Config(instrumentedPackages = {"com.calviren.gd_location_plugin", "com.amap.api.location"})
public class GdLocationPluginTest {
    private static final String CH = "gd_location_plugin";
    private static final String EVENTS = CH + "/location_events";
    // Valid credentials for authTransportMinistry; one test swaps appSecurity for an empty string
    // to get the rejection code.
    private static final Map<String, Object> CREDENTIALS = Map.of("appId", "app", "appSecurity", "secret",
            "enterpriseSenderCode", "sender", "environment", "debug");
    private Application app;
    private Dart dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dart = Dart.start();
        // Fine location is granted here; tests that need a denial either revoke it or change what
        // the package manager reports.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    }

    private Reply call(String method, Object arguments) {
        return dart.call(CH, method, arguments);
    }

    private Map<?, ?> location(String method, boolean needAddress) {
        return (Map<?, ?>) call(method, Map.of("needAddress", needAddress)).value;
    }

    private void idle(long ms) {
        // Idling moves both the looper's queued tasks and, through the instrumented packages, the
        // clocks the plugin and SDK read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A gps fix taken ageMs ago. */
    private static Location fix(double lat, double lng, long ageMs) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix time is set against the shadow clock, so ageMs is its age as the plugin measures
        // it.
        fix.setTime(ShadowSystem.currentTimeMillis() - ageMs);
        return fix;
    }

    private Location report(Location fix) {
        // Returns the same fix, so a call can report a location and pass it on in one expression.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        return fix;
    }

    private GdLocationPlugin plugin() {
        // The plugin instance registered on the activity's engine, used to call onLocationChanged
        // directly.
        return (GdLocationPlugin) dart.activity.getFlutterEngine().getPlugins().get(GdLocationPlugin.class);
    }

    private static double latitude(Object locationMap) {
        return (Double) ((Map<?, ?>) locationMap).get("latitude");
    }

    @Test
    public void locationNeedsInitAmapSdkAndFineLocation() {
        report(fix(30.5, 120.5, 0));
        dart.listen(EVENTS);
        // Before initAmapSDK both one-shot calls answer CLIENT_NULL, and startLocation sends no
        // event even with a device fix waiting.
        assertEquals("CLIENT_NULL", call("getLocationOnce", null).code);
        assertEquals("CLIENT_NULL", call("getCurrentLocation", null).code);
        call("startLocation", null);
        assertEquals(0, dart.events(EVENTS).size());

        // initAmapSDK is answered on the map plugin's channel here; the other tests call it on
        // this plugin's channel.
        assertEquals("高德SDK初始化成功", dart.call("gd_map_plugin", "initAmapSDK", null).value);
        // Denied as the package manager reports it, which here only follows the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[0];
        // The grant from setUp is still in place, yet clearing the requested permissions alone is
        // enough for NO_PERMISSION.
        assertEquals("NO_PERMISSION", call("getCurrentLocation", null).code);
    }

    @Test
    public void continuousFixesReachTheEventsAtMostOncePerInterval() {
        report(fix(30.5, 120.5, 0));
        dart.listen(EVENTS);
        call("initAmapSDK", null);
        // The first fix goes out at once as event 0.
        assertEquals("Location started", call("startLocation", Map.of("intervalSeconds", 5)).value);
        List<Object> events = dart.events(EVENTS);
        assertEquals(30.5, latitude(events.get(0)), 0);
        // A fix that comes early is kept back; the next one on time goes out.
        idle(2000);
        plugin().onLocationChanged(new AMapLocation(report(fix(31, 121, 0))));
        // At 2000 ms the new fix is within the 5 s interval and is held back. By 5000 ms, after
        // another 3000, it is sent as event 1.
        assertEquals(1, events.size());
        idle(3000);
        assertEquals(31, latitude(events.get(1)), 0);

        // After stopping, a minute of looper time adds no event.
        assertEquals("Location stopped", call("stopLocation", null).value);
        idle(60000);
        assertEquals(2, events.size());
        // Without intervalSeconds the interval is 30 s: the restart sends one event at once (3 in
        // all), and the next follows only at 30000 ms (4 in all).
        call("startLocation", null);
        idle(29999);
        assertEquals(3, events.size());
        idle(1);
        assertEquals(4, events.size());
    }

    @Test
    public void aFixUnderTenSecondsOldIsAnsweredFromTheCache() {
        // A fix 9000 ms old is still under the 10 s limit, so it answers the first request.
        report(fix(30.5, 120.5, 9000));
        call("initAmapSDK", null);
        assertEquals(30.5, latitude(location("getLocationOnce", false)), 0);
        report(fix(31.5, 121.5, 0));
        // The newer device fix is ignored while the cached one is young enough; after 1000 ms more
        // the cache is 10000 ms old, no longer under the limit, and the fresh 31.5 fix answers.
        assertEquals(30.5, latitude(location("getCurrentLocation", false)), 0);
        idle(1000);
        assertEquals(31.5, latitude(location("getCurrentLocation", false)), 0);
        // The cached fix has no address, so a request for one takes a fresh fix.
        report(fix(32.5, 122.5, 0));
        // A request with needAddress skips the address-less cache and takes the new 32.5 fix.
        assertEquals(32.5, latitude(location("getLocationOnce", true)), 0);
    }

    @Test
    public void bothLocationMapsGiveSpeedAltitudeAndBearingAsText() {
        call("initAmapSDK", null);
        Map<?, ?>[] maps = new Map<?, ?>[2];
        for (int i = 0; i < 2; i++) {
            // Ten seconds pass before each pass, so the cache is too old and every pass takes the
            // fix reported below.
            idle(10000); // the cache is empty again
            Location fix = fix(30.5, 120.5, 0);
            // Pass 0 has a speed and no altitude; pass 1 has a negative speed and an altitude,
            // with bearing 90 and then 0.
            fix.setSpeed(i == 0 ? 12.5f : -1);
            fix.setAltitude(i == 0 ? Double.NaN : 30.25);
            fix.setBearing(i == 0 ? 90 : 0);
            report(fix);
            maps[i] = location("getLocationOnce", false);
            // A fresh one-shot fix of the same device location, address fields empty here: the same map.
            assertEquals(maps[i], location("getCurrentLocation", true));
        }
        // Speed 12.5 becomes "12.5", NaN altitude becomes "", and bearing 90 appears under
        // "dimension" as "90.0".
        assertEquals(List.of("12.5", "", "90.0", ""), List.of(maps[0].get("speed"), maps[0].get("altitude"),
                maps[0].get("dimension"), maps[0].get("address")));
        // A negative speed becomes "", altitude 30.25 becomes "30.25", and bearing 0 still gives
        // "0.0" rather than "".
        assertEquals(List.of("", "30.25", "0.0"), List.of(maps[1].get("speed"), maps[1].get("altitude"),
                maps[1].get("dimension")));
    }

    @Test
    public void continuousLocationResumesWithItsIntervalAfterAOneShotRequest() {
        dart.listen(EVENTS);
        call("initAmapSDK", null);
        call("startLocation", Map.of("intervalSeconds", 5));
        List<Object> events = dart.events(EVENTS);
        // With no device fix, the first event carries errorCode 13 rather than coordinates.
        assertEquals(13, ((Map<?, ?>) events.get(0)).get("errorCode"));

        // No device fix: LOCATION_TIMEOUT after 5 s, then fixes every 5 s again.
        Reply timeout = call("getLocationOnce", null);
        // The one-shot request fails with LOCATION_TIMEOUT after 5000 ms; by then the continuous
        // run has sent a second event and goes on at its 5 s pace.
        idle(5000);
        assertEquals("LOCATION_TIMEOUT", timeout.code);
        assertEquals(2, events.size());
        idle(5000);
        assertEquals(3, events.size());

        // A fix that comes in meanwhile answers at the timeout.
        Reply late = call("getLocationOnce", null);
        // The fix arrives before the timeout but the reply waits for it: the late request is
        // answered with 30.5 only when the 5000 ms pass.
        plugin().onLocationChanged(new AMapLocation(fix(30.5, 120.5, 0)));
        idle(5000);
        assertEquals(30.5, latitude(late.value), 0);

        report(fix(31.5, 121.5, 0));
        // A request with needAddress takes the fresh device fix; within 100 ms the continuous run
        // resumes and sends that fix as an event.
        assertEquals(31.5, latitude(location("getLocationOnce", true)), 0);
        idle(100);
        assertEquals(31.5, latitude(events.get(events.size() - 1)), 0);
        int sent = events.size();
        idle(5000);
        // One more event after 5000 ms shows the resumed run kept the 5 s interval, not the 30 s
        // default.
        assertEquals(sent + 1, events.size());
    }

    @Test
    public void aFixWithAnErrorButCoordinatesAnswersTheCoordinatesAtOnce() {
        call("initAmapSDK", null);
        Reply reply = call("getLocationOnce", Map.of("needAddress", true));
        // Built through the constructor that takes errorCode 10 and an error message, then given
        // coordinates, and passed straight to the location client's listener.
        AMapLocation fix = ReflectionHelpers.callConstructor(AMapLocation.class,
                ClassParameter.from(int.class, 10), ClassParameter.from(String.class, "逆地理编码失败"));
        fix.setLatitude(30.5);
        fix.setLongitude(120.5);
        Object client = ReflectionHelpers.getField(plugin(), "locationClient");
        ((AMapLocationListener) ReflectionHelpers.getField(client, "listener")).onLocationChanged(fix);
        // Even with needAddress set, a fix with an error but with coordinates answers at once with
        // the latitude and errorCode 10.
        assertEquals(List.of(30.5, 10), List.of(latitude(reply.value), ((Map<?, ?>) reply.value).get("errorCode")));
    }

    @Test
    public void lastKnownLocationComesFromAndroidsLocationManager() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        // Without fine location the call is answered at once, once, with null.
        Reply denied = call("getLastKnownLocation", null);
        assertEquals(1, denied.answers);
        assertNull(denied.value);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Reply none = call("getLastKnownLocation", null);
        // With permission but no fix the reply waits: nothing at 7999 ms, and a null answer at
        // 8000 ms.
        idle(7999);
        assertEquals(0, none.answers);
        idle(1);
        assertEquals(1, none.answers);
        assertNull(none.value);

        report(fix(30.5, 120.5, 0));
        Map<?, ?> last = (Map<?, ?>) call("getLastKnownLocation", null).value;
        // The map uses the keys "lat" and "lng" rather than the "latitude" used by the other
        // location calls.
        assertEquals(List.of(30.5, 120.5), List.of(last.get("lat"), last.get("lng")));
    }

    @Test
    public void platformVersionIsAndroidsRelease() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null).value);
    }

    @Test
    public void transportMinistryStepsAnswerWithTheirShippingNotes() {
        assertEquals("SDK初始化成功", call("initTransportMinistrySdk", null).value);
        // An empty appSecurity is rejected with code 1003.
        assertEquals("1003", call("authTransportMinistry", Map.of("appId", "app", "appSecurity", "",
                "enterpriseSenderCode", "sender", "environment", "debug")).code);
        assertEquals(Map.of("success", true, "data", List.of()), call("authTransportMinistry", CREDENTIALS).value);

        // A value of the wrong type is left out, as is a field the note does not carry.
        Map<String, Object> trip = Map.of("vehicleNumber", "京A12345", "driverName", "张三", "remark", "",
                "shippingNoteInfos", List.of(Map.of("shippingNoteNumber", "SN1", "serialNumber", "0001",
                        "startLatitude", "39.9"), Map.of("shippingNoteNumber", "SN2", "serialNumber", 2)));
        Map<String, Object> note = Map.of("vehicleNumber", "京A12345", "driverName", "张三",
                "shippingNoteNumber", "SN1", "serialNumber", "0001", "interval", 60000L);
        // One note per shippingNoteInfos entry, each with the trip's vehicle and driver, its own
        // number and serial, and an interval of 60000.
        Map<?, ?> started = (Map<?, ?>) call("startTransportMinistryLocation", trip).value;
        assertEquals(note, ((List<?>) started.get("data")).get(0));
        // The second entry's serialNumber is an Integer rather than a String, so the note has no
        // serialNumber key.
        assertFalse(((Map<?, ?>) ((List<?>) started.get("data")).get(1)).containsKey("serialNumber"));

        assertEquals(true, ((Map<?, ?>) call("sendTransportMinistryLocation", trip).value).get("success"));
        assertEquals(true, ((Map<?, ?>) call("pauseTransportMinistryLocation", trip).value).get("success"));
        Reply refused = call("sendTransportMinistryLocation", trip);
        // A send after pause is refused with 1006. The details repeat the code and message and
        // list the paused note SN1.
        assertEquals("1006", refused.code);
        Map<?, ?> details = (Map<?, ?>) refused.details;
        assertEquals(List.of("1006", refused.message, "SN1"), List.of(details.get("errorCode"),
                details.get("errorMsg"), ((Map<?, ?>) ((List<?>) details.get("data")).get(0)).get("shippingNoteNumber")));
        assertEquals(true, ((Map<?, ?>) call("restartTransportMinistryLocation", trip).value).get("success"));
        assertEquals(true, ((Map<?, ?>) call("stopTransportMinistryLocation", trip).value).get("success"));
    }

    @Test
    public void transportMinistryStepsButSendNeedAnActivity() {
        call("initTransportMinistrySdk", null);
        call("authTransportMinistry", CREDENTIALS);
        // Detaching the engine's plugins from the activity leaves the transport-ministry steps
        // without an activity.
        dart.activity.getFlutterEngine().getPlugins().detachFromActivity();
        Map<String, Object> trip = Map.of("vehicleNumber", "京A12345", "driverName", "张三",
                "shippingNoteInfos", List.of(Map.of("shippingNoteNumber", "SN9")));
        for (String step : new String[] {"start", "pause", "restart", "stop"}) {
            // Start, pause, restart and stop each answer NO_ACTIVITY.
            assertEquals("NO_ACTIVITY", call(step + "TransportMinistryLocation", trip).code);
        }
        // send goes on to the SDK, which knows no started note SN9.
        assertEquals("1005", call("sendTransportMinistryLocation", trip).code);
    }
}
