/*
 * Exercises the navigation overlay views under Robolectric. Each test builds views against the
 * application context, binds them to an n8 object whose fields the test sets, and reads back
 * visibility, selection, enabled state, text and layout margins. Clicks go to a proxy listener
 * that appends "name.method" to a shared list, so a test can check which listener methods a click
 * calls and in what order. The static fields nc.appLang and w7.h are reset before every test,
 * because some tests change them and a static value would otherwise carry into the next test.
 */
package com.amap.api.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.col._3nsl.n8;
import com.amap.api.col._3nsl.nc;
import com.amap.api.col._3nsl.w7;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The navigation views as their caller uses them: built, bound to states, clicked and unbound. */
@RunWith(RobolectricTestRunner.class)
public class NaviViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every proxy from listener(); JUnit builds a fresh test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Both fields are static, so without this reset an appLang of 2 or an h of true from an
     * earlier test would change how later views are built or checked.
     */
    @Before
    public void reset() {
        nc.appLang = 0;
        w7.h = false;
    }

    /** Records "name.method" for each call a click makes. */
    private o listener(String name) {
        // A dynamic proxy of o. The ternary turns the add into an expression so the lambda can
        // return null, and it returns null for every call. Every method call on the proxy is
        // therefore recorded, whatever its name.
        return (o) Proxy.newProxyInstance(o.class.getClassLoader(), new Class<?>[] {o.class},
                (proxy, method, args) -> clicks.add(name + "." + method.getName()) ? null : null);
    }

    /**
     * Sets only mode and naviType; every other field keeps the default from new n8().
     */
    private static n8 state(int mode, int naviType) {
        n8 state = new n8();
        state.mode = mode;
        state.naviType = naviType;
        return state;
    }

    /** V, I or G for each view's visibility. */
    private static String shown(View... views) {
        StringBuilder shown = new StringBuilder();
        for (View view : views) {
            // View.VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives index 0, 1
            // or 2 into "VIG".
            shown.append("VIG".charAt(view.getVisibility() / 4));
        }
        return shown.toString();
    }

    @Test
    public void zoomButtonsShowInMode3AndStopAtZoom20And3() {
        ZoomInView in = new ZoomInView(context);
        ZoomOutView out = new ZoomOutView(context);
        View inButton = in.findViewById(R.id.navigation_zoom_in);
        View outButton = out.findViewById(R.id.navigation_zoom_out);
        n8 state = state(3, 1);
        String enabled = "";
        // The zoom-in button turns off from 20 upward and the zoom-out button from 3 downward, so
        // 19.5 and 3.5 leave both enabled. Trace: 19.5 gives "++", 20 gives "-+", 3.5 gives "++"
        // and 3 gives "+-".
        for (float zoom : new float[] {19.5f, 20f, 3.5f, 3f}) {
            state.camera = new CameraPosition(null, zoom, 0, 0);
            in.bind(state);
            out.bind(state);
            enabled += (inButton.isEnabled() ? "+" : "-") + (outButton.isEnabled() ? "+ " : "- ");
        }
        assertEquals("++ -+ ++ +- ", enabled);
        // Without a camera position both are enabled again.
        state.camera = null;
        // Only the zoom-out view is rebound here; the zoom-in view keeps its last binding at zoom
        // 3, where it was already enabled.
        out.bind(state);
        assertTrue(outButton.isEnabled());
        assertEquals("VVVV", shown(in, inButton, out, outButton));

        // Other modes hide only the buttons; unbind and a null state hide the views.
        in.bind(state(2, 1));
        out.bind(state(2, 1));
        // In mode 2 the outer views stay visible and only the inner buttons are gone.
        assertEquals("VGVG", shown(in, inButton, out, outButton));
        in.unbind();
        out.bind(null);
        assertEquals("GG", shown(in, out));
    }

    @Test
    public void overviewIsCheckedInMode2AndItsClickEntersOrLeavesTheOverview() {
        OverviewView view = new OverviewView(context);
        View button = view.findViewById(R.id.navigation_overview);
        n8 state = state(2, 1);
        state.options = new AMapNaviViewOptions();
        state.listener = listener("a");
        view.bind(state);
        assertTrue(button.isSelected());
        // In mode 2 a click calls o() and then e() on the listener; after rebinding in mode 1, the
        // next click calls o() and then j().
        button.performClick();
        state.mode = 1;
        view.bind(state);
        assertFalse(button.isSelected());
        button.performClick();
        assertEquals(Arrays.asList("a.o", "a.e", "a.o", "a.j"), clicks);
        assertEquals("V", shown(view));

        // Hidden in mode 3 and while A() is set.
        view.bind(state(3, 1));
        // Mode 3 gives G, the mode 1 state gives V, and the same state with overviewHidden set
        // gives G, which makes "GVG".
        String shown = shown(view);
        view.bind(state);
        state.overviewHidden = true;
        shown += shown(view);
        view.bind(state);
        assertEquals("GVG", shown + shown(view));

        // Held down for 5 seconds, it sets w7.h.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The down event has no matching up event, so the press stays held while the looper moves
        // the clock: at 4999 ms w7.h is still false, and one more millisecond reaches the 5000 ms
        // that sets it.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertFalse(w7.h);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(w7.h);
    }

    @Test
    public void refreshButtonShowsOnlyInRealNavigationInMode3() {
        RefreshView view = new RefreshView(context);
        View button = view.findViewById(R.id.btn_port_navi_refresh);
        String shown = "";
        // (3,1) shows view and button; (3,2), an emulated run, and (2,1) keep the view but hide
        // the button; unbind then hides the view.
        for (n8 state : new n8[] {state(3, 1), state(3, 2), state(2, 1)}) {
            state.options = new AMapNaviViewOptions();
            view.bind(state);
            shown += shown(view, button) + " ";
        }
        view.unbind();
        assertEquals("VV VG VG G", shown + shown(view));
    }

    @Test
    public void trafficSwitchNeedsOptionsAndMode3AndShowsTheTrafficState() {
        TrafficSwitchView view = new TrafficSwitchView(context);
        View button = view.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
        // Without options the view is gone even in mode 3. It shows only once options are set, and
        // trafficOn then selects the button.
        n8 state = state(3, 1);
        view.bind(state);
        String shown = shown(view);
        state.options = new AMapNaviViewOptions();
        state.trafficOn = true;
        view.bind(state);
        shown += shown(view);
        assertTrue(button.isSelected());
        state.mode = 2;
        view.bind(state);
        shown += shown(view);
        state.mode = 3;
        // With compact set the view hides even in mode 3 with options present.
        state.compact = true;
        view.bind(state);
        assertEquals("GVGG", shown + shown(view));
    }

    @Test
    public void parallelRoadButtonsFollowTheRoadFlags() {
        ParallelRoadView view = new ParallelRoadView(context);
        View road = view.findViewById(R.id.navigation_road_switches);
        View elevate = view.findViewById(R.id.navigation_elevate_switches);
        n8 state = state(3, 1);
        // With no parallelRoadStatus the whole view is gone.
        view.bind(state);
        assertEquals("G", shown(view));

        // Flag 1 selects, 2 deselects, other values keep the selection; 0 hides the button.
        state.parallelRoadStatus = new AMapNaviParallelRoadStatus();
        String seen = "";
        // Each pair is {parallel flag, elevated flag}. A zero parallel flag makes the road button
        // GONE, but a zero elevated flag makes the elevate button only INVISIBLE. A zero flag also
        // leaves the selection as it was: in the last pair the road button is hidden but still
        // selected from the pair before it.
        for (int[] flags : new int[][] {{1, 0}, {2, 1}, {3, 3}, {0, 2}, {1, 0}, {0, 0}}) {
            state.parallelRoadStatus.setmParallelRoadStatusFlag(flags[0]);
            state.parallelRoadStatus.setmElevatedRoadStatusFlag(flags[1]);
            view.bind(state);
            seen += shown(view, road, elevate) + (road.isSelected() ? "s" : "-") + (elevate.isSelected() ? "s " : "- ");
        }
        assertEquals("VVIs- VVV-s VVV-s VGV-- VVIs- VGIs- ", seen);

        // Emulated navigation hides both buttons; a crossing view hides the whole view.
        state.parallelRoadStatus.setmParallelRoadStatusFlag(1);
        state.naviType = 2;
        view.bind(state);
        seen = shown(view, road, elevate);
        state.crossShown = true;
        view.bind(state);
        assertEquals("VGIG", seen + shown(view));

        // Other app languages make both buttons 48dp.
        nc.appLang = 2;
        // A new view is built because the button sizes are chosen at construction from nc.appLang;
        // rebinding the old view would not change them.
        view = new ParallelRoadView(context);
        assertEquals(w7.a(context, 48), view.findViewById(R.id.navigation_road_switches).getLayoutParams().width);
        assertEquals(w7.a(context, 48), view.findViewById(R.id.navigation_elevate_switches).getLayoutParams().height);
    }

    @Test
    public void forbiddenViewShowsAValidNotAvoidInfoBelowTheTopMargin() {
        ForbiddenView view = new ForbiddenView(context);
        // Adding the view to a FrameLayout gives it FrameLayout.LayoutParams, which are
        // MarginLayoutParams; the checks below read this same object again after each bind.
        new FrameLayout(context).addView(view, new FrameLayout.LayoutParams(-2, -2));
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        TextView title = view.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
        TextView label = view.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
        n8 state = state(1, 1);
        state.naviInfo = new NaviInfo();
        // With naviInfo but no not-avoid info the view is gone. An info with the default type is
        // still gone; type 1 with a distance shows it.
        view.bind(state);
        String shown = shown(view);
        AMapNotAvoidInfo info = new AMapNotAvoidInfo();
        state.naviInfo.setNotAvoidInfo(info);
        view.bind(state);
        shown += shown(view);
        // Hidden, yet the margins are set: 6dp from the top, 18dp from the left.
        assertEquals(w7.a(context, 6), margins.topMargin);
        assertEquals(w7.a(context, 18), margins.leftMargin);

        info.type = 1;
        info.distToCar = 800;
        view.bind(state);
        shown += " " + shown(view, label);
        // The label shows w7.a(800) for the distance to the car. With a distance of 0 the label
        // hides while the view stays visible, and mode 3 hides the whole view.
        assertEquals(w7.a(800), label.getText().toString());
        assertNotNull(title.getBackground());
        info.distToCar = 0;
        view.bind(state);
        shown += " " + shown(view, label);
        state.mode = 3;
        view.bind(state);
        shown += " " + shown(view);
        assertEquals("GG VV VG G", shown);

        // With the top offset shown, 36dp plus r(), the sum truncated first.
        state.mode = 1;
        state.topOffsetShown = true;
        state.topOffset = 10.5f;
        view.bind(state);
        // 36 plus a topOffset of 10.5 is 46.5, which truncates to 46 before it is passed to w7.a.
        assertEquals(w7.a(context, 46), margins.topMargin);
    }

    @Test
    public void serviceAreaShrinksItsExpandedTextForLanguagesOtherThan0And1() {
        float[] sizes = new float[6];
        // Each language gets a fresh view, because the text sizes are set at construction. Even
        // indices hold the service_distance size and odd indices hold the getService_dis() size.
        for (int lang = 0; lang < 3; lang++) {
            nc.appLang = lang;
            ServiceAreaView view = new ServiceAreaView(context);
            sizes[lang * 2] = ((TextView) view.findViewById(R.id.service_distance)).getTextSize();
            sizes[lang * 2 + 1] = view.getService_dis().getTextSize();
            // Any non-null n8, even an empty one, shows the view; null hides it.
            view.bind(new n8());
            assertEquals("V", shown(view));
            view.bind(null);
            assertEquals("G", shown(view));
        }
        // Languages 0 and 1 share one size, and language 2 scales only the expanded text by 0.6.
        assertEquals(sizes[0], sizes[2], 0.01f);
        assertEquals(sizes[0] * 0.6f, sizes[4], 0.01f);
        // The compact layout keeps its sizes.
        assertEquals(sizes[1], sizes[5], 0.01f);
    }

    @Test
    public void presenterViewsShowTheStateTheyAreBoundAndHideOnUnbind() {
        n8 state = new n8();
        state.naviInfo = new NaviInfo();
        state.naviInfo.setCurrentRoadName("长安街");
        state.naviInfo.setPathRetainDistance(1200);
        RoadNameView road = new RoadNameView(context);
        GPSFooterView footer = new GPSFooterView(context);
        LandscapeFooterView landscape = new LandscapeFooterView(context);
        EmulateFooterView emulate = new EmulateFooterView(context);
        ExitConfirmView exit = new ExitConfirmView(context);
        BroadcastModeView broadcast = new BroadcastModeView(context);
        // In both checks the letters follow this order: road, footer, landscape, emulate, exit,
        // broadcast.
        View[] views = {road, footer, landscape, emulate, exit, broadcast};
        road.bind(state);
        footer.bind(state);
        landscape.bind(state);
        // Binding null leaves the emulate footer gone while the other five show.
        emulate.bind(null);
        exit.bind(state);
        broadcast.bind(state);
        assertEquals("VVVGVV", shown(views));
        assertEquals("长安街", road.getRoadNameTextView().getText().toString());
        assertEquals(w7.a(1200), footer.getRemainingDis().getText().toString());

        // Both animations change visibility at once, so the exit runs give "GG" and the enter runs
        // give "VV" without any looper time passing.
        footer.startExitAnimation();
        exit.startExitAnimation();
        String shown = shown(footer, exit);
        footer.startEnterAnimation();
        exit.startEnterAnimation();
        assertEquals("GGVV", shown + shown(footer, exit));

        emulate.bind(state);
        road.unbind();
        footer.unbind();
        landscape.unbind();
        exit.unbind();
        broadcast.unbind();
        // The emulate footer was bound just above and not yet unbound, so it is the one V among
        // the six.
        assertEquals("GGGVGG", shown(views));
        emulate.unbind();
        assertEquals("G", shown(emulate));
    }

    @Test
    public void nightModeIsAppliedOncePerChange() {
        OverviewView overview = new OverviewView(context);
        ParallelRoadView parallel = new ParallelRoadView(context);
        TrafficSwitchView traffic = new TrafficSwitchView(context);
        ForbiddenView forbidden = new ForbiddenView(context);
        ImageView[] buttons = {overview.findViewById(R.id.navigation_overview),
                parallel.findViewById(R.id.navigation_road_switches),
                parallel.findViewById(R.id.navigation_elevate_switches),
                traffic.findViewById(R.id.navi_sdk_lbs_navi_route_tmc)};
        TextView label = forbidden.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
        n8 state = state(1, 1);
        state.parallelRoadStatus = new AMapNaviParallelRoadStatus();
        state.parallelRoadStatus.setmElevatedRoadStatusFlag(1);
        state.naviInfo = new NaviInfo();
        state.naviInfo.setNotAvoidInfo(new AMapNotAvoidInfo());
        state.naviInfo.getNotAvoidInfo().type = 1;
        n8 mode3 = state(3, 1);
        mode3.options = new AMapNaviViewOptions();

        // Each round clears what the last one applied: only a change of mode applies it again.
        String applied = "";
        // The first round switches to night and applies the night look. The second repeats night,
        // so nothing is reapplied and the cleared drawables and the red label stay as they were.
        // The third switches back and applies the day look.
        for (boolean night : new boolean[] {true, true, false}) {
            for (ImageView button : buttons) {
                // Clearing the drawables and setting the label red before each bind is what lets a
                // later check tell whether the bind applied anything.
                button.setImageDrawable(null);
            }
            label.setTextColor(Color.RED);
            // The traffic view is bound to mode3, since it shows only in mode 3 with options set;
            // its night flag is kept equal to the other views' flag.
            state.night = mode3.night = night;
            overview.bind(state);
            parallel.bind(state);
            forbidden.bind(state);
            traffic.bind(mode3);
            for (ImageView button : buttons) {
                applied += button.getDrawable() != null ? "+" : "-";
            }
            applied += label.getCurrentTextColor() != Color.RED ? "+ " : "- ";
        }
        // Four button marks and then the label mark per round: every mark is "+" after a change
        // and "-" after a repeat.
        assertEquals("+++++ ----- +++++ ", applied);
    }

    @Test
    public void clicksGoToTheListenerOfTheLatestBind() {
        ZoomInView in = new ZoomInView(context);
        ZoomOutView out = new ZoomOutView(context);
        RefreshView refresh = new RefreshView(context);
        TrafficSwitchView traffic = new TrafficSwitchView(context);
        ParallelRoadView parallel = new ParallelRoadView(context);
        OverviewView overview = new OverviewView(context);
        // Indices: 0 zoom in, 1 zoom out, 2 refresh, 3 traffic, 4 road, 5 elevate, 6 overview.
        View[] buttons = {in.findViewById(R.id.navigation_zoom_in), out.findViewById(R.id.navigation_zoom_out),
                refresh.findViewById(R.id.btn_port_navi_refresh),
                traffic.findViewById(R.id.navi_sdk_lbs_navi_route_tmc),
                parallel.findViewById(R.id.navigation_road_switches),
                parallel.findViewById(R.id.navigation_elevate_switches),
                overview.findViewById(R.id.navigation_overview)};
        // Before any bind the traffic switch has no listener.
        buttons[3].performClick();
        // Builds a mode 3 state with options and a parallel road status so every button shows and
        // takes clicks. The five views are held as j so one loop binds them all, and the overview
        // is bound last in mode 1.
        Consumer<o> bind = listener -> {
            n8 state = state(3, 1);
            state.options = new AMapNaviViewOptions();
            state.parallelRoadStatus = new AMapNaviParallelRoadStatus();
            state.listener = listener;
            for (j view : new j[] {in, out, refresh, traffic, parallel}) {
                view.bind(state);
            }
            state.mode = 1;
            overview.bind(state);
        };
        bind.accept(listener("first"));
        // The second bind replaces the first listener on every view, so no "first." entry is
        // recorded.
        bind.accept(listener("latest"));
        for (View button : buttons) {
            button.performClick();
        }
        // One entry per button in array order, except the overview click, which adds two entries,
        // o and j, for eight in all.
        assertEquals(Arrays.asList("latest.i", "latest.f", "latest.n", "latest.m", "latest.g", "latest.b",
                "latest.o", "latest.j"), clicks);
        // A bind without a listener makes the clicks do nothing.
        bind.accept(null);
        for (View button : buttons) {
            button.performClick();
        }
        // Still the eight entries from before: binding a null listener leaves every click
        // unrecorded.
        assertEquals(8, clicks.size());
    }
}
