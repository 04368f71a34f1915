/*
 * Drives the map platform view through the same channel calls Dart would make, on a 1080×1920
 * screen at density 3, and reads the resulting map state back from the map SDK. Each test creates
 * a view through the platform-views channel, talks to it on its own channel and checks the map
 * object behind it. Logical pixels from Dart become device pixels by multiplying by 3, and back by
 * dividing by 3. Route tests either let a search run on the main looper or feed search results
 * straight into the view's callback.
 */
package com.calviren.gd_location_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.garbetec.hig.app.Dart;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodCall;

/** The map platform view as Dart creates and calls it, on a screen of density 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class GdMapViewTest {
    /**
     * Channel of the view created with id 1; create(2, …) and create(3, …) get their own channels,
     * so calls here reach only view 1.
     */
    private static final String CHANNEL = "gd_map_plugin/map_1";
    private static final Map<String, Object> BEIJING = at(39.9, 116.4);
    private static final Map<String, Object> TIANJIN = at(39.1, 117.2);
    private Dart dart;

    @Before
    public void setUp() {
        dart = Dart.start();
    }

    @Test
    public void creationParamsSetUpTheMap() {
        AMap amap = amap(create(1, map("mapType", "satellite", "trafficEnabled", true, "myLocationEnabled", true,
                "myLocationFollowEnabled", true, "myLocationRotateNoCenterEnabled", true,
                "zoomControlsEnabled", false, "compassEnabled", true,
                "initialCameraPosition", map("target", at(31.2, 121.5), "zoom", 13.5, "tilt", 20, "bearing", 45))));
        assertEquals(AMap.MAP_TYPE_SATELLITE, amap.getMapType());
        assertTrue(amap.isTrafficEnabled());
        assertTrue(amap.isMyLocationEnabled());
        // Type 2 rather than 5 shows that follow mode beats rotate-without-centre when both flags
        // are set.
        assertEquals(2, amap.getMyLocationStyle().getMyLocationType()); // follow wins
        assertFalse(amap.getUiSettings().isZoomControlsEnabled());
        assertTrue(amap.getUiSettings().isCompassEnabled());
        // Scale controls are on although the params never mention them.
        assertTrue(amap.getUiSettings().isScaleControlsEnabled());
        CameraPosition camera = amap.getCameraPosition();
        assertEquals(31.2, camera.target.latitude, 1e-9);
        assertEquals(121.5, camera.target.longitude, 1e-9);
        assertEquals(13.5f, camera.zoom, 0);
        assertEquals(20f, camera.tilt, 0);
        assertEquals(45f, camera.bearing, 0);

        assertEquals(5, amap(create(2, map("myLocationRotateNoCenterEnabled", true)))
                .getMyLocationStyle().getMyLocationType());
        assertFalse(amap(create(3, null)).getUiSettings().isCompassEnabled()); // no params: the SDK's defaults
    }

    @Test
    public void cameraMovesAndTellsDartWhenEachEnds() {
        AMap amap = amap(create(1, null));
        dart.call(CHANNEL, "moveCamera", map("target", at(31.2, 121.5), "zoom", 12.0, "bearing", 90.0));
        CameraPosition camera = amap.getCameraPosition();
        assertEquals(31.2, camera.target.latitude, 1e-9);
        assertEquals(12f, camera.zoom, 0);
        assertEquals(90f, camera.bearing, 0);
        // Tilt was not sent, so it falls back to 0 rather than keeping an earlier value.
        assertEquals(0f, camera.tilt, 0);

        // 40 and -20 logical pixels are 120 and -60 device pixels.
        LatLng shown = amap.getProjection().fromScreenLocation(new Point(540 + 120, 960 - 60));
        dart.call(CHANNEL, "scrollBy", map("x", 40, "y", -20));
        assertEquals(shown.latitude, amap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(shown.longitude, amap.getCameraPosition().target.longitude, 1e-9);

        // Padding 50 is 150 device pixels; the wide bounds fill the width between them.
        dart.call(CHANNEL, "moveCameraToBounds", map("southwest", at(39.0, 116.0), "northeast", at(39.2, 118.0)));
        // Padding 50 was not sent, so it is the default; 1 px of tolerance covers rounding in the
        // projection.
        assertEquals(150, screen(amap, 39.0, 116.0).x, 1);
        assertEquals(1080 - 150, screen(amap, 39.2, 118.0).x, 1);

        List<MethodCall> calls = dart.dartCalls(CHANNEL);
        // Three moves give three calls to Dart, each sent once that move has settled; only the
        // last is checked, and its arguments are an empty map, not null.
        assertEquals(3, calls.size()); // one for each move
        assertEquals("cameraIdle", calls.get(2).method);
        assertEquals(new HashMap<>(), calls.get(2).arguments);
    }

    @Test
    public void settingsCallsChangeTheMap() {
        AMap amap = amap(create(1, map("myLocationRotateNoCenterEnabled", true)));
        dart.call(CHANNEL, "setMyLocationEnabled", map("enabled", true));
        dart.call(CHANNEL, "setTrafficEnabled", map("enabled", true));
        dart.call(CHANNEL, "setMapType", map("type", "night"));
        assertTrue(amap.isMyLocationEnabled());
        assertTrue(amap.isTrafficEnabled());
        assertEquals(AMap.MAP_TYPE_NIGHT, amap.getMapType());
        dart.call(CHANNEL, "setMapType", map("type", "terrain"));
        // A type the view does not list, such as terrain, leaves the map on the normal type.
        assertEquals(AMap.MAP_TYPE_NORMAL, amap.getMapType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Produces real PNG bytes, so the view has an image it can decode into the location icon.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        dart.call(CHANNEL, "setMyLocationStyle", map("icon", png.toByteArray(),
                "accuracyCircleStrokeColor", 0xFF00FF00, "accuracyCircleStrokeWidth", 2.5));
        MyLocationStyle style = amap.getMyLocationStyle();
        assertNotNull(style.getMyLocationIcon().getBitmap());
        assertEquals(0xFF00FF00, style.getStrokeColor());
        assertEquals(2.5f, style.getStrokeWidth(), 0);
        // The style keeps type 5 from the creation params, so setting a style does not reset the
        // location mode.
        assertEquals(5, style.getMyLocationType());
        // Each call starts from a fresh style.
        dart.call(CHANNEL, "setMyLocationStyle", map("accuracyCircleFillColor", 0));
        // The width sent in the first call is gone: unset fields take a new style's defaults
        // instead of the previous style's values.
        assertEquals(new MyLocationStyle().getStrokeWidth(), amap.getMyLocationStyle().getStrokeWidth(), 0);
        assertEquals(0, amap.getMyLocationStyle().getRadiusFillColor());
    }

    @Test
    public void overlaysAreKeptByIdUntilCleared() {
        AMap amap = amap(create(1, null));
        dart.call(CHANNEL, "addMarker", map("id", "a", "position", BEIJING, "title", "家"));
        dart.call(CHANNEL, "addMarker", map("id", "a", "position", TIANJIN));
        dart.call(CHANNEL, "addMarker", map("id", "b", "position", BEIJING));
        dart.call(CHANNEL, "addPolyline", map("id", "p", "points", Arrays.asList(BEIJING, TIANJIN)));
        // Reusing id "p" replaces the earlier line, so the count stays at one.
        dart.call(CHANNEL, "addPolyline", map("id", "p", "points", Arrays.asList(TIANJIN, BEIJING, TIANJIN)));
        // A point without coordinates makes this call fail; the three-point line from the call
        // before stays on the map, as the size check below shows.
        dart.call(CHANNEL, "addPolyline", map("id", "p", "points", Arrays.asList(BEIJING, map())));
        dart.call(CHANNEL, "addCircle", map("id", "c", "center", BEIJING));
        dart.call(CHANNEL, "addCircle", map("id", "c", "center", TIANJIN, "radius", 500));
        assertEquals(2, amap.getMapScreenMarkers().size());
        // The second "a" replaced the first, so the marker is at Tianjin and has lost the title
        // the first call set.
        assertEquals(39.1, amap.getMapScreenMarkers().get(0).getOptions().getPosition().latitude, 0);
        assertNull(amap.getMapScreenMarkers().get(0).getOptions().getTitle());
        assertEquals(3, amap.getPolylines().get(0).getOptions().getPoints().size());
        assertEquals(500, amap.getCircles().get(0).getOptions().getRadius(), 0);
        assertEquals(1, amap.getPolylines().size());
        assertEquals(1, amap.getCircles().size());

        dart.call(CHANNEL, "clearMarkers", null);
        assertEquals(0, amap.getMapScreenMarkers().size());
        dart.call(CHANNEL, "clearPolylines", null);
        assertEquals(0, amap.getPolylines().size());
        dart.call(CHANNEL, "clearCircles", null);
        assertEquals(0, amap.getCircles().size());

        dart.call(CHANNEL, "addMarker", map("id", "a", "position", BEIJING));
        dart.call(CHANNEL, "addPolyline", map("id", "p", "points", Arrays.asList(BEIJING, TIANJIN)));
        dart.call(CHANNEL, "addCircle", map("id", "c", "center", BEIJING));
        dart.call(CHANNEL, "clearAll", null);
        assertEquals(0, amap.getMapScreenMarkers().size() + amap.getPolylines().size() + amap.getCircles().size());
    }

    @Test
    public void drivingRoutesArePlannedAndDrawn() {
        AMap amap = amap(create(1, null));
        // A line drawn by the app itself, used to see whether route drawing clears it.
        dart.call(CHANNEL, "addPolyline", map("id", "mine", "points", Arrays.asList(BEIJING, TIANJIN)));
        Dart.Reply first = plan(map("start", BEIJING, "end", TIANJIN, "strategy", 5, "maxRoutes", 2,
                "drawOnMap", true, "clearExistingRoutes", false));
        // A second request while the first is still searching is refused at once with ROUTE_BUSY;
        // by the next assertion the first request has answered.
        assertEquals("ROUTE_BUSY", dart.call(CHANNEL, "planDrivingRoute", map("start", BEIJING, "end", TIANJIN)).code);
        // Strategy 5 asked for at most 2 routes, so only two come back, numbered 0 and 1.
        assertEquals(Arrays.asList(0, 1), strategies(first.value));
        // clearExistingRoutes false keeps the app's own line next to the two route lines.
        assertEquals(3, amap.getPolylines().size()); // mine and two routes

        List<Map<String, Object>> routes = routes(dart.call(CHANNEL, "planDrivingRoute",
                map("start", BEIJING, "end", TIANJIN, "strategy", 5, "drawOnMap", true)).value);
        assertEquals(Arrays.asList(0, 1, 2), strategies(routes));
        assertEquals("route_2", routes.get(2).get("id"));
        assertTrue((Float) routes.get(0).get("tolls") > 0);
        // A route's own points are the points of its steps joined in order.
        assertEquals(routes.get(0).get("points"), points(routes.get(0).get("steps")));
        List<Integer> colors = new ArrayList<>();
        amap.getPolylines().forEach(line -> colors.add(line.getOptions().getColor()));
        // clearExistingRoutes defaults to clearing, so the app's line and the earlier route lines
        // are gone; each route gets its own colour in order.
        assertEquals(Arrays.asList(0xFF2F80ED, 0xFFF5A623, 0xFF27AE60), colors); // mine cleared

        // One strategy answers one route; nothing drawn unless asked.
        assertEquals(1, routes(dart.call(CHANNEL, "planDrivingRoute", map("start", BEIJING, "end", TIANJIN))
                .value).size());
        // drawOnMap was not set, so the three route lines stay as they were.
        assertEquals(3, amap.getPolylines().size());
        assertEquals(new ArrayList<>(), dart.call(CHANNEL, "planDrivingRoute",
                map("start", BEIJING, "end", at(48.9, 2.3))).value); // no road data outside China
        // A missing end point or no arguments at all fail before any search starts.
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "planDrivingRoute", map("start", BEIJING)).code);
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "planDrivingRoute", null).code);
    }

    @Test
    public void screenLocationsAreInLogicalPixels() {
        AMap amap = amap(create(1, map("initialCameraPosition", map("target", BEIJING, "zoom", 14))));
        // Beijing is the camera target, so it sits at the centre (540, 960), which is (180, 320)
        // after dividing by 3; the values come back as floats.
        assertEquals(map("x", 180f, "y", 320f), dart.call(CHANNEL, "toScreenLocation", BEIJING).value);
        // A position missing its longitude answers null rather than an error.
        assertNull(dart.call(CHANNEL, "toScreenLocation", map("latitude", 39.9)).value);

        // Logical (100, 200) times density 3 is device (300, 600); the view must answer the same
        // place the projection gives there.
        LatLng shown = amap.getProjection().fromScreenLocation(new Point(300, 600));
        assertEquals(map("latitude", shown.latitude, "longitude", shown.longitude),
                dart.call(CHANNEL, "fromScreenLocation", map("x", 100, "y", 200)).value);
    }

    @Test
    public void viewFollowsTheHostAndAnswersEveryCall() {
        GdMapView view = create(1, null);
        TextureMapView mapView = (TextureMapView) view.getView();
        // The map view follows the host activity's lifecycle: resumed after creation, paused and
        // resumed along with it.
        assertEquals("resumed", mapView.getLifecycleState());
        dart.controller.pause();
        assertEquals("paused", mapView.getLifecycleState());
        dart.controller.resume();
        assertEquals("resumed", mapView.getLifecycleState());

        // Methods the view does not handle answer notImplemented.
        assertTrue(dart.call(CHANNEL, "animateCamera", null).notImplemented);
        assertEquals("MAP_VIEW_ERROR",
                dart.call(CHANNEL, "moveCameraToBounds", map("southwest", BEIJING, "northeast", TIANJIN)).code);

        dart.call(CHANNEL, "addMarker", map("id", "a", "position", BEIJING));
        // Disposing view 1 answers with no error code, destroys the map view and clears what was
        // drawn on it.
        assertNull(dart.call("flutter/platform_views", "dispose", 1).code);
        assertEquals("destroyed", mapView.getLifecycleState());
        assertEquals(0, mapView.getMap().getMapScreenMarkers().size());
        // After disposal the view no longer follows the host lifecycle, and its channel handler
        // has been removed, so calls answer notImplemented.
        dart.controller.pause().resume();
        assertEquals("destroyed", mapView.getLifecycleState());
        assertTrue(dart.call(CHANNEL, "clearAll", null).notImplemented);
    }

    @Test
    public void argumentReadersTakeAnyNumberOnlyRealBooleansAndScalePadding() {
        AMap amap = amap(create(1, null));
        // An int latitude and a long longitude are both read as doubles, and an int zoom as a
        // float.
        dart.call(CHANNEL, "moveCamera", map("target", map("latitude", 39, "longitude", 116L), "zoom", 11));
        assertEquals(39.0, amap.getCameraPosition().target.latitude, 0);
        assertEquals(11f, amap.getCameraPosition().zoom, 0);
        dart.call(CHANNEL, "setTrafficEnabled", map("enabled", "true"));
        // The string "true" is not a boolean, so it is ignored and traffic stays off.
        assertFalse(amap.isTrafficEnabled());

        // Colours come from Dart as longs such as 0xFF2F80ED.
        dart.call(CHANNEL, "addPolyline", map("id", "p", "points", Arrays.asList(BEIJING, TIANJIN),
                "color", 4281303277L, "width", 5));
        // A long above Integer.MAX_VALUE arrives as the int with the same low 32 bits, which is
        // what the colour assertions check.
        dart.call(CHANNEL, "addCircle", map("id", "c", "center", BEIJING, "strokeColor", 4294901760L));
        dart.call(CHANNEL, "addMarker", map("id", "m", "position", BEIJING, "flat", "false", "anchorY", 1));
        PolylineOptions line = amap.getPolylines().get(0).getOptions();
        assertEquals(0xFF2F80ED, line.getColor());
        assertEquals(5f, line.getWidth(), 0);
        assertEquals(0xFFFF0000, amap.getCircles().get(0).getOptions().getStrokeColor());
        // As with "true" above, the string "false" is ignored, so the marker keeps the default the
        // view gives it, which is flat.
        assertTrue(amap.getMapScreenMarkers().get(0).getOptions().isFlat());
        assertEquals(1f, amap.getMapScreenMarkers().get(0).getOptions().getAnchorV(), 0);

        // Each side's padding overrides the common one; all scale by density 3.
        dart.call(CHANNEL, "moveCameraToBounds", map("southwest", at(39.0, 116.0), "northeast", at(39.2, 118.0),
                "padding", 10, "leftPadding", 100, "topPadding", 200L));
        Point southwest = screen(amap, 39.0, 116.0);
        Point northeast = screen(amap, 39.2, 118.0);
        // Left padding 100 is 300 px, so the southwest corner lands at x = 300.
        assertEquals(300, southwest.x, 1);
        // No right padding was sent, so the common 10 applies, which is 30 px.
        assertEquals(1080 - 30, northeast.x, 1);
        // Top 200 is 600 px and bottom falls back to 30 px, so the bounds are centred between 600
        // and 1890: their mean y is 1245.
        assertEquals((600 + 1920 - 30) / 2.0, (southwest.y + northeast.y) / 2.0, 1);
    }

    @Test
    public void duplicateRoutesCountOnceAndOneStrategyFillsEverySlot() {
        GdMapView view = create(1, null);
        Dart.Reply reply = plan(map("start", BEIJING, "end", TIANJIN, "maxRoutes", 3L));
        // Code 1000 counts as a success here. The first two paths match in both distance and
        // duration and count once; the third differs only in duration and counts as a new route.
        view.onDriveRouteSearched(result(path(12000, 900), path(12000, 900), path(12000, 960), path(13000, 900),
                path(14000, 900)), 1000);
        List<Map<String, Object>> routes = routes(reply.value);
        // One strategy can fill all three slots; the last path, 14000 m, is left out because three
        // routes are already found.
        assertEquals(3, routes.size());
        assertEquals(Arrays.asList(12000f, 12000f, 13000f), Arrays.asList(routes.get(0).get("distance"),
                routes.get(1).get("distance"), routes.get(2).get("distance")));
        assertEquals(960L, routes.get(1).get("duration"));
        assertEquals("route_1", routes.get(1).get("id"));
        shadowOf(Looper.getMainLooper()).idle(); // the search's own answer comes after delivery
        // The real search also finishes once the looper runs, but the reply stays answered only
        // once.
        assertEquals(1, reply.answers);
    }

    @Test
    public void severalStrategiesAddOneNewRouteEach() {
        GdMapView view = create(1, null);
        Dart.Reply reply = plan(map("start", BEIJING, "end", TIANJIN, "strategy", 5));
        // Strategy 5 runs several searches; each success adds only the first path that is not
        // already known, so 1000 m comes from this result and 3000 m from the next.
        view.onDriveRouteSearched(result(path(1000, 60), path(2000, 60)), 1000);
        view.onDriveRouteSearched(result(path(1000, 60), path(3000, 60)), 1000);
        // No answer yet, because a search is still outstanding.
        assertEquals(0, reply.answers);
        // A null result adds nothing, but it ends the last search, so the reply is sent with the
        // two routes found so far.
        view.onDriveRouteSearched(null, 3000);
        List<Map<String, Object>> routes = routes(reply.value);
        assertEquals(Arrays.asList(0, 1), strategies(routes));
        assertEquals(3000f, routes.get(1).get("distance"));
    }

    /**
     * Creates the view through the platform-views channel, then takes the same instance out of the
     * registry's private handlers and views maps by reflection. The layout gives it the 1080×1920
     * size that the pixel assertions depend on.
     */
    private GdMapView create(int id, Map<String, Object> params) {
        assertEquals(1, dart.call("flutter/platform_views", "create",
                map("id", id, "viewType", "gd_map_plugin/map", "params", params)).answers);
        Object registry = ((Map<?, ?>) ReflectionHelpers.getField(dart.executor(), "handlers"))
                .get("flutter/platform_views");
        GdMapView view = (GdMapView) ((Map<?, ?>) ReflectionHelpers.getField(registry, "views")).get(id);
        view.getView().layout(0, 0, 1080, 1920);
        return view;
    }

    private static AMap amap(GdMapView view) {
        return ((TextureMapView) view.getView()).getMap();
    }

    private static Point screen(AMap amap, double latitude, double longitude) {
        return amap.getProjection().toScreenLocation(new LatLng(latitude, longitude));
    }

    /** A route request left running: the search's answer waits on the main looper. */
    private Dart.Reply plan(Map<String, Object> args) {
        Dart.Reply reply = new Dart.Reply();
        dart.executor().call(CHANNEL, "planDrivingRoute", args, reply);
        return reply;
    }

    private static DriveRouteResult result(DrivePath... paths) {
        return new DriveRouteResult(Arrays.asList(paths));
    }

    private static DrivePath path(float distance, long duration) {
        // Zero tolls and no steps; only distance and duration matter to the duplicate checks.
        return new DrivePath(distance, duration, 0, null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> routes(Object value) {
        return (List<Map<String, Object>>) value;
    }

    /**
     * Collects each route's "strategy" value in list order.
     */
    private static List<Object> strategies(Object routes) {
        List<Object> strategies = new ArrayList<>();
        routes(routes).forEach(route -> strategies.add(route.get("strategy")));
        return strategies;
    }

    /**
     * Joins every step's point list, in step order, into one list.
     */
    private static List<Object> points(Object steps) {
        List<Object> points = new ArrayList<>();
        routes(steps).forEach(step -> points.addAll((List<?>) step.get("points")));
        return points;
    }

    private static Map<String, Object> at(double latitude, double longitude) {
        return map("latitude", latitude, "longitude", longitude);
    }

    /**
     * Builds a map from alternating keys and values; when a key repeats, the later value wins.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
