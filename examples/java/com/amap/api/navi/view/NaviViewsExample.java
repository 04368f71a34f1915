/*
 * Renders fourteen navigation views under Robolectric with two prepared states and prints the
 * visible leaf views of each. main runs the class through JUnit and writes any failure traces to
 * the saved stdout. run builds both states with state() and passes each view and its bind method
 * to show(). show binds the first state and then the second to the same view instance. After each
 * bind it walks the view tree with shown() to collect the lines to print.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.col._3nsl.n8;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Builds each navigation view under Robolectric, binds two states to it and prints what shows:
 * the shown children by id, with their text and whether they are selected or disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviViewsExample {
    /**
     * Writes straight to the process's stdout descriptor, so output still reaches stdout after
     * main points System.out at stderr; autoflush is on and the text is encoded as UTF-8.
     */
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) {
        // This must be set before JUnit starts the Robolectric runner; putIfAbsent keeps any value
        // already given with -D on the command line.
        System.getProperties().putIfAbsent("robolectric.usePreinstrumentedJars", "false");
        // The app's own prints go to stderr, so stdout holds only the views.
        PrintStream stdout = System.out;
        System.setOut(System.err);
        // Runs this class's single test; the failure traces go to the saved stream, so they sit
        // among the printed views.
        org.junit.runner.Result result = new JUnitCore().run(NaviViewsExample.class);
        for (Failure failure : result.getFailures()) {
            stdout.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed; System.exit also ends the process even
        // if the app left other threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Real navigation by day, in mode 3 (zoom buttons) at zoom 20, on the main road, 800 m from a restriction.
        n8 first = state(3, 1, 20f, false, 1, 0, "长安街", 12345, 3900, 800);
        // Emulated navigation by night, in the overview (mode 2) at zoom 3, on the side road of an elevated road.
        n8 second = state(2, 2, 3f, true, 2, 1, "三环路", 800, 600, 0);
        Context context = RuntimeEnvironment.getApplication();
        // Each view is built on the application context. The same instance takes the first state
        // and then the second, so a setting the first bind makes and the second does not change is
        // still in place for the second print.
        show(new ZoomInView(context), first, second, ZoomInView::bind);
        show(new ZoomOutView(context), first, second, ZoomOutView::bind);
        show(new OverviewView(context), first, second, OverviewView::bind);
        show(new RefreshView(context), first, second, RefreshView::bind);
        show(new TrafficSwitchView(context), first, second, TrafficSwitchView::bind);
        show(new ParallelRoadView(context), first, second, ParallelRoadView::bind);
        show(new ForbiddenView(context), first, second, ForbiddenView::bind);
        show(new ServiceAreaView(context), first, second, ServiceAreaView::bind);
        show(new RoadNameView(context), first, second, RoadNameView::bind);
        show(new GPSFooterView(context), first, second, GPSFooterView::bind);
        show(new LandscapeFooterView(context), first, second, LandscapeFooterView::bind);
        show(new EmulateFooterView(context), first, second, EmulateFooterView::bind);
        show(new ExitConfirmView(context), first, second, ExitConfirmView::bind);
        show(new BroadcastModeView(context), first, second, BroadcastModeView::bind);
    }

    /**
     * Fills a new n8 with one state. Traffic is on exactly when night is false, so the first state
     * has traffic on and the second has it off. Both states get a type-1 restriction, at 800 m in
     * the first and 0 m in the second.
     */
    private static n8 state(int mode, int naviType, float zoom, boolean night, int parallelFlag, int elevatedFlag,
                            String road, int metres, int seconds, int restrictionMetres) {
        n8 state = new n8();
        state.mode = mode;
        state.naviType = naviType;
        // Only the zoom varies between states; the target is null and the other two values are 0.
        state.camera = new CameraPosition(null, zoom, 0, 0);
        state.night = night;
        state.options = new AMapNaviViewOptions();
        state.trafficOn = !night;
        state.parallelRoadStatus = new AMapNaviParallelRoadStatus();
        state.parallelRoadStatus.setmParallelRoadStatusFlag(parallelFlag);
        state.parallelRoadStatus.setmElevatedRoadStatusFlag(elevatedFlag);
        state.naviInfo = new NaviInfo();
        state.naviInfo.setCurrentRoadName(road);
        state.naviInfo.setPathRetainDistance(metres);
        state.naviInfo.setPathRetainTime(seconds);
        AMapNotAvoidInfo restriction = new AMapNotAvoidInfo();
        restriction.type = 1;
        restriction.distToCar = restrictionMetres;
        state.naviInfo.setNotAvoidInfo(restriction);
        return state;
    }

    private <V extends View> void show(V view, n8 first, n8 second, BiConsumer<V, n8> bind) {
        out.println(view.getClass().getSimpleName());
        // The states are bound in a fixed order, first then second, on the same view.
        for (n8 state : new n8[] {first, second}) {
            bind.accept(view, state);
            List<String> shown = new ArrayList<>();
            shown(view, shown);
            // The label comes from reference identity, so passing one object as both states would
            // label both lines "first". An empty list prints "nothing".
            out.println("  " + (state == first ? "first: " : "second: ") + (shown.isEmpty() ? "nothing" : String.join(", ", shown)));
        }
    }

    /** Adds the shown leaves with an id, each as its id name with its text and state. */
    private static void shown(View view, List<String> shown) {
        // A view that is invisible or gone ends the walk for its whole subtree, because its
        // children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The instanceof test sits in the loop condition, so a plain view runs the loop zero
        // times. Children are visited in index order, which sets the order of the printed list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), shown);
        }
        // Groups and views without an id are walked but never listed.
        if (view instanceof ViewGroup || view.getId() == View.NO_ID) {
            return;
        }
        // Gives the bare entry name of the id, such as navigation_zoom_in. An id that is not a
        // resource makes Android throw Resources.NotFoundException.
        String leaf = view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            leaf += " \"" + ((TextView) view).getText() + "\"";
        }
        // For example, a selected, disabled text view prints as its id name, then its quoted text,
        // then " selected disabled".
        shown.add(leaf + (view.isSelected() ? " selected" : "") + (view.isEnabled() ? "" : " disabled"));
    }
}
