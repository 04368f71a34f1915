/*
 * Runs a full-screen AMap driving navigation screen. It reads start and end coordinates and a
 * route strategy from the launching intent, asks AMapNavi to calculate a drive route, and starts
 * guidance when the route succeeds. The activity registers itself as the navigation listener. It
 * finishes on route failure, init failure, arrival, cancel or exit. The started and stoppedOnPause
 * flags work together so guidance is not started twice across a route success and a pause/resume
 * cycle, while the AMapNaviView lifecycle follows the activity's own lifecycle methods.
 */
package com.calviren.gd_location_plugin

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng

/**
 * Registers itself as AMapNaviListener in onCreate and removes itself in onDestroy; only a handful
 * of the listener callbacks do anything, the rest are empty.
 */
class NavigationActivity : AppCompatActivity(), AMapNaviListener {
    private var naviView: AMapNaviView? = null
    /**
     * Holds the AMapNavi obtained at the end of onCreate; until then the ?. calls in the lifecycle
     * methods do nothing.
     */
    private var navi: AMapNavi? = null
    /**
     * Set once startNavi has been requested, so a second onCalculateRouteSuccess does not start
     * guidance again.
     */
    private var started: Boolean = false
    // Whether onPause stopped running guidance, which onResume then starts again.
    private var stoppedOnPause: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full-screen navigation.
        // Keep screen awake while navigating (prevents sleep).
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Applied before any view exists and again after setContentView, onResume and focus gain,
        // since showing bars by swipe or leaving the screen can bring them back.
        applyImmersiveFullscreen()

