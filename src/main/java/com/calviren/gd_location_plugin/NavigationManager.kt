/*
 * Bridges the Flutter "gd_navigation" method channel to NavigationActivity. The handler is set in
 * init and cleared by dispose, so dispose must be called to stop receiving calls. Only
 * "startNavigation" is handled: it reads numeric arguments, packs them into intent extras,
 * launches the activity and replies success(null) at once, before any route is calculated, so the
 * Dart side learns nothing of failure or arrival.
 */
package com.calviren.gd_location_plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NavigationManager(
    private val activity: Activity,
    private val context: Context,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {
    private val channel = MethodChannel(messenger, "gd_navigation")

    init {
        channel.setMethodCallHandler(this)
    }

    fun dispose() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startNavigation" -> {
                startNavigation(call, result)
            }

            else -> result.notImplemented()
        }
    }

    private fun startNavigation(call: MethodCall, result: MethodChannel.Result) {
        // Values are cast to Number so Dart ints and doubles both work; a missing key, a wrong
        // type or non-map arguments give null, which becomes 0.0 or 0 below. For example
        // {"startLat": 30} yields 30.0.
        val startLat = (call.arguments as? Map<*, *>)?.get("startLat") as? Number
        val startLng = (call.arguments as? Map<*, *>)?.get("startLng") as? Number
        val endLat = (call.arguments as? Map<*, *>)?.get("endLat") as? Number
        val endLng = (call.arguments as? Map<*, *>)?.get("endLng") as? Number
        val strategy = (call.arguments as? Map<*, *>)?.get("strategy") as? Number

        val intent = Intent(activity, NavigationActivity::class.java).apply {
            putExtra("startLat", startLat?.toDouble() ?: 0.0)
            putExtra("startLng", startLng?.toDouble() ?: 0.0)
            putExtra("endLat", endLat?.toDouble() ?: 0.0)
            putExtra("endLng", endLng?.toDouble() ?: 0.0)
            // toInt truncates, so a strategy of 2.9 becomes 2.
            putExtra("strategy", strategy?.toInt() ?: 0)
        }
        // Starting from the activity rather than a plain context needs no new-task flag.
        activity.startActivity(intent)
        result.success(null)
    }
}
