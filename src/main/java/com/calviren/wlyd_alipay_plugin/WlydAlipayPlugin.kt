/*
 * Bridges the "wlyd_alipay_plugin" channel to the Alipay SDK's PayTask. pay runs payV2 on a new
 * thread with the current activity and posts the result map, tagged with "platform", back to the
 * main thread. getVersion reads the SDK version and isAliPayInstalled asks the package manager.
 * The activity comes from the ActivityAware callbacks, cleared on detach and set again on
 * reattach; while none is attached, pay errors and getVersion returns an empty string.
 */
package com.calviren.wlyd_alipay_plugin

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.alipay.sdk.app.PayTask

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

class WlydAlipayPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Set on engine attach and cleared on detach; isAliPayInstalled answers false while it is
     * null.
     */
    private var applicationContext: Context? = null
    private var activityBinding: ActivityPluginBinding? = null
    private lateinit var channel: MethodChannel
    // 主线程 Handler，用于将支付结果切回主线程回调 Flutter 层
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "wlyd_alipay_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getVersion" -> result.success(getSdkVersion())
            "pay" -> pay(call.argument<String>("orderInfo"), result)
            "isAliPayInstalled" -> result.success(isAliPayInstalled())
            else -> result.notImplemented()
        }
    }

    private fun pay(orderInfo: String?, result: MethodChannel.Result) {
        // Null and "" are both rejected before any thread or SDK work starts.
        if (orderInfo.isNullOrEmpty()) {
            result.error("INVALID_ARGS", "orderInfo must not be null or empty", null)
            return
        }

        // Captured now; the thread below keeps this reference even if the binding is cleared
        // before payV2 returns.
        val activity: Activity = activityBinding?.activity ?: run {
            result.error("NO_ACTIVITY", "Activity is not available", null)
            return
        }

        // 支付在子线程执行
        Thread {
            val alipay = PayTask(activity)
            // Copies the SDK's map into a mutable HashMap so the extra "platform" key can be added
            // for Dart.
            val rawResult = HashMap(alipay.payV2(orderInfo, true))
            rawResult["platform"] = "Android"
            // 切回主线程回调 Flutter
            mainHandler.post { result.success(rawResult) }
        }.start()
    }

    private fun isAliPayInstalled(): Boolean {
        val packageManager = applicationContext?.packageManager ?: return false
        // getPackageInfo throws NameNotFoundException for an absent package, so a successful call
        // means the package is installed.
        return runCatching {
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
        }.isSuccess
    }

    private fun getSdkVersion(): String {
        val activity = activityBinding?.activity ?: return ""
        // A fresh PayTask is built for each call only to read the version.
        return PayTask(activity).getVersion()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // activityBinding is left to the ActivityAware callbacks below.
        channel.setMethodCallHandler(null)
        applicationContext = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Cleared during a configuration change, so pay errors until
        // onReattachedToActivityForConfigChanges sets it again.
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }
}
