/*
 * Hosts at most one headless Flutter engine that runs a Dart callback found by its handle, with no
 * activity needed. start readies the Flutter loader, builds an engine, registers plugins and
 * executes the callback. The engine and handle are kept in object-wide state that stop destroys
 * and clears. A repeat start with the same handle keeps the running engine, while a different
 * handle replaces it.
 */
package com.calviren.weak.weak_lock

import android.content.Context

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.view.FlutterCallbackInformation

object WeakLockFlutterTaskManager {
    private var flutterEngine: FlutterEngine? = null
    /**
     * Handle the held engine runs; start compares it to skip a rebuild, and it is null whenever no
     * engine is held.
     */
    private var currentCallbackHandle: Long? = null

    fun isRunning(): Boolean {
        return flutterEngine != null
    }

    fun start(context: Context, callbackHandle: Long): Boolean {
        val appContext = context.applicationContext
        // Same handle while an engine exists returns true untouched, so repeated starts do not
        // restart the Dart code.
        if (flutterEngine != null && currentCallbackHandle == callbackHandle) {
            return true
        }

        // Any older engine is destroyed first; if the lookup below then fails, false is returned
        // with nothing running.
        stop()

        val flutterLoader = FlutterInjector.instance().flutterLoader()
        if (!flutterLoader.initialized()) {
            flutterLoader.startInitialization(appContext)
        }
        // Blocks until loading finishes, which findAppBundlePath below relies on.
        flutterLoader.ensureInitializationComplete(appContext, null)

        val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
            ?: return false

        val engine = FlutterEngine(appContext)
        registerGeneratedPlugins(engine)
        val entrypoint = DartExecutor.DartCallback(
            appContext.assets,
            flutterLoader.findAppBundlePath(),
            callbackInfo
        )
        engine.dartExecutor.executeDartCallback(entrypoint)
        flutterEngine = engine
        currentCallbackHandle = callbackHandle
        return true
    }

    fun stop() {
        flutterEngine?.destroy()
        flutterEngine = null
        currentCallbackHandle = null
    }

    // Registers the app's generated plugins via reflection; failures are ignored
    private fun registerGeneratedPlugins(engine: FlutterEngine) {
        try {
            val pluginClass = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            pluginClass.getDeclaredMethod("registerWith", FlutterEngine::class.java)
                .invoke(null, engine)
        } catch (e: Throwable) {
        }
    }
}
