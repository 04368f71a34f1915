/*
 * Serves the "weak_lock" method channel, letting Dart start and stop Fw and the headless task
 * engine of WeakLockFlutterTaskManager. The Application captured on attach is needed by both start
 * methods, which answer "no_app" without it. startFlutterTask first calls Fw.init when Fw is not
 * initialised, with the same notification arguments and defaults as startKeepAlive, then starts
 * the task. stopKeepAlive also stops the task engine, while stopFlutterTask leaves Fw as it is.
 */
package com.calviren.weak.weak_lock

import android.app.Application

import com.service.framework.Fw
import com.service.framework.core.FwProfile

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WeakLockPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var application: Application? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stays null when the context is not an Application, making both start methods answer with
        // an error.
        application = binding.applicationContext as? Application
        channel = MethodChannel(binding.binaryMessenger, "weak_lock")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startKeepAlive" -> {
                val app = application
                if (app == null) {
                    result.error("no_app", "Application unavailable", null)
                    return
                }

                // Already initialised: success is reported and the notification arguments of this
                // call are not applied.
                if (Fw.isInitialized()) {
                    result.success(true)
                    return
                }

                // Each notification setting takes the Dart argument when present, else a fixed
                // default, so an empty argument map still works.
                Fw.init(app, FwProfile.BASIC_AUDIO) {
                    notificationChannelId =
                        call.argument<String>("notificationChannelId") ?: "fw_channel"
                    notificationChannelName =
                        call.argument<String>("notificationChannelName") ?: "后台任务"
                    notificationTitle =
                        call.argument<String>("notificationTitle") ?: "后台任务运行中"
                    notificationContent =
                        call.argument<String>("notificationContent") ?: "正在保持任务链路运行"
                }
                result.success(true)
            }

            "stopKeepAlive" -> {
                // The task engine is stopped first, so after this call neither it nor Fw is left
                // running.
                WeakLockFlutterTaskManager.stop()
                if (Fw.isInitialized()) {
                    Fw.stop()
                }
                result.success(true)
            }

            "isKeepAliveRunning" -> {
                // Reflects Fw only; a task engine may still run after Fw is stopped elsewhere.
                result.success(Fw.isInitialized())
            }

            "startFlutterTask" -> {
                val app = application
                if (app == null) {
                    result.error("no_app", "Application unavailable", null)
                    return
                }

                // Dart ints can arrive as Integer or Long depending on size, so reading a Number
                // and converting accepts both.
                val callbackHandle = call.argument<Number>("callbackHandle")?.toLong()
                if (callbackHandle == null) {
                    result.error("no_callback", "callbackHandle is required", null)
                    return
                }

                if (!Fw.isInitialized()) {
                    // Same defaults as startKeepAlive; skipped when Fw is already initialised.
                    Fw.init(app, FwProfile.BASIC_AUDIO) {
                        notificationChannelId =
                            call.argument<String>("notificationChannelId") ?: "fw_channel"
                        notificationChannelName =
                            call.argument<String>("notificationChannelName") ?: "后台任务"
                        notificationTitle =
                            call.argument<String>("notificationTitle") ?: "后台任务运行中"
                        notificationContent =
                            call.argument<String>("notificationContent") ?: "正在保持任务链路运行"
                    }
                }

                // Sends false when the handle has no registered callback information.
                result.success(WeakLockFlutterTaskManager.start(app, callbackHandle))
            }

            "stopFlutterTask" -> {
                WeakLockFlutterTaskManager.stop()
                result.success(true)
            }

            "isFlutterTaskRunning" -> {
                result.success(WeakLockFlutterTaskManager.isRunning())
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The task engine and Fw are left untouched here; only channel calls and the stored
        // Application end.
        channel.setMethodCallHandler(null)
        application = null
    }
}
