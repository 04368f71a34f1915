/*
 * Hosts an AMap map as a Flutter platform view and serves method-channel calls that move the
 * camera, toggle layers and the my-location display, manage id-keyed markers, polylines and
 * circles, convert between map coordinates and logical screen points, and plan driving routes.
 * Each view opens its own channel named with its view id, answers calls in onMethodCall, and sends
 * a cameraIdle event back when a camera move finishes. Route planning is asynchronous:
 * planDrivingRoute stores the pending result and options, startNextRouteStrategy sends one drive
 * query per strategy, onDriveRouteSearched collects distinct paths, and deliverCollectedRoutes
 * answers once and can draw them. A static set of live views lets host lifecycle hooks resume or
 * pause every map, and dispose removes the view from that set and tears down its overlays.
 */
package com.calviren.gd_location_plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts at once as the embedded view, as the handler for its own channel, and as the listener for
 * its route searches, so all of the route state below belongs to a single view.
 */
public class GdMapView implements PlatformView,
        MethodChannel.MethodCallHandler,
        RouteSearch.OnRouteSearchListener {

    /**
     * Colours for drawn routes, chosen by the route's position in the delivered list modulo three,
     * so a fourth route reuses the first colour; the first entry matches addPolyline's default
     * colour.
     */
    private static final int[] ROUTE_COLORS = new int[]{
            Color.rgb(47, 128, 237),
            Color.rgb(245, 166, 35),
            Color.rgb(39, 174, 96)
    };
    // Strategies queried one after another when multi-strategy planning is requested
    private static final int[] MULTI_STRATEGIES = new int[]{0, 1, 2};
    /**
     * Every constructed view that has not been disposed. The set is synchronized, and the static
     * lifecycle hooks also lock it while iterating, because iterating a synchronized set needs
     * that lock held.
     */
    private static final Set<GdMapView> ACTIVE_MAP_VIEWS =
            Collections.synchronizedSet(new HashSet<GdMapView>());

    private final Context context;
    private final TextureMapView mapView;
    private final AMap amap;
    private final MethodChannel channel;
    private final int viewId;

    /**
     * Overlays keyed by caller-supplied id. Adding with an id that already exists removes the old
     * map object first, so each id maps to at most one live overlay.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    private final Map<String, Polyline> polylines = new HashMap<>();
    private final Map<String, Circle> circles = new HashMap<>();

    /**
     * Created lazily on the first route request and then reused, with this view as its listener.
     */
    private RouteSearch routeSearch;
    /**
     * Non-null exactly while a route request is outstanding; it doubles as the busy flag checked
     * by planDrivingRoute and as the guard in onDriveRouteSearched.
     */
    private MethodChannel.Result pendingRouteResult;
    private int pendingRouteMaxRoutes = 3;
    private boolean pendingRouteDrawOnMap = false;
    private boolean pendingRouteClearExisting = true;
    private LatLonPoint pendingRouteFrom;
    private LatLonPoint pendingRouteTo;
    /**
     * Index of the next strategy to query in pendingRouteStrategies, advanced before each query is
     * sent.
     */
    private int pendingRouteStrategyIndex = 0;
    private int pendingRouteUserStrategy = 0;
    /**
     * Strategy of the query in flight, recorded in the data of each route that query contributes.
     */
    private int pendingRouteActiveStrategy = 0;
    private int[] pendingRouteStrategies = new int[0];
    /**
     * Distance_duration keys of paths already collected in the current request, used to drop
     * duplicates across strategies. Both collections are cleared at the start of a request rather
     * than by clearRouteState, so deliverCollectedRoutes can still read collectedRoutes after
     * clearing state.
     */
    private final Set<String> collectedRouteKeys = new HashSet<>();
    private final List<Map<String, Object>> collectedRoutes = new ArrayList<>();
    /**
     * These two flags choose the my-location type in applyMyLocationType and in
     * setMyLocationStyle.
     */
    private boolean myLocationFollowEnabled = false;
    private boolean myLocationRotateNoCenterEnabled = false;

    public GdMapView(Context context, BinaryMessenger messenger, int viewId, Map<String, Object> initParams) {
        this.context = context;
        this.viewId = viewId;
        this.mapView = new TextureMapView(context);
        // A null bundle starts the map with no restored state, and onResume makes it render
        // without waiting for a host resume event.
        this.mapView.onCreate(null);
        this.mapView.onResume();
        this.amap = mapView.getMap();
        this.channel = new MethodChannel(messenger, "gd_map_plugin/map_" + viewId);
        this.channel.setMethodCallHandler(this);
        ACTIVE_MAP_VIEWS.add(this);
        this.amap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (channel == null) {
                    return;
                }
                // The event carries an empty argument map, so the Dart side learns only that the
                // camera settled, not where it is.
                Map<String, Object> args = new HashMap<>();
                channel.invokeMethod("cameraIdle", args);
            }
        });
        applyInitialOptions(initParams);
    }

    /**
     * Called on host resume to forward the lifecycle to every live map view; holding the lock
     * keeps a concurrent add or remove from breaking the iteration.
     */
    public static void onHostResume() {
        synchronized (ACTIVE_MAP_VIEWS) {
            for (GdMapView mapView : ACTIVE_MAP_VIEWS) {
                mapView.mapView.onResume();
            }
        }
    }

    /**
     * Mirror of onHostResume for host pause, under the same lock.
     */
    public static void onHostPause() {
        synchronized (ACTIVE_MAP_VIEWS) {
            for (GdMapView mapView : ACTIVE_MAP_VIEWS) {
                mapView.mapView.onPause();
            }
        }
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            if ("moveCamera".equals(call.method)) {
                moveCamera(call.arguments());
                result.success(null);
            } else if ("moveCameraToBounds".equals(call.method)) {
                moveCameraToBounds(call.arguments());
                result.success(null);
            } else if ("scrollBy".equals(call.method)) {
                scrollBy(call.arguments());
                result.success(null);
            } else if ("setMyLocationEnabled".equals(call.method)) {
                amap.setMyLocationEnabled(getBoolean(call.arguments(), "enabled", false));
                result.success(null);
            } else if ("setMyLocationStyle".equals(call.method)) {
                setMyLocationStyle(call.arguments());
                result.success(null);
            } else if ("setTrafficEnabled".equals(call.method)) {
                amap.setTrafficEnabled(getBoolean(call.arguments(), "enabled", false));
                result.success(null);
            } else if ("setMapType".equals(call.method)) {
                amap.setMapType(toMapType(getString(call.arguments(), "type")));
                result.success(null);
            } else if ("addMarker".equals(call.method)) {
                addMarker(call.arguments());
                result.success(null);
            } else if ("clearMarkers".equals(call.method)) {
                clearMarkers();
                result.success(null);
            } else if ("addPolyline".equals(call.method)) {
                addPolyline(call.arguments());
                result.success(null);
            } else if ("planDrivingRoute".equals(call.method)) {
                // No reply is sent here: the result is held until every strategy query has
                // finished, unless an error is returned at once.
                planDrivingRoute(call.arguments(), result);
            } else if ("clearPolylines".equals(call.method)) {
                clearPolylines();
                result.success(null);
            } else if ("addCircle".equals(call.method)) {
                addCircle(call.arguments());
                result.success(null);
            } else if ("clearCircles".equals(call.method)) {
                clearCircles();
                result.success(null);
            } else if ("clearAll".equals(call.method)) {
                clearMarkers();
                clearPolylines();
                clearCircles();
                result.success(null);
            } else if ("toScreenLocation".equals(call.method)) {
                toScreenLocation(call.arguments(), result);
            } else if ("fromScreenLocation".equals(call.method)) {
                fromScreenLocation(call.arguments(), result);
            } else {
                result.notImplemented();
            }
        } catch (Exception error) {
            result.error("MAP_VIEW_ERROR", error.getMessage(), null);
        }
    }

    /**
     * Runs once from the constructor. An absent key falls back to the defaults shown, e.g. a
     * missing mapType gives the normal map and missing control flags leave zoom controls, compass
     * and scale shown.
     */
    private void applyInitialOptions(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        amap.setMapType(toMapType(getString(params, "mapType")));
        amap.setTrafficEnabled(getBoolean(params, "trafficEnabled", false));
        amap.setMyLocationEnabled(getBoolean(params, "myLocationEnabled", false));
        // Both flags must be stored before applyMyLocationType reads them on the next line.
        myLocationFollowEnabled = getBoolean(params, "myLocationFollowEnabled", false);
        myLocationRotateNoCenterEnabled = getBoolean(params, "myLocationRotateNoCenterEnabled", false);
        applyMyLocationType();

        UiSettings uiSettings = amap.getUiSettings();
        uiSettings.setZoomControlsEnabled(getBoolean(params, "zoomControlsEnabled", true));
        uiSettings.setCompassEnabled(getBoolean(params, "compassEnabled", true));
        uiSettings.setScaleControlsEnabled(getBoolean(params, "scaleControlsEnabled", true));

        // The initial camera is applied last and only when it is a map; moveCamera itself does
        // nothing if target lacks a numeric latitude or longitude.
        Object camera = params.get("initialCameraPosition");
        if (camera instanceof Map) {
            moveCamera(camera);
        }
    }

    // 2 = follow, 5 = rotate without centering, 1 = locate once
    private void applyMyLocationType() {
        // Follow takes priority over rotate-without-centering when both flags are true.
        int locationType = myLocationFollowEnabled
                ? 2
                : myLocationRotateNoCenterEnabled
                ? 5
                : 1;
        amap.setMyLocationType(locationType);
    }

    /**
     * Moves instantly, without animation. A missing target makes the call a no-op, while absent
     * zoom, bearing or tilt default to 15, 0 and 0.
     */
    private void moveCamera(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        LatLng target = readLatLng(map.get("target"));
        if (target == null) {
            return;
        }
        float zoom = getFloat(map, "zoom", 15f);
        float bearing = getFloat(map, "bearing", 0f);
        float tilt = getFloat(map, "tilt", 0f);
        // The CameraPosition constructor takes tilt before bearing, so the argument order here
        // differs from the read order above.
        CameraPosition position = new CameraPosition(target, zoom, tilt, bearing);
        amap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Padding arrives in logical pixels and is scaled by display density to physical pixels, e.g.
     * padding 50 on a density 3 screen gives 150 px per side. Per-side values override the shared
     * padding, which itself defaults to 50.
     */
    private void moveCameraToBounds(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        LatLng southwest = readLatLng(map.get("southwest"));
        LatLng northeast = readLatLng(map.get("northeast"));
        if (southwest == null || northeast == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int defaultPadding = getInt(map, "padding", 50);
        int left = getInt(map, "leftPadding", defaultPadding);
        int top = getInt(map, "topPadding", defaultPadding);
        int right = getInt(map, "rightPadding", defaultPadding);
        int bottom = getInt(map, "bottomPadding", defaultPadding);
        // newLatLngBoundsRect takes left, right, top, bottom in that order, unlike the left, top,
        // right, bottom read order above.
        amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(
                new LatLngBounds(southwest, northeast),
                Math.round(left * density),
                Math.round(right * density),
                Math.round(top * density),
                Math.round(bottom * density)
        ));
    }

    /**
     * Offsets are logical pixels scaled to physical ones, e.g. x 10 at density 2.5 scrolls 25 px;
     * a missing axis defaults to 0.
     */
    private void scrollBy(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        float x = getFloat(map, "x", 0f) * density;
        float y = getFloat(map, "y", 0f) * density;
        amap.moveCamera(CameraUpdateFactory.scrollBy(x, y));
    }

    /**
     * Builds a fresh style on each call, so any option not passed reverts to the SDK default
     * instead of keeping an earlier value. Colour and width keys are applied only when present in
     * the map.
     */
    private void setMyLocationStyle(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(
                myLocationFollowEnabled
                        ? 2
                        : myLocationRotateNoCenterEnabled
                        ? 5
                        : 1
        );
        Object iconValue = map.get("icon");
        // decodeByteArray returns null for data it cannot decode; that case and any thrown
        // exception both leave the style's icon unset, so the default icon is used.
        if (iconValue instanceof byte[]) {
            try {
                byte[] bytes = (byte[]) iconValue;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            } catch (Exception ignored) {
            }
        }
        if (map.containsKey("accuracyCircleFillColor")) {
            style.radiusFillColor(getInt(map, "accuracyCircleFillColor", Color.TRANSPARENT));
        }
        if (map.containsKey("accuracyCircleStrokeColor")) {
            style.strokeColor(getInt(map, "accuracyCircleStrokeColor", Color.TRANSPARENT));
        }
        if (map.containsKey("accuracyCircleStrokeWidth")) {
            style.strokeWidth(getFloat(map, "accuracyCircleStrokeWidth", 3f));
        }
        amap.setMyLocationStyle(style);
        applyMyLocationType();
    }

    /**
     * Requires an id and a readable position; re-adding an existing id replaces the old marker
     * rather than adding a second one. Defaults are a centred anchor (0.5, 0.5), flat true and
     * rotation 0, and title and snippet are set only when given as strings.
     */
    private void addMarker(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        String id = getString(map, "id");
        LatLng position = readLatLng(map.get("position"));
        if (id == null || position == null) {
            return;
        }
        Marker oldMarker = markers.remove(id);
        if (oldMarker != null) {
            oldMarker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .position(position)
                .icon(markerIcon(map))
                .anchor(getFloat(map, "anchorX", 0.5f), getFloat(map, "anchorY", 0.5f))
                .setFlat(getBoolean(map, "flat", true))
                .rotateAngle(getFloat(map, "rotation", 0f));
        String title = getString(map, "title");
        String snippet = getString(map, "snippet");
        if (title != null) {
            options.title(title);
        }
        if (snippet != null) {
            options.snippet(snippet);
        }
        Marker marker = amap.addMarker(options);
        markers.put(id, marker);
    }

    /**
     * Falls back to the SDK default marker when icon is absent, is not a byte array, fails to
     * decode or throws during decoding.
     */
    private BitmapDescriptor markerIcon(Map<String, Object> map) {
        Object iconValue = map.get("icon");
        if (iconValue instanceof byte[]) {
            try {
                byte[] bytes = (byte[]) iconValue;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    return BitmapDescriptorFactory.fromBitmap(bitmap);
                }
            } catch (Exception ignored) {
            }
        }
        return BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * Needs an id and at least two readable points. readLatLngList drops malformed entries before
     * the count, so three points with one malformed still draw a two-point line. Colour defaults
     * to the first route colour and width to 12, and textureBytes sets a custom texture only when
     * it decodes.
     */
    private void addPolyline(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        String id = getString(map, "id");
        List<LatLng> points = readLatLngList(map.get("points"));
        if (id == null || points.size() < 2) {
            return;
        }
        Polyline oldPolyline = polylines.remove(id);
        if (oldPolyline != null) {
            oldPolyline.remove();
        }
        int color = getInt(map, "color", Color.rgb(47, 128, 237));
        float width = getFloat(map, "width", 12f);
        PolylineOptions options = new PolylineOptions()
                .addAll(points)
                .color(color)
                .width(width);
        Object textureValue = map.get("textureBytes");
        if (textureValue instanceof byte[]) {
            try {
                byte[] bytes = (byte[]) textureValue;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    options.setCustomTexture(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            } catch (Exception ignored) {
            }
        }
        Polyline polyline = amap.addPolyline(options);
        polylines.put(id, polyline);
    }

    /**
     * Only one route request may run per view: a second call while one is pending gets ROUTE_BUSY
     * and leaves the first untouched. Argument errors are answered before any state changes. If
     * creating the search or sending the first query throws, state is reset and
     * ROUTE_SEARCH_FAILED is returned, so the view is not left marked busy.
     */
    private void planDrivingRoute(Object args, MethodChannel.Result result) {
        if (pendingRouteResult != null) {
            result.error("ROUTE_BUSY", "Another route planning request is running", null);
            return;
        }
        Map<String, Object> map = asMap(args);
        if (map == null) {
            result.error("INVALID_ARGUMENTS", "Route arguments are required", null);
            return;
        }
        LatLng start = readLatLng(map.get("start"));
        LatLng end = readLatLng(map.get("end"));
        if (start == null || end == null) {
            result.error("INVALID_ARGUMENTS", "start and end are required", null);
            return;
        }
        try {
            if (routeSearch == null) {
                routeSearch = new RouteSearch(context);
                routeSearch.setRouteSearchListener(this);
            }
            // Storing the result first marks the view busy before the first query is sent.
            pendingRouteResult = result;
            // Clamped to at least 1, so a maxRoutes of 0 or a negative value asks for one route.
            pendingRouteMaxRoutes = Math.max(1, getInt(map, "maxRoutes", 3));
            pendingRouteDrawOnMap = getBoolean(map, "drawOnMap", false);
            pendingRouteClearExisting = getBoolean(map, "clearExistingRoutes", true);
            pendingRouteFrom = new LatLonPoint(start.latitude, start.longitude);
            pendingRouteTo = new LatLonPoint(end.latitude, end.longitude);
            collectedRouteKeys.clear();
            collectedRoutes.clear();
            pendingRouteUserStrategy = getInt(map, "strategy", 0);
            pendingRouteStrategies = resolveRouteStrategies(pendingRouteUserStrategy);
            pendingRouteStrategyIndex = 0;
            startNextRouteStrategy();
        } catch (Exception error) {
            clearRouteState();
            result.error("ROUTE_SEARCH_FAILED", error.getMessage(), null);
        }
    }

    /**
     * Sends the query for the next strategy, or delivers the results when none remain. The SDK
     * call is asynchronous and answers through onDriveRouteSearched, which either calls back here
     * or delivers, so the strategies run one at a time.
     */
    private void startNextRouteStrategy() {
        if (pendingRouteStrategyIndex >= pendingRouteStrategies.length) {
            deliverCollectedRoutes();
            return;
        }
        int strategy = pendingRouteStrategies[pendingRouteStrategyIndex++];
        pendingRouteActiveStrategy = strategy;
        RouteSearch.FromAndTo fromAndTo =
                new RouteSearch.FromAndTo(pendingRouteFrom, pendingRouteTo);
        // The query passes no waypoints, no avoid areas and an empty avoid-road string, so only
        // start, end and strategy shape the search.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo,
                strategy,
                null,
                null,
                ""
        );
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Only driving searches are sent, so the bus, walk and ride callbacks have nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    /**
     * Ignored when no request is pending, such as after dispose has already answered it. Only
     * error code 1000 with a non-null path list adds routes; any other code adds nothing but still
     * moves on to the next strategy, so one failing strategy does not fail the whole request.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (pendingRouteResult == null) {
            return;
        }
        if (errorCode == 1000 && result != null && result.getPaths() != null) {
            // With several strategies each answer contributes at most one new path, which spreads
            // the results across strategies; a single strategy may fill up to maxRoutes from one
            // answer. Example: strategy 5 with maxRoutes 3 takes the first unseen path from each
            // of strategies 0, 1 and 2.
            int limit = pendingRouteStrategies.length > 1 ? 1 : pendingRouteMaxRoutes;
            int added = 0;
            List<DrivePath> paths = result.getPaths();
            for (int i = 0; i < paths.size() && collectedRoutes.size() < pendingRouteMaxRoutes; i++) {
                DrivePath path = paths.get(i);
                // Paths with equal distance and duration count as duplicates, e.g. two strategies
                // both returning 12000 m in 900 s keep only the first; a skipped duplicate does
                // not use up the per-answer limit.
                String key = path.getDistance() + "_" + path.getDuration();
                if (!collectedRouteKeys.add(key)) {
                    continue;
                }
                // The index is the current list size, so ids run route_0, route_1 and onward in
                // collection order.
                collectedRoutes.add(createDriveRouteData(collectedRoutes.size(), path, pendingRouteActiveStrategy));
                added++;
                if (added >= limit) {
                    break;
                }
            }
        }
        // Delivers early once maxRoutes is reached and skips the remaining strategies; otherwise
        // it queries the next one.
        if (collectedRoutes.size() >= pendingRouteMaxRoutes
                || pendingRouteStrategyIndex >= pendingRouteStrategies.length) {
            deliverCollectedRoutes();
        } else {
            startNextRouteStrategy();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    /**
     * Answers the pending request exactly once: the result is taken and state cleared before
     * replying, so a late callback finds nothing pending. An empty collection returns an empty
     * list and leaves the map untouched.
     */
    private void deliverCollectedRoutes() {
        MethodChannel.Result result = pendingRouteResult;
        clearRouteState();
        if (result == null) {
            return;
        }
        if (collectedRoutes.isEmpty()) {
            result.success(new ArrayList<Map<String, Object>>());
            return;
        }
        // The draw and clear flags survive clearRouteState, so they still hold this request's
        // options here; clearing removes every polyline, including ones added through addPolyline.
        if (pendingRouteDrawOnMap && pendingRouteClearExisting) {
            clearPolylines();
        }
        for (int i = 0; i < collectedRoutes.size(); i++) {
            Map<String, Object> route = collectedRoutes.get(i);
            if (pendingRouteDrawOnMap) {
                String id = (String) route.get("id");
                // Route points are stored as latitude and longitude maps for the channel, so they
                // are read back into LatLng values for drawing, and each route replaces any
                // polyline already drawn under its route_N id.
                List<LatLng> points = readLatLngList(route.get("points"));
                drawRoutePolyline(id, points, ROUTE_COLORS[i % ROUTE_COLORS.length]);
            }
        }
        result.success(collectedRoutes);
    }

    /**
     * Resets only the fields that mark a request in flight; options and collected routes stay
     * until the next planDrivingRoute overwrites them.
     */
    private void clearRouteState() {
        pendingRouteResult = null;
        pendingRouteFrom = null;
        pendingRouteTo = null;
        pendingRouteStrategyIndex = 0;
        pendingRouteStrategies = new int[0];
        pendingRouteActiveStrategy = 0;
    }

    /**
     * Flattens a path into channel-ready maps: the route's points are every step polyline joined
     * in step order, and each step also keeps its own point list. Null text fields become empty
     * strings, and a path with no steps yields empty points and steps lists, which
     * drawRoutePolyline then skips as too short.
     */
    private Map<String, Object> createDriveRouteData(
            int index, DrivePath path, int strategy
    ) {
        Map<String, Object> route = new HashMap<>();
        List<Map<String, Object>> steps = new ArrayList<>();
        List<Map<String, Object>> routePoints = new ArrayList<>();
        if (path.getSteps() != null) {
            for (DriveStep driveStep : path.getSteps()) {
                List<Map<String, Object>> stepPoints =
                        latLonPointsToMap(driveStep.getPolyline());
                routePoints.addAll(stepPoints);
                Map<String, Object> step = new HashMap<>();
                step.put("instruction", safeString(driveStep.getInstruction()));
                step.put("road", safeString(driveStep.getRoad()));
                step.put("distance", driveStep.getDistance());
                step.put("duration", driveStep.getDuration());
                step.put("action", safeString(driveStep.getAction()));
                step.put("assistantAction", safeString(driveStep.getAssistantAction()));
                step.put("points", stepPoints);
                steps.add(step);
            }
        }
        route.put("id", "route_" + index);
        route.put("distance", path.getDistance());
        route.put("duration", path.getDuration());
        route.put("tolls", path.getTolls());
        route.put("strategy", strategy);
        route.put("points", routePoints);
        route.put("steps", steps);
        return route;
    }

    // Strategy 5 expands into several single-strategy queries
    private int[] resolveRouteStrategies(int userStrategy) {
        if (userStrategy == 5) {
            return MULTI_STRATEGIES;
        }
        // Any other value is passed through unchanged as the only strategy.
        return new int[]{userStrategy};
    }

    /**
     * A null source gives an empty list rather than null, so the result can be added to other
     * lists directly.
     */
    private List<Map<String, Object>> latLonPointsToMap(List<LatLonPoint> source) {
        List<Map<String, Object>> points = new ArrayList<>();
        if (source == null) {
            return points;
        }
        for (LatLonPoint point : source) {
            Map<String, Object> map = new HashMap<>();
            map.put("latitude", point.getLatitude());
            map.put("longitude", point.getLongitude());
            points.add(map);
        }
        return points;
    }

    /**
     * Shares the polylines map with addPolyline, so route_N ids live in the same namespace and
     * clearPolylines removes both kinds. Width is fixed at 14 and no texture is applied.
     */
    private void drawRoutePolyline(String id, List<LatLng> points, int color) {
        if (id == null || points.size() < 2) {
            return;
        }
        Polyline oldPolyline = polylines.remove(id);
        if (oldPolyline != null) {
            oldPolyline.remove();
        }
        PolylineOptions options = new PolylineOptions()
                .addAll(points)
                .color(color)
                .width(14f);
        Polyline polyline = amap.addPolyline(options);
        polylines.put(id, polyline);
    }

    /**
     * Removes each marker from the map before dropping the references, so nothing stays drawn
     * without an id pointing at it.
     */
    private void clearMarkers() {
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
    }

    private void clearPolylines() {
        for (Polyline polyline : polylines.values()) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Re-adding an existing id replaces the old circle. Radius is read as a float and widened to
     * double, defaulting to 100 metres; stroke defaults to opaque green at width 2 and fill to
     * green with alpha 51 of 255.
     */
    private void addCircle(Object args) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return;
        }
        String id = getString(map, "id");
        LatLng center = readLatLng(map.get("center"));
        if (id == null || center == null) {
            return;
        }
        Circle oldCircle = circles.remove(id);
        if (oldCircle != null) {
            oldCircle.remove();
        }
        double radius = getFloat(map, "radius", 100f);
        int strokeColor = getInt(map, "strokeColor", Color.rgb(0, 255, 0));
        int fillColor = getInt(map, "fillColor", Color.argb(51, 0, 255, 0));
        float strokeWidth = getFloat(map, "strokeWidth", 2f);
        CircleOptions options = new CircleOptions()
                .center(center)
                .radius(radius)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth);
        Circle circle = amap.addCircle(options);
        circles.put(id, circle);
    }

    private void clearCircles() {
        for (Circle circle : circles.values()) {
            circle.remove();
        }
        circles.clear();
    }

    /**
     * Unlike the other calls, the arguments themselves are the latitude and longitude map. The
     * projection gives physical pixels, which are divided by density to return logical pixels,
     * e.g. point (300, 600) at density 3 becomes (100.0, 200.0); unreadable input replies null.
     */
    private void toScreenLocation(Object args, MethodChannel.Result result) {
        LatLng latLng = readLatLng(args);
        if (latLng == null) {
            result.success(null);
            return;
        }
        Point point = amap.getProjection().toScreenLocation(latLng);
        float density = context.getResources().getDisplayMetrics().density;
        Map<String, Object> map = new HashMap<>();
        map.put("x", point.x / density);
        map.put("y", point.y / density);
        result.success(map);
    }

    /**
     * Inverse of toScreenLocation: logical x and y are read through getInt, so 10.7 becomes 10,
     * then scaled by density and rounded before projecting. A non-map argument replies null, and a
     * missing coordinate defaults to 0, the view's left or top edge.
     */
    private void fromScreenLocation(Object args, MethodChannel.Result result) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            result.success(null);
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int x = Math.round(getInt(map, "x", 0) * density);
        int y = Math.round(getInt(map, "y", 0) * density);
        LatLng latLng = amap.getProjection().fromScreenLocation(new Point(x, y));
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", latLng.latitude);
        location.put("longitude", latLng.longitude);
        result.success(location);
    }

    /**
     * Returns null unless the value is a map whose latitude and longitude are both numbers;
     * integers are accepted and widened, while strings are not.
     */
    private LatLng readLatLng(Object value) {
        Map<String, Object> map = asMap(value);
        if (map == null) {
            return null;
        }
        Double latitude = getDoubleObject(map, "latitude");
        Double longitude = getDoubleObject(map, "longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Skips unreadable entries and returns an empty list for a non-list value, never null.
     */
    private List<LatLng> readLatLngList(Object value) {
        List<LatLng> result = new ArrayList<>();
        if (!(value instanceof List)) {
            return result;
        }
        List<?> list = (List<?>) value;
        for (Object item : list) {
            LatLng latLng = readLatLng(item);
            if (latLng != null) {
                result.add(latLng);
            }
        }
        return result;
    }

    /**
     * Unknown, missing or non-string types all fall back to the normal map.
     */
    private int toMapType(String type) {
        if ("satellite".equals(type)) {
            return AMap.MAP_TYPE_SATELLITE;
        }
        if ("night".equals(type)) {
            return AMap.MAP_TYPE_NIGHT;
        }
        if ("navigation".equals(type)) {
            return AMap.MAP_TYPE_NAVI;
        }
        if ("bus".equals(type)) {
            return AMap.MAP_TYPE_BUS;
        }
        return AMap.MAP_TYPE_NORMAL;
    }

    /**
     * Only the Map type itself is checked; the key and value types are taken on trust by the
     * unchecked cast.
     */
    private Map<String, Object> asMap(Object value) {
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return map;
        }
        return null;
    }

    /**
     * Takes any Object and goes through asMap, so raw call arguments can be passed directly; a
     * non-map or non-string value gives null.
     */
    private String getString(Object args, String key) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Like getString, any non-map argument or non-Boolean value yields the given default.
     */
    private boolean getBoolean(Object args, String key, boolean defaultValue) {
        Map<String, Object> map = asMap(args);
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * Any numeric type is accepted and converted, so a Dart int or double both work here.
     */
    private float getFloat(Map<String, Object> map, String key, float defaultValue) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    /**
     * intValue truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
     */
    private int getInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    private Double getDoubleObject(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    /**
     * Keeps null SDK strings out of the step maps so receivers always get a string.
     */
    private String safeString(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void dispose() {
        ACTIVE_MAP_VIEWS.remove(this);
        channel.setMethodCallHandler(null);
        // A pending route request is answered now, and its later search callback is ignored.
        if (pendingRouteResult != null) {
            pendingRouteResult.error("ROUTE_SEARCH_FAILED", "Map view disposed", null);
            clearRouteState();
        }
        clearMarkers();
        clearPolylines();
        clearCircles();
        mapView.onPause();
        mapView.onDestroy();
    }
}