        // AMapNaviView does not fit system windows and ignores insets.
        naviView = AMapNaviView(this).apply {
            // AMapNaviView needs the activity lifecycle forwarded to it: onCreate here, then
            // onResume, onPause, onDestroy and onSaveInstanceState below.
            onCreate(savedInstanceState)
            setBackgroundColor(Color.BLACK)
            fitsSystemWindows = false
            setPadding(0, 0, 0, 0)
            // Returning CONSUMED stops the insets from being dispatched further down, so no child
            // view adds padding for system bars either.
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, _ ->
                v.setPadding(0, 0, 0, 0)
                WindowInsetsCompat.CONSUMED
            }
            // Let the SDK draw the route; hide the settings menu and status bar.
            viewOptions?.apply {
                setAutoDrawRoute(true)
                setSettingMenuEnabled(false)
                setNaviStatusBarEnabled(false)
                setLayoutVisible(true)
            }
            // Finish the activity when the user cancels or exits navigation.
            setAMapNaviViewListener(object : AMapNaviViewListener {
                override fun onNaviCancel() {
                    finish()
                }

                override fun onAMapNaviViewExit() {
                    finish()
                }

                override fun onBroadcastModeChanged(mode: Int) {}

                override fun onControlMusicVolumeModeChanged(mode: Int) {}

                override fun onDayAndNightModeChanged(mode: Int) {}

                override fun onEagleChanged(isEnable: Boolean) {}

                override fun onListenToVoiceDuringCallChanged(isEnable: Boolean) {}

                override fun onLockMap(isLock: Boolean) {}

                override fun onMapTypeChanged(mapType: Int) {}

                override fun onNaviBackClick(): Boolean {
                    return false
                }

                override fun onNaviMapMode(naviMode: Int) {}

                override fun onNaviRouteHighlightChange(event: Long, index: Int) {}

                override fun onNaviSetting() {}

                override fun onNaviTurnClick() {}

                override fun onNaviViewLoaded() {}

                override fun onNaviViewShowMode(naviMode: Int) {}

                override fun onNextRoadClick() {}

                override fun onScaleAutoChanged(isEnable: Boolean) {}

                override fun onScanViewButtonClick() {}

                override fun onStopSpeaking() {}

                override fun onStrategyChanged(strategy: Int) {}

                override fun onViewTypeChanged(mapType: AmapPageType) {}
            })
        }

        // Wrapper FrameLayout that also ignores insets (no padding).
        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            fitsSystemWindows = false
            clipToPadding = false
            clipChildren = false
            setPadding(0, 0, 0, 0)
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, _ ->
                v.setPadding(0, 0, 0, 0)
                WindowInsetsCompat.CONSUMED
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        // The navigation view is the only child and fills the whole root.
        root.addView(
            naviView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER
            )
        )
        setContentView(root)
        // Ensure insets are applied.
        ViewCompat.requestApplyInsets(root)
        // The !! cannot fail here because naviView was assigned just above.
        ViewCompat.requestApplyInsets(naviView!!)
        applyImmersiveFullscreen()

        // Missing extras fall back to strategy 0 and coordinates 0.0, so a missing end point
        // becomes a route to (0.0, 0.0).
        val strategy = intent.getIntExtra("strategy", 0)
        // For example 7 stays 7 while 12 or -1 becomes 0.
        val naviStrategy = userStrategyToNaviStrategy(strategy)

        val startLat = intent.getDoubleExtra("startLat", 0.0)
        val startLng = intent.getDoubleExtra("startLng", 0.0)
        val endLat = intent.getDoubleExtra("endLat", 0.0)
        val endLng = intent.getDoubleExtra("endLng", 0.0)

        val aMapNavi = AMapNavi.getInstance(applicationContext)
        // The listener is added before calculateDriveRoute so the route result callback reaches
        // this activity.
        aMapNavi.addAMapNaviListener(this)
        // Use the SDK's built-in voice.
        aMapNavi.setUseInnerVoice(true)
        // One start point, one end point and null for waypoints.
        aMapNavi.calculateDriveRoute(
            listOf(NaviLatLng(startLat, startLng)),
            listOf(NaviLatLng(endLat, endLng)),
            null,
            naviStrategy
        )
        navi = aMapNavi
    }

    /**
     * Only this overload starts guidance; the IntArray overload below is empty. The same argument
     * 1 is passed to startNavi in onResume.
     */
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        if (started) return
        started = true
        navi?.startNavi(1)
    }

    /**
     * The screen just closes; the Flutter caller already received success when the activity was
     * launched.
     */
    override fun onCalculateRouteFailure(errorCode: Int) {
        finish()
    }

    override fun onArriveDestination() {
        finish()
    }

    override fun onInitNaviFailure() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars revealed by a swipe are hidden again whenever the window regains focus.
        if (hasFocus) {
            applyImmersiveFullscreen()
        }
    }

    override fun onResume() {
        super.onResume()
        applyImmersiveFullscreen()
        naviView?.onResume()
        // Trace: guidance running (started true), onPause sets stoppedOnPause true and started
        // false, onResume restarts and started takes startNavi's result. If pausing happened
        // before the route succeeded, stoppedOnPause is false and the pending
        // onCalculateRouteSuccess starts guidance instead.
        if (stoppedOnPause && !started) started = navi?.startNavi(1) == true
    }

    override fun onPause() {
        super.onPause()
        naviView?.onPause()
        // Guidance stops whenever the activity is paused; onResume starts it again on the planned
        // route, and started is reset so a later route success can start it too.
        stoppedOnPause = started
        // stopNavi runs even when guidance never started.
        navi?.stopNavi()
        started = false
    }

    override fun onDestroy() {
        super.onDestroy()
        naviView?.onDestroy()
        // Removing the listener first means the navigator no longer calls back into this destroyed
        // activity.
        navi?.removeAMapNaviListener(this)
        navi?.stopNavi()
    }

    /**
     * Hides the bars through both WindowInsetsControllerCompat and the deprecated flag APIs so the
     * effect holds across API levels; every step just sets state, so repeated calls are harmless.
     */
    private fun applyImmersiveFullscreen() {
        // Hide status + navigation bars (edge-to-edge).
        @Suppress("DEPRECATION")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Let content render edge-to-edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Transparent system bars.
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.TRANSPARENT
        // The contrast-enforcement properties exist only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        // Android 9+ cutout: allow rendering into cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are read, changed and assigned back, because the window applies the
            // new cutout mode only on that assignment.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // Swiping shows the bars temporarily, after which they hide again.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Legacy immersive flags as well.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)

        // Apply again after the window attaches.
        window.decorView.post {
            // Posting defers the hide until the decor view has handled its pending work, in case
            // the first hide was applied too early.
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Identity for 0 through 9 and 0 for every other value, so only that range reaches
     * calculateDriveRoute.
     */
    private fun userStrategyToNaviStrategy(strategy: Int): Int {
        // Strategies 0..9 are passed through unchanged; anything else falls back to 0.
        return when (strategy) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            7 -> 7
            8 -> 8
            9 -> 9
            else -> 0
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwarded so the navigation view can save its own state.
        naviView?.onSaveInstanceState(outState)
    }

    // Navigation callbacks (unused).
    override fun onInitNaviSuccess() {}

    override fun onStartNavi(type: Int) {}

    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}

    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}

    override fun updateIntervalCameraInfo(
        startCamera: AMapNaviCameraInfo?,
        endCamera: AMapNaviCameraInfo?,
        value: Int
    ) {
    }

    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}

    /**
     * This failure overload is empty; only the errorCode overload above finishes the screen.
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {}

    override fun onCalculateRouteSuccess(routeIds: IntArray) {}
    override fun onReCalculateRouteForYaw() {}

    override fun onReCalculateRouteForTrafficJam() {}

    override fun onLocationChange(location: AMapNaviLocation?) {}

    override fun onGetNavigationText(type: Int, text: String) {}

    override fun onGetNavigationText(text: String) {}

    override fun onGpsOpenStatus(enabled: Boolean) {}

    override fun onNaviInfoUpdate(info: NaviInfo?) {}

    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {}

    override fun onTrafficStatusUpdate() {}

    override fun showCross(cross: AMapNaviCross?) {}

    override fun hideCross() {}

    override fun showLaneInfo(infos: Array<out AMapLaneInfo>?, background: ByteArray?, recommended: ByteArray?) {}

    override fun showLaneInfo(info: AMapLaneInfo?) {}

    override fun hideLaneInfo() {}

    override fun onArrivedWayPoint(index: Int) {}

    override fun onGpsSignalWeak(weak: Boolean) {}

    override fun onPlayRing(type: Int) {}

    override fun onEndEmulatorNavi() {}

    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {}

    override fun notifyParallelRoad(type: Int) {}

    override fun showModeCross(aMapModelCross: AMapModelCross?) {}

    override fun hideModeCross() {}

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {}

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {}
}
