// Stand-in for AMap's search SDK (it asks AMap's route server, which is not served here): a small route server for
// driving routes. It answers on the main looper with code 1000 and one path planned from the two points and the
// strategy, or with AMap's error codes 3000 when a point lies outside China (no road data) and 3002 when start and end
// are under a metre apart (no route to plan). Via points and avoided areas are not planned (the app sends none).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_OUT_OF_CHINA = 3000;
    private static final int CODE_NO_ROUTE = 3002;
    private static final double EARTH_RADIUS = 6371000;
    private static final int POINTS_PER_STEP = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        handler.post(() -> {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            int code = !inChina(from) || !inChina(to) ? CODE_OUT_OF_CHINA
                    : distance(from, to) < 1 ? CODE_NO_ROUTE : CODE_SUCCESS;
            listener.onDriveRouteSearched(code == CODE_SUCCESS
                    ? new DriveRouteResult(Collections.singletonList(plan(from, to, query.mode))) : null, code);
        });
    }

    /**
     * Strategies 1, 7, 8 and 9 avoid tolls, 3, 6, 7 and 9 avoid expressways and 2 asks for the shortest way. An
     * expressway path bends out to the left by a quarter of the straight distance and runs at 90 km/h for 0.5 yuan
     * a km; the shortest path runs straight through town at 40 km/h; the rest bend a tenth to the right on national
     * roads at 60 km/h.
     */
    private static DrivePath plan(LatLonPoint from, LatLonPoint to, int strategy) {
        boolean expressway = !Arrays.asList(1, 2, 3, 6, 7, 8, 9).contains(strategy);
        double bend = expressway ? 0.25 : strategy == 2 ? 0 : -0.1;
        double speed = (expressway ? 90 : strategy == 2 ? 40 : 60) / 3.6;
        String road = expressway ? "高速公路" : strategy == 2 ? "城市道路" : "国道";
        // The path turns beside the midpoint, measured on a local east-north plane.
        double midLatitude = (from.getLatitude() + to.getLatitude()) / 2;
        double cos = Math.cos(Math.toRadians(midLatitude));
        double north = to.getLatitude() - from.getLatitude();
        double east = (to.getLongitude() - from.getLongitude()) * cos;
        LatLonPoint turn = new LatLonPoint(midLatitude + bend * east,
                (from.getLongitude() + to.getLongitude()) / 2 - bend * north / cos);
        DriveStep first = step(from, turn, road, speed, bend > 0 ? "右转" : bend < 0 ? "左转" : "直行", "");
        DriveStep second = step(turn, to, road, speed, "", "到达目的地");
        float distance = first.getDistance() + second.getDistance();
        return new DrivePath(distance, (long) (first.getDuration() + second.getDuration()),
                expressway ? Math.round(distance / 1000 * 0.5f) : 0, Arrays.asList(first, second));
    }

    // A straight step through evenly spaced points, its length summed between them.
    private static DriveStep step(LatLonPoint from, LatLonPoint to, String road, double speed, String action,
                                  String assistantAction) {
        List<LatLonPoint> polyline = new ArrayList<>();
        float distance = 0;
        for (int i = 0; i < POINTS_PER_STEP; i++) {
            double share = i / (POINTS_PER_STEP - 1.0);
            polyline.add(new LatLonPoint(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * share,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * share));
            if (i > 0) {
                distance += distance(polyline.get(i - 1), polyline.get(i));
            }
        }
        return new DriveStep("沿" + road + "行驶" + Math.round(distance) + "米" + action + assistantAction, road,
                distance, Math.round(distance / speed), action, assistantAction, polyline);
    }

    // Haversine distance in metres.
    private static float distance(LatLonPoint a, LatLonPoint b) {
        double dLatitude = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLongitude = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLongitude / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }

    // China's bounding box, roughly.
    private static boolean inChina(LatLonPoint point) {
        return point.getLatitude() >= 3.8 && point.getLatitude() <= 53.6
                && point.getLongitude() >= 73.5 && point.getLongitude() <= 135.1;
    }
}
