// Stand-in for AMap's navigation SDK (native engine, not served here): the navigation engine. It plans a
// drive route between two distinct points with a known strategy and tells its listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col._3nsl.nc;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AMapNavi {
    // Error code of a route whose start and end are missing or the same point, or whose strategy is unknown.
    private static final int ROUTE_ERROR = -1;
    // The engine knows the strategies 0 to 9.
    private static final int STRATEGIES = 10;
    private static final int EMULATOR = 2;
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeId;
    private boolean hasRoute;
    private int naviType;

    public static AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    // The app language that the navigation views keep.
    public static int getAppLang() {
        return nc.c();
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    // No voice is played here.
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
        hasRoute = strategy >= 0 && strategy < STRATEGIES && start != null && end != null
                && (start.getLatitude() != end.getLatitude() || start.getLongitude() != end.getLongitude());
        if (hasRoute) {
            int[] ids = {++routeId};
            notifyListeners(l -> {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult());
            });
        } else {
            notifyListeners(l -> {
                l.onCalculateRouteFailure(ROUTE_ERROR);
                l.onCalculateRouteFailure(new AMapCalcRouteResult());
            });
        }
        return true;
    }

    // Guidance needs a planned route; type 1 is GPS and 2 the emulator.
    public boolean startNavi(int type) {
        if (!hasRoute) {
            return false;
        }
        naviType = type;
        notifyListeners(l -> l.onStartNavi(type));
        return true;
    }

    public void stopNavi() {
        if (naviType == EMULATOR) {
            notifyListeners(AMapNaviListener::onEndEmulatorNavi);
        }
        naviType = 0;
    }

    // Each listener present when the message runs is told, on the main looper.
    private void notifyListeners(Consumer<AMapNaviListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                call.accept(listener);
            }
        });
    }
}
