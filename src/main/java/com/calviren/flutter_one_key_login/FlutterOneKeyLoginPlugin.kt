/*
 * Bridges a Flutter method channel named "flutter_one_key_login" to the gateway auth SDK's
 * PhoneNumberAuthHelper so that Flutter can check support, pre-fetch the number, show the one-tap
 * login page and close it on Android. "initialize" must run first: it reuses the helper built by
 * globalInit or creates a local one, and later calls answer NOT_INITIALIZED or false while the
 * helper is null. isSupported, preLogin and performLogin first pass a permission check and a
 * mobile-data switch check from NetworkStatusUtil. performLogin builds the page from protocolList
 * and the background image name, installs click and token listeners, and parks the Flutter Result
 * in currentResult until a token callback answers it. Every SDK event is also pushed to Flutter as
 * "onOneKeyLoginTrackClicked", so setProtocols and initialize must come before performLogin to
 * affect the page.
 */
package com.calviren.flutter_one_key_login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterOneKeyLoginPlugin */
class FlutterOneKeyLoginPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  private lateinit var channel : MethodChannel
  /**
   * Application context from the engine binding, set in onAttachedToEngine; any call before that
   * throws on this lateinit property.
   */
  private lateinit var context: Context
  /**
   * Non-null only while attached to an Activity; permission requests need it, and initialize and
   * getLoginToken use it in preference to the application context.
   */
  private var activity: Activity? = null
  /**
   * Null until a successful "initialize"; every SDK-backed method checks it first and reports
   * NOT_INITIALIZED or false when it is still null.
   */
  private var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null
  /**
   * Only performLogin sets it, and it is set to null right after being answered, so that a later
   * SDK callback cannot answer the same Result a second time.
   */
  private var currentResult: Result? = null // 保存当前操作的 result 引用
  /**
   * Passed to setPageBackgroundPath when the login page is built; "initialize" may replace it, and
   * an absent argument leaves the previous value.
   */
  private var oneKeyLoginBgImageName: String? = "onekey_login"
  /**
   * Request code handed to requestPermissions; nothing in this class reads the permission result
   * back.
   */
  private val REQUEST_PHONE_PERMISSION = 1001
  /**
   * Maps with "fullName" and "fileUrl" keys from setProtocols; createCustomAuthUIConfig reads its
   * size and its first two entries.
   */
  private var protocolList: List<Map<String, String>> = emptyList() // 协议信息列表
  
  /**
   * State here lives per process, not per engine, so a helper built by globalInit before any
   * engine attaches is visible to every plugin instance.
   */
  companion object {
    // 全局静态变量，用于保存在Application级别初始化的PhoneNumberAuthHelper实例
    private var globalPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    
    /**
     * 在应用启动时调用，建议在Application的onCreate中调用
     * @param context Application上下文
     * @param appKey 阿里云SDK的AppKey
     */
    fun globalInit(context: Context, appKey: String) {
      // Exceptions are logged and swallowed, which leaves globalPhoneNumberAuthHelper null so that
      // initialize falls back to building a local helper.
      try {
        // 在Application级别初始化SDK
        globalPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
          // The global helper is built with a listener that does nothing; checkSupport and
          // performLogin install their own listener before each SDK call whose outcome they route.
          override fun onTokenSuccess(ret: String) {}

          override fun onTokenFailed(ret: String) {}
        })
        // Safe calls chain on the helper, so if getInstance returned null both settings are
        // skipped and the success message is still logged.
        globalPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        globalPhoneNumberAuthHelper?.setAuthSDKInfo(appKey)
        Log.d("OneKeyLogin", "SDK全局初始化完成")
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "SDK全局初始化失败", e)
      }
    }
  }

  /**
   * The handler is registered before the context is set; this is harmless because channel calls
   * are delivered only after this method returns.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_one_key_login")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  /**
   * Each branch must answer `result` exactly once, either directly or through a helper that stores
   * it or answers it from an SDK callback.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "initialize" -> {
        val appKey = call.argument<String>("appKey")
        // An absent argument keeps the "onekey_login" default used by setPageBackgroundPath.
        oneKeyLoginBgImageName = call.argument<String>("backgroundImageName") ?: oneKeyLoginBgImageName
        initialize(appKey, result)
      }
      "isSupported" -> {
        // When the check fails it has already replied with an error, so the branch must skip the
        // call rather than reply a second time.
        if (checkAndRequestPermissions(result)) {
          checkSupport(result)
        }
      }
      "preLogin" -> {
        if (checkAndRequestPermissions(result)) {
          preLogin(result)
        }
      }
      "performLogin" -> {
        if (checkAndRequestPermissions(result)) {
          performLogin(result)
        }
      }
      "quitLoginPage" -> {
        quitLoginPage(result)
      }
      "setProtocols" -> {
        setProtocols(call, result)
      }
      else -> {
        // Any method name not listed above, for example a misspelled one sent from Dart, gets
        // notImplemented.
        result.notImplemented()
      }
    }
  }

  /**
   * 检查并申请权限
   * @return true表示权限已获取，false表示正在申请权限（异步操作）
   */
  private fun checkAndRequestPermissions(result: Result): Boolean {
    // Only ACCESS_NETWORK_STATE is checked; the list form lets more permissions be added without
    // changing the request code path.
    val permissions = mutableListOf<String>()
    
    // 检查网络状态权限
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) 
      != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
    }
    
    // A request is started but not awaited: the caller immediately receives PERMISSION_REQUIRED
    // and has to call again once the user grants it.
    if (permissions.isNotEmpty()) {
      if (activity != null) {
        ActivityCompat.requestPermissions(activity!!, permissions.toTypedArray(), REQUEST_PHONE_PERMISSION)
        result.error("PERMISSION_REQUIRED", "需要网络状态权限", null)
        return false
      } else {
        result.error("NO_ACTIVITY", "无Activity上下文，无法申请权限", null)
        return false
      }
    }
    
    return true // 权限都已获取
  }

  /**
   * Resolves the helper in two ways: it reuses the globalInit instance when one exists, otherwise
   * it builds a local helper with the given key. Either way it answers success(true) or an error.
   */
  private fun initialize(appKey: String?, result: Result) {
    try {
      // Both null and "" are rejected before the global instance is considered, so even the global
      // path needs a non-empty key from Dart.
      if (appKey.isNullOrEmpty()) {
        result.error("INVALID_PARAMS", "AppKey不能为空", null)
        return
      }
      
      // 检查是否有全局初始化的SDK实例
      if (globalPhoneNumberAuthHelper != null) {
        // 使用全局初始化的SDK实例
        phoneNumberAuthHelper = globalPhoneNumberAuthHelper
        // On this path the passed appKey is not applied; the shared helper keeps the key that
        // globalInit set.
        Log.d("OneKeyLogin", "使用全局初始化的SDK")
        result.success(true)
        return
      }

      // 如果没有全局初始化，则在本地初始化
      val ctx = activity ?: context
      // Built with a null token listener; checkSupport and performLogin set their own listener
      // before calling into the SDK.
      phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(ctx, null)

      // 设置SDK配置信息
      phoneNumberAuthHelper?.setAuthSDKInfo(appKey)

      // take(20) caps the logged key at 20 characters; a 32-character key logs its first 20
      // followed by "...".
      Log.d("OneKeyLogin", "SDK配置信息已设置，AppKey: ${appKey.take(20)}...")

      result.success(true)
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "初始化失败", e)
      result.error("INIT_ERROR", "初始化失败: ${e.message}", null)
    }
  }

  /**
   * Every negative outcome is reported as success(false), never as an error: mobile data off, no
   * network, a null helper, a failed SDK environment check, or an exception. Flutter only ever sees
   * a boolean.
   */
  private fun checkSupport(result: Result) {
    // The checks run cheapest first: the mobile-data switch, then a validated network, then the
    // helper. Only when all three pass does the SDK environment check run, and that check answers
    // asynchronously.
    try {
      // 使用 NetworkStatusUtil 判断移动数据开关是否开启
      val isMobileDataEnabled = NetworkStatusUtil.isMobileDataSwitchEnabled(context)
      val hasNetwork = NetworkStatusUtil.isNetworkAvailable(context)
      
      Log.d("OneKeyLogin", "网络状态检测 - 移动数据开关: $isMobileDataEnabled, 有可用网络: $hasNetwork")
      
      // 如果移动数据开关未开启，返回 false
      if (!isMobileDataEnabled) {
        Log.d("OneKeyLogin", "移动数据开关未开启，不支持一键登录")
        result.success(false)
        return
      }
      
      // 再判断是否有可用网络
      if (!hasNetwork) {
        Log.d("OneKeyLogin", "无可用网络，不支持一键登录")
        result.success(false)
        return
      }
      
      // Placed after the network checks, so an uninitialized plugin still reports false, not
      // NOT_INITIALIZED.
      if (phoneNumberAuthHelper == null) {
        result.success(false)
        return
      }
      
      // 检查环境是否可用，结果由 SDK 回调给出（600024 表示支持）
      phoneNumberAuthHelper!!.setAuthListener(object : TokenResultListener {
        // The Result is answered here, later, and not on the calling stack; only the code "600024"
        // maps to true and every other code maps to false.
        override fun onTokenSuccess(ret: String) {
          result.success(JSON.parseObject(ret).getString("code") == "600024")
        }

        override fun onTokenFailed(ret: String) {
          result.success(false)
        }
      })
      // Nothing is returned from here; the answer depends on one of the two listener callbacks
      // above firing.
      phoneNumberAuthHelper!!.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "检查支持状态失败", e)
      // This catch covers only exceptions raised synchronously; anything thrown inside the
      // listener callbacks runs later and is not caught here.
      result.success(false)
    }
  }

  /**
   * 预取号
   * 用于在展示授权页面前预先获取手机号码
   */
  private fun preLogin(result: Result) {
    // The two failure paths report differently: a disabled mobile-data switch answers success with
    // a map holding success false and errorCode NO_MOBILE_DATA, while a null helper answers with a
    // NOT_INITIALIZED error.
    try {
      // 首先检查移动数据开关是否开启
      if (!NetworkStatusUtil.isMobileDataSwitchEnabled(context)) {
        Log.e("OneKeyLogin", "移动数据开关未开启，预取号失败")
        // A tracking event is sent as well as the reply, so Flutter listeners learn canLogin false
        // even if the caller ignores the returned map.
        sendButtonStateToFlutter(mapOf(
          "resultCode" to "NO_MOBILE_DATA",
          "msg" to "移动数据开关未开启，无法使用一键登录",
          "canLogin" to false
        ))
        result.success(mapOf(
          "success" to false,
          "vendor" to "",
          "canLogin" to false,
          "errorCode" to "NO_MOBILE_DATA",
          "errorMessage" to "移动数据开关未开启，请开启后重试"
        ))
        return
      }
      
      // Checked after the mobile-data switch, so with data off an uninitialized plugin still
      // answers with the NO_MOBILE_DATA map.
      if (phoneNumberAuthHelper == null) {
        result.error("NOT_INITIALIZED", "请先初始化一键登录", null)
        return
      }
      
      Log.d("OneKeyLogin", "开始预取号，当前进程: ${android.os.Process.myPid()}")
      Log.d("OneKeyLogin", "当前包名: ${context.packageName}")
      
      // 调用预取号接口，超时时间5秒
      phoneNumberAuthHelper!!.accelerateLoginPage(5000, object : PreLoginResultListener {
        // Both callbacks answer the stored `result` directly and do not go through currentResult,
        // so preLogin never interferes with a login that is in progress.
        override fun onTokenSuccess(vendor: String) {
          Log.d("OneKeyLogin", "预取号成功: $vendor")
          // 发送预取号结果给 Flutter 端
          sendButtonStateToFlutter(mapOf(
            "resultCode" to "PRE_LOGIN_SUCCESS",
            "vendor" to vendor,
            "msg" to "预取号成功"
          ))
          // The reply carries canLogin true together with the vendor string the SDK gave back.
          result.success(mapOf(
            "success" to true,
            "vendor" to vendor,
            "canLogin" to true,
            "message" to "预取号成功，可以一键登录"
          ))
        }
        
        // Failure is reported as success with success false, so Dart sees one map shape for both
        // outcomes.
        override fun onTokenFailed(vendor: String, errorMsg: String) {
          Log.e("OneKeyLogin", "预取号失败: $vendor, $errorMsg")
          // 发送预取号结果给 Flutter 端
          sendButtonStateToFlutter(mapOf(
            "resultCode" to "PRE_LOGIN_FAILED",
            "vendor" to vendor,
            "msg" to errorMsg
          ))
          result.success(mapOf(
            "success" to false,
            "vendor" to vendor,
            "canLogin" to false,
            "errorCode" to "PRE_LOGIN_FAILED",
            "errorMessage" to errorMsg
          ))
        }
      })
    } catch (e: Exception) {
      // Only synchronous exceptions from accelerateLoginPage reach here; the 5000 ms timeout is
      // reported through onTokenFailed.
      Log.e("OneKeyLogin", "预取号失败", e)
      result.error("PRE_LOGIN_ERROR", "预取号失败: ${e.message}", null)
    }
  }

  /**
   * Keeps the Flutter call open: the Result is stored in currentResult and answered by a later
   * token callback or by quitLoginPage. UI configuration, the click listener and the token
   * listener are all installed before getLoginToken, because the SDK reports through them.
   */
  private fun performLogin(result: Result) {
    try {
      // 首先再次检查移动数据开关（双重保险）
      if (!NetworkStatusUtil.isMobileDataSwitchEnabled(context)) {
        Log.e("OneKeyLogin", "移动数据开关未开启，禁止执行一键登录")
        result.error("NO_MOBILE_DATA", "移动数据开关未开启，请开启后重试", null)
        return
      }
      
      // No Result is stored before this check, so these early errors leave any pending login
      // untouched.
      if (phoneNumberAuthHelper == null) {
        result.error("NOT_INITIALIZED", "请先初始化一键登录", null)
        return
      }
      
      // 保存 result 引用，用于在回调中返回结果；仍在等待的上一次调用先得到回复
      currentResult?.error("LOGIN_ERROR", "一键登录已被新的请求取代", null)
      currentResult = result
      
      Log.d("OneKeyLogin", "开始执行一键登录，当前进程: ${android.os.Process.myPid()}")
      Log.d("OneKeyLogin", "当前包名: ${context.packageName}")
      
      // 设置自定义UI配置
      try {
        // A failure to build or apply the page configuration is only logged; the login carries on.
        val authUIConfig = createCustomAuthUIConfig()
        phoneNumberAuthHelper!!.setAuthUIConfig(authUIConfig)
        Log.d("OneKeyLogin", "自定义UI配置设置成功")
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "设置自定义UI配置失败", e)
      }
      
      // 设置UI点击事件监听器
      try {
        // Reports clicks to Flutter as tracking events only; it never touches currentResult, so
        // clicks alone never finish the login call.
        phoneNumberAuthHelper!!.setUIClickListener(object : AuthUIControlClickListener {
          override fun onClick(code: String, context: Context?, jsonString: String?) {
            Log.d("OneKeyLogin", "UI点击事件 - code: $code, jsonString: $jsonString")
            // For example, code "700003" with jsonString {"isChecked":true} yields resultCode,
            // source, rawData, isChecked true, action "checkbox_click" and its msg.
            val extraParams = mutableMapOf<String, Any>()
            extraParams["resultCode"] = code
            extraParams["source"] = "UIClickListener"
            
            // 尝试解析 jsonString 参数
            if (!jsonString.isNullOrEmpty()) {
              try {
                val jsonObject = JSON.parseObject(jsonString)
                // 将原始的 jsonString 也添加到参数中，供 Flutter 端直接使用
                extraParams["rawData"] = jsonString
                
                // 解析常用的字段
                if (jsonObject.containsKey("isChecked")) {
                  // getBoolean can return null for a JSON null, and the elvis operator turns that
                  // into false, so the map holds no null values.
                  extraParams["isChecked"] = jsonObject.getBoolean("isChecked") ?: false
                }
                if (jsonObject.containsKey("privacyName")) {
                  extraParams["privacyName"] = jsonObject.getString("privacyName") ?: ""
                }
                if (jsonObject.containsKey("privacyUrl")) {
                  extraParams["privacyUrl"] = jsonObject.getString("privacyUrl") ?: ""
                }
              } catch (e: Exception) {
                Log.e("OneKeyLogin", "解析UI点击事件jsonString失败", e)
                // On a parse failure the raw string is still attached, which lets Dart inspect
                // input that could not be parsed here.
                extraParams["rawData"] = jsonString
              }
            }
            
            // 根据 code 判断按钮状态
            when (code) {
              "700002" -> { // 700002：点击登录按钮
                extraParams["action"] = "login_btn_click"
                extraParams["msg"] = "用户点击登录按钮"
              }
              "700003" -> { // 700003：checkbox状态改变
                extraParams["action"] = "checkbox_click"
                extraParams["msg"] = "用户点击协议checkbox"
              }
              "700005" -> { // 700005：二次弹窗同意按钮
                extraParams["action"] = "privacy_alert_agree"
                extraParams["msg"] = "用户点击二次弹窗同意按钮"
              }
              "700006" -> { // 700006：二次弹窗出现
                extraParams["action"] = "privacy_alert_show"
                extraParams["msg"] = "二次弹窗出现"
              }
              "700007" -> { // 700007：二次弹窗拒绝/关闭按钮
                extraParams["action"] = "privacy_alert_close"
                extraParams["msg"] = "用户点击二次弹窗关闭按钮"
              }
              "700008" -> { // 700008：二次弹窗继续按钮
                extraParams["action"] = "privacy_alert_continue"
                extraParams["msg"] = "用户点击二次弹窗继续按钮"
              }
              else -> {
                // Unknown codes are forwarded as well, with action "unknown" and the code included
                // in msg.
                extraParams["action"] = "unknown"
                extraParams["msg"] = "未知UI点击事件: $code"
              }
            }
            
            // 发送数据给 Flutter 端
            sendButtonStateToFlutter(extraParams)
          }
        })
        Log.d("OneKeyLogin", "UI点击监听器设置成功")
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "设置UI点击监听器失败", e)
      }
      
      // 设置Token回调监听器，同时处理UI事件
      phoneNumberAuthHelper!!.setAuthListener(object : TokenResultListener {
        // Every callback first sends a generic tracking event, then the `when` on code decides
        // whether currentResult is answered.
        override fun onTokenSuccess(tokenRet: String) {
          Log.d("OneKeyLogin", "登录Token获取成功: $tokenRet")

          // 无论什么事件都发送给 Flutter 端埋点
          var code: String? = null
          // code and msg are declared outside the try so that the `when` below can read them; when
          // parsing fails they stay null.
          var msg: String? = null
          try {
            val jsonObject = JSON.parseObject(tokenRet)
            code = jsonObject.getString("code")
            msg = jsonObject.getString("msg")

            // 发送给 Flutter 端进行埋点
            sendButtonStateToFlutter(mapOf(
              "resultCode" to (code ?: ""),
              "msg" to (msg ?: ""),
              "rawData" to tokenRet
            ))
            Log.d("OneKeyLogin", "解析结果 - code: $code, msg: $msg")
          } catch (e: Exception) {
            // 解析失败，也要发送埋点
            Log.e("OneKeyLogin", "解析JSON失败，仍发送埋点", e)
            sendButtonStateToFlutter(mapOf(
              "resultCode" to "PARSE_ERROR",
              "msg" to "解析JSON失败",
              "rawData" to tokenRet
            ))
          }
          
          // 解析 isChecked 参数（用于判断 checkbox 状态）
          var isChecked: Boolean? = null
          var privacyName: String? = null
          try {
            // Parses the payload a second time so that a missing or malformed isChecked cannot
            // disturb the code and msg already read above.
            val jsonObject = JSON.parseObject(tokenRet)
            isChecked = jsonObject.getBoolean("isChecked")
            privacyName = jsonObject.getString("privacyName")
          } catch (e: Exception) {
            // 解析失败不影响后续处理
          }
          
          // 根据不同的code进行不同的处理
          when (code) {
            // 700000：点击返回按钮取消登录
            "700000" -> {
              // The cancel and switch codes end the call with a success reply, not an error, and
              // pass the raw JSON for Dart to decode.
              Log.d("OneKeyLogin", "用户点击返回按钮取消登录")
              if (currentResult != null) {
                currentResult!!.success(mapOf("rawData" to tokenRet))
                currentResult = null
              }
            }
            
            // 700001：点击切换其他登录方式
            "700001" -> {
              Log.d("OneKeyLogin", "用户点击切换其他登录方式")
              if (currentResult != null) {
                currentResult!!.success(mapOf("rawData" to tokenRet))
                currentResult = null
              }
            }
            
            // 700002：点击登录按钮
            "700002" -> {
              // These 700xxx branches send a second, more specific event, so Flutter receives
              // these codes twice: the generic one above and this one.
              Log.d("OneKeyLogin", "用户点击登录按钮")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),  // 原始 resultCode
                "msg" to (msg ?: ""),
                "rawData" to tokenRet
              ))
            }
            
            // 700003：checkbox状态改变
            "700003" -> {
              Log.d("OneKeyLogin", "用户点击checkbox，当前状态: ${if (isChecked == true) "已勾选" else "未勾选"}")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "isChecked" to (isChecked ?: false),
                "action" to "checkbox_click",
                "rawData" to tokenRet
              ))
            }
            
            // 700005：二次弹窗点击同意按钮
            "700005" -> {
              Log.d("OneKeyLogin", "用户点击二次弹窗同意按钮")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "rawData" to tokenRet
              ))
            }
            
            // 700006：二次弹窗出现
            "700006" -> {
              Log.d("OneKeyLogin", "二次弹窗出现")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "action" to "privacy_alert_show",
                "rawData" to tokenRet
              ))
            }
            
            // 700007：二次弹窗点击拒绝/关闭按钮
            "700007" -> {
              Log.d("OneKeyLogin", "用户点击二次弹窗拒绝/关闭按钮")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "rawData" to tokenRet
              ))
            }
            
            // 700008：二次弹窗消失
            "700008" -> {
              Log.d("OneKeyLogin", "二次弹窗消失")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "action" to "privacy_alert_dismiss",
                "rawData" to tokenRet
              ))
            }
            
            // 700009：授权页面出现
            "700009" -> {
              Log.d("OneKeyLogin", "授权页面出现")
              // 发送给 Flutter 端进行埋点
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "action" to "auth_page_show",
                "rawData" to tokenRet
              ))
            }
            
            // 600000：登录成功，返回token
            "600000" -> {
              // The terminal success code; the whole token JSON is forwarded unparsed, and the
              // null check ignores a repeat after the call has already been answered.
              Log.d("OneKeyLogin", "登录成功，返回Token")
              if (currentResult != null) {
                // 直接返回JSON字符串，让Flutter端自己解析
                currentResult!!.success(mapOf("rawData" to tokenRet))
                currentResult = null
              }
            }
            
            // 600001：唤起授权页成功，不需要返回（用户可能还在交互）
            "600001" -> {
              // Only an event is sent here; currentResult stays pending until a later callback
              // arrives or quitLoginPage runs.
              Log.d("OneKeyLogin", "唤起授权页成功")
              // 不返回结果，等待后续的登录结果或用户操作
              sendButtonStateToFlutter(mapOf(
                "resultCode" to (code ?: ""),
                "msg" to (msg ?: ""),
                "rawData" to tokenRet
              ))
            }
            
            // 600002：唤起授权页失败，返回结果
            "600002" -> {
              Log.d("OneKeyLogin", "唤起授权页失败")
              if (currentResult != null) {
                currentResult!!.success(mapOf("rawData" to tokenRet))
                currentResult = null
              }
            }
            
            // 600024：终端支持认证（用于判断一键登录是否可用）
            "600024" -> {
              // Environment-support code; it leaves currentResult pending and sends only the
              // generic event above.
              Log.d("OneKeyLogin", "终端支持认证，一键登录可用")
              // 不需要返回
            }
            
            else -> {
              // A code that starts with "600" ends the call, for example "600011". Other codes,
              // and a null code from a failed parse, leave currentResult pending.
              Log.d("OneKeyLogin", "其他code: $code, msg: $msg")
              // 如果是600开头的回调（唤起授权页成功除外），需要返回
              if (code != null && code.startsWith("600") && code != "600001") {
                if (currentResult != null) {
                  currentResult!!.success(mapOf("rawData" to tokenRet))
                  currentResult = null
                }
              }
            }
          }
        }
        
        // Unlike onTokenSuccess, every failure answers currentResult no matter what the code is;
        // the `when` below only chooses a log line.
        override fun onTokenFailed(tokenRet: String) {
          Log.e("OneKeyLogin", "登录Token获取失败: $tokenRet")
          
          // 解析code和msg
          var code: String? = null
          var msg: String? = null
          try {
            val jsonObject = JSON.parseObject(tokenRet)
            // Here a missing code becomes "" rather than null, so the tracking map never holds a
            // null resultCode.
            code = jsonObject.getString("code") ?: ""
            msg = jsonObject.getString("msg") ?: ""

            // 发送给 Flutter 端进行埋点
            sendButtonStateToFlutter(mapOf(
              "resultCode" to code,
              "msg" to msg,
              "rawData" to tokenRet
            ))
          } catch (e: Exception) {
            Log.e("OneKeyLogin", "解析JSON失败，仍发送埋点", e)
            sendButtonStateToFlutter(mapOf(
              "resultCode" to "TOKEN_FAILED",
              "msg" to "登录Token获取失败",
              "rawData" to tokenRet
            ))
          }
          
          // 根据不同的code输出日志
          when (code) {
            // 700000：点击返回按钮，用户取消登录
            "700000" -> {
              // These branches only log; the reply to currentResult is handled once, after the
              // `when`.
              Log.d("OneKeyLogin", "用户点击返回按钮取消登录")
            }
            
            // 700001：点击切换按钮，切换其他登录方式
            "700001" -> {
              Log.d("OneKeyLogin", "用户点击切换按钮，切换其他登录方式")
            }
            
            // 700005：二次弹窗点击同意按钮
            "700005" -> {
              Log.d("OneKeyLogin", "用户点击二次弹窗同意按钮")
            }
            
            // 700006：二次弹窗出现
            "700006" -> {
              Log.d("OneKeyLogin", "二次弹窗出现")
            }
            
            // 700007：二次弹窗点击拒绝/关闭按钮
            "700007" -> {
              Log.d("OneKeyLogin", "用户点击二次弹窗拒绝/关闭按钮")
            }
            
            // 700008：二次弹窗消失
            "700008" -> {
              Log.d("OneKeyLogin", "二次弹窗消失")
            }
            
            else -> {
              Log.d("OneKeyLogin", "失败code: $code, msg: $msg")
            }
          }

          // 回调给Flutter，让用户知道操作结果
          if (currentResult != null) {
            // If success() throws, error() is tried next, and currentResult is cleared on both
            // paths so that the next login starts clean.
            try {
              currentResult!!.success(mapOf("rawData" to tokenRet))
              currentResult = null
            } catch (e: Exception) {
              Log.e("OneKeyLogin", "处理错误结果失败", e)
              try {
                // The nested try keeps a second failure inside the SDK callback from propagating
                // back into the SDK.
                currentResult?.error("PARSE_ERROR", "处理错误结果失败", null)
              } catch (error: Exception) {
                Log.e("OneKeyLogin", "调用error也失败", error)
              }
              currentResult = null
            }
          }
        }
      })
      
      // 调用SDK方法
      Log.d("OneKeyLogin", "准备调用getLoginToken")
      // Uses the same 5000 ms timeout as preLogin; the outcome arrives only through the listeners
      // installed above.
      phoneNumberAuthHelper!!.getLoginToken(activity ?: context, 5000)
      Log.d("OneKeyLogin", "getLoginToken调用完成")
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "执行一键登录失败", e)
      // If the exception comes after currentResult was set, the same Result stays stored and a
      // later token callback could still try to answer it.
      result.error("LOGIN_ERROR", "执行一键登录失败: ${e.message}", null)
    }
  }
  
  /**
   * 发送埋点数据给 Flutter 端
   * @param extraParams 额外的参数
   */
  private fun sendButtonStateToFlutter(extraParams: Map<String, Any> = emptyMap()) {
    // Fire-and-forget: invokeMethod is called with no result callback, and any exception,
    // including one from an uninitialized channel, is only logged.
    try {
      // The base keys go in first and extraParams is merged over them, so a caller that passes
      // "timestamp" or "platform" replaces these values.
      val params = mutableMapOf<String, Any>(
        "timestamp" to System.currentTimeMillis(),
        "platform" to "Android"
      )
      // 合并额外参数
      params.putAll(extraParams)

      // 通过 MethodChannel 发送给 Flutter 端
      channel.invokeMethod("onOneKeyLoginTrackClicked", params)

      Log.d("OneKeyLogin", "埋点数据已发送: $params")
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "发送埋点数据失败", e)
    }
  }
  
  /**
   * 退出授权页面
   */
  private fun quitLoginPage(result: Result) {
    // Closes the page and settles the pending login with a USER_CANCELLED error; the caller of
    // quitLoginPage itself gets success(true).
    try {
      if (phoneNumberAuthHelper == null) {
        result.error("NOT_INITIALIZED", "请先初始化一键登录", null)
        return
      }
      
      Log.d("OneKeyLogin", "开始退出授权页面")
      
      // 如果存在currentResult，返回取消结果
      currentResult?.let {
        // Answering and clearing currentResult before the SDK quits means that any callback the
        // quit triggers finds null and cannot reply twice.
        it.error("USER_CANCELLED", "用户取消登录", null)
      }
      currentResult = null
      
      // 退出授权页面
      phoneNumberAuthHelper!!.quitLoginPage()
      
      Log.d("OneKeyLogin", "退出授权页面成功")
      // This reply goes to the quitLoginPage call, which is separate from the login Result
      // answered above.
      result.success(true)
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "退出授权页面失败", e)
      result.error("QUIT_ERROR", "退出授权页面失败: ${e.message}", null)
    }
  }

  /**
   * 设置协议信息
   */
  private fun setProtocols(call: MethodCall, result: Result) {
    // Stores the list for the next performLogin, because the page configuration is rebuilt there
    // each time.
    try {
      val arguments = call.arguments as? Map<*, *>
      // The element type is not checked at runtime by this cast; a missing or non-list "protocols"
      // becomes null.
      val protocols = arguments?.get("protocols") as? List<Map<String, String>>
      
      // Null clears the list, which makes the next login page fall back to the two default
      // agreements.
      protocolList = protocols ?: emptyList()
      
      Log.d("OneKeyLogin", "设置协议信息成功，共${protocolList.size}个协议")
      // index + 1 gives 1-based numbering in the log, for example "协议1", "协议2".
      protocolList.forEachIndexed { index, protocol ->
        Log.d("OneKeyLogin", "协议${index + 1}: ${protocol["fullName"]} - ${protocol["fileUrl"]}")
      }
      
      result.success(true)
    } catch (e: Exception) {
      Log.e("OneKeyLogin", "设置协议信息失败", e)
      result.error("SET_PROTOCOLS_ERROR", "设置协议信息失败: ${e.message}", null)
    }
  }

  /**
   * 创建自定义授权页面配置
   */
  private fun createCustomAuthUIConfig(): AuthUIConfig {
    // Switches the helper itself to the non-daylight page mode each time the configuration is
    // built, before any builder setting is made.
    phoneNumberAuthHelper?.setAuthPageUseDayLight(false)

    // The chained setters fix the look of the status bar, navigation, number, login button, switch
    // link and agreement checkbox; the agreement entries and the secondary dialog are added below.
    val builder = AuthUIConfig.Builder()
        // 状态栏配置
        .setStatusBarHidden(false)
        .setStatusBarColor(Color.parseColor("#FFFBFC"))
        .setLightColor(true)

        // 导航栏配置
        .setBottomNavColor(Color.WHITE) // 修改导航栏底部状态栏渠道色
        .setNavHidden(false)
        .setNavColor(Color.TRANSPARENT)
        .setNavReturnImgPath("back_one")
        .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
        .setNavReturnImgWidth(20)
        .setNavReturnImgHeight(20)
        .setNavText("")
        .setNavTextSize(0)
        .setNavReturnHidden(false)
        .setPageBackgroundPath(oneKeyLoginBgImageName)
        // 应用Logo配置
        .setLogoImgPath("")
        .setLogoWidth(0)
        .setLogoHeight(0)
        .setWebNavColor(Color.parseColor("#ffffff"))    //授权页导航栏色值
        .setBottomNavColor(Color.parseColor("#ffffff")) //授权页全局背景色

        // 应用slogan配置
        .setSloganHidden(true)

        // 手机号配置
        .setNumFieldOffsetY(210)  // 修改手机号掩码Y轴偏移
        .setNumberColor(Color.parseColor("#2A2A2C")) // 修改手机号字体颜色
        .setNumberSize(30) // 修改字体大小

        // 登录按钮配置
        .setLogBtnText("本机号码快捷登录") // 显示登录
        .setLogBtnTextColor(Color.WHITE) //修改登录按钮字体颜色
        .setLogBtnBackgroundPath("login_btn_red_bg") // 设置登录按钮背景图片
        .setLogBtnTextSize(18) // 设置字体大小
        .setLogBtnWidth(320) // 设置登录按钮宽度
        .setLogBtnHeight(50) // 设置登录按钮高度
        .setLogBtnOffsetY(280)

        // 切换按钮配置
        .setSwitchAccText("更换其他登录方式")
        .setSwitchAccTextColor(Color.parseColor("#FF4444"))  // 红色
        .setSwitchAccTextSize(16)  // 修改字体大小
        .setSwitchOffsetY(360)
        // 服务协议相关配置
        .setAppPrivacyColor(
          Color.parseColor("#999999"),
          Color.parseColor("#000000")
        )  // 协议文字灰色
        .setPrivacyOneColor(Color.parseColor("#1890FF"))  // 协议1文字颜色为蓝色
        .setPrivacyTwoColor(Color.parseColor("#1890FF"))  // 协议2文字颜色为蓝色
        .setPrivacyThreeColor(Color.parseColor("#1890FF"))  // 协议3文字颜色为蓝色
        .setPrivacyOperatorColor(Color.parseColor("#1890FF"))  // 运营商协议文字颜色为蓝色
        .setPrivacyState(false)  // 设置协议默认勾选状态
        .setPrivacyOffsetY_B(30)
        .setVendorPrivacyPrefix("《")
        .setVendorPrivacySuffix("》")
        .setUncheckedImgPath("privacy_check_unselect")
        .setCheckedImgPath("privacy_check_select")
    
    /**
     * 根据动态传递的节点数量，显示对应的服务协议&隐私政策
     */
    when (protocolList.size) {
      // protocolList size chooses the entries: 0 uses two built-in agreements, 1 sets only the
      // first, and 2 or more use the first two and ignore the rest.
      0 -> {
        // 如果协议列表为空，使用默认协议
        val defaultProtocol1PdfUrl = "https://agreements.example/driver-agreement.html"
        val defaultProtocol2PdfUrl = "https://agreements.example/service-agreement.html"
        
        // 处理PDF链接：转换为网页查看器URL
        val defaultProtocol1Url = if (defaultProtocol1PdfUrl.contains(".pdf", ignoreCase = true)) {
          // A URL containing ".pdf" anywhere, in any case, is encoded with URLEncoder (":" becomes
          // %3A and "/" becomes %2F) and passed as the file parameter of the PDF.js web viewer;
          // any other URL passes through unchanged.
          val encodedUrl = java.net.URLEncoder.encode(defaultProtocol1PdfUrl, "UTF-8")
          "https://mozilla.github.io/pdf.js/web/viewer.html?file=$encodedUrl".also {
            Log.d("OneKeyLogin", "PDF 链接1转换为 PDF.js Viewer: $it")
          }
        } else {
          defaultProtocol1PdfUrl
        }
        
        val defaultProtocol2Url = if (defaultProtocol2PdfUrl.contains(".pdf", ignoreCase = true)) {
          val encodedUrl = java.net.URLEncoder.encode(defaultProtocol2PdfUrl, "UTF-8")
          "https://mozilla.github.io/pdf.js/web/viewer.html?file=$encodedUrl".also {
            Log.d("OneKeyLogin", "PDF 链接2转换为 PDF.js Viewer: $it")
          }
        } else {
          defaultProtocol2PdfUrl
        }
        
        // The default titles carry their own 《》 brackets, matching the brackets added around
        // dynamic titles below.
        val defaultProtocolText1 = "《示例平台隐私政策（司机版）》"
        val defaultProtocolText2 = "《示例平台服务协议》"
        Log.d("OneKeyLogin", "设置协议1: $defaultProtocolText1 -> $defaultProtocol1Url")
        Log.d("OneKeyLogin", "设置协议2: $defaultProtocolText2 -> $defaultProtocol2Url")
        
        // Two entries here versus one in the single-protocol case; a third agreement slot is never
        // set by this method.
        builder.setAppPrivacyOne(defaultProtocolText1, defaultProtocol1Url)
        builder.setAppPrivacyTwo(defaultProtocolText2, defaultProtocol2Url)
      }
      1 -> {
        // 只有一个协议，只设置协议1
        val protocol1 = protocolList[0]
        // A missing fullName falls back, so { "fileUrl": "a.pdf" } shows as 《服务协议》.
        val protocol1Text = "《${protocol1["fullName"] ?: "服务协议"}》"
        // A missing fileUrl becomes "", which contains no ".pdf" and is therefore passed to the
        // SDK as an empty link.
        val protocol1PdfUrl = protocol1["fileUrl"] ?: ""
        // let is used only to run the PDF check on the value; its result becomes protocol1Url.
        val protocol1Url = protocol1PdfUrl.let {
          if (it.contains(".pdf", ignoreCase = true)) {
            val encodedUrl = java.net.URLEncoder.encode(it, "UTF-8")
            "https://mozilla.github.io/pdf.js/web/viewer.html?file=$encodedUrl".also {
              url -> Log.d("OneKeyLogin", "PDF 链接转换为 PDF.js Viewer: $url")
            }
          } else {
            it
          }
        }
        Log.d("OneKeyLogin", "设置协议1: $protocol1Text -> $protocol1Url")
        // Only the first slot is filled here, so the page shows a single app agreement next to the
        // carrier's own.
        builder.setAppPrivacyOne(protocol1Text, protocol1Url)
      }
      else -> {
        // 有两个或更多协议，设置协议1和协议2
        val protocol1 = protocolList[0]
        // Reading index 1 is safe because this branch runs only when the size is at least 2.
        val protocol2 = protocolList[1]
        
        val protocol1Text = "《${protocol1["fullName"] ?: "服务协议"}》"
        val protocol1PdfUrl = protocol1["fileUrl"] ?: ""
        
        // The second entry's fallback title is 《隐私政策》, while the first entry falls back to 《服务协议》.
        val protocol2Text = "《${protocol2["fullName"] ?: "隐私政策"}》"
        val protocol2PdfUrl = protocol2["fileUrl"] ?: ""

        // 处理PDF链接：转换为网页查看器URL
        val protocol1Url = protocol1PdfUrl.let {
          if (it.contains(".pdf", ignoreCase = true)) {
            val encodedUrl = java.net.URLEncoder.encode(it, "UTF-8")
            "https://mozilla.github.io/pdf.js/web/viewer.html?file=$encodedUrl".also { url ->
              Log.d("OneKeyLogin", "PDF 链接1转换为 PDF.js Viewer: $url")
            }
          } else {
            it
          }
        }
        
        // 处理PDF链接：转换为网页查看器URL
        val protocol2Url = protocol2PdfUrl.let {
          if (it.contains(".pdf", ignoreCase = true)) {
            val encodedUrl = java.net.URLEncoder.encode(it, "UTF-8")
            "https://mozilla.github.io/pdf.js/web/viewer.html?file=$encodedUrl".also { url ->
              Log.d("OneKeyLogin", "PDF 链接2转换为 PDF.js Viewer: $url")
            }
          } else {
            it
          }
        }
        
        Log.d("OneKeyLogin", "设置协议1: $protocol1Text -> $protocol1Url")
        Log.d("OneKeyLogin", "设置协议2: $protocol2Text -> $protocol2Url")
        
        builder.setAppPrivacyOne(protocol1Text, protocol1Url)
        builder.setAppPrivacyTwo(protocol2Text, protocol2Url)
      }
    }
    // 隐私协议二次弹框
    builder.setPrivacyAlertIsNeedShow(true)
    // The agreement dialog is shown, and auto-login is enabled for it, before the dialog layout
    // settings that follow.
    builder.setPrivacyAlertIsNeedAutoLogin(true)
    builder.setPrivacyAlertMaskIsNeedShow(false)
    builder.setPrivacyAlertAlignment(Gravity.CENTER)
    builder.setPrivacyAlertBackgroundColor(Color.WHITE)
    builder.setPrivacyAlertMaskIsNeedShow(true)
    builder.setPrivacyAlertWidth(280)  // 弹窗宽度
    builder.setPrivacyAlertHeight(240)  // 弹窗高度
    // Four equal values give the dialog the same corner radius on all four corners.
    builder.setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10))  // 圆角
    builder.setPrivacyAlertTitleContent("协议确认")  // 标题
    builder.setPrivacyAlertContentTextSize(14)  // 内容字号
    builder.setPrivacyAlertContentColor(Color.parseColor("#333333"))  // 内容颜色
    builder.setPrivacyAlertContentBaseColor(Color.parseColor("#333333"))  // 协议前文字颜色
    builder.setPrivacyAlertContentHorizontalMargin(20)  // 内容左右边距
    builder.setPrivacyAlertContentAlignment(Gravity.LEFT)  // 内容对齐
    builder.setPrivacyAlertContentVerticalMargin(20)  // 内容上下边距
    builder.setPrivacyAlertOneColor(Color.parseColor("#1890FF"))  // 隐私政策一文字颜色
    builder.setPrivacyAlertTwoColor(Color.parseColor("#1890FF"))  // 隐私政策二文字颜色
    builder.setPrivacyAlertThreeColor(Color.parseColor("#1890FF"))  // 隐私政策三文字颜色
    builder.setPrivacyAlertOperatorColor(Color.parseColor("#1890FF"))  // 运营商协议文字颜色
    builder.setPrivacyAlertBefore("我已阅读并同意")
    builder.setPrivacyAlertEnd("")
    builder.setPrivacyAlertBtnContent("同意并继续")  // 同意按钮文字
    builder.setPrivacyAlertBtnTextColor(Color.WHITE)  // 同意按钮文字颜色
    builder.setPrivacyAlertBtnTextSize(16)  // 同意按钮文字字号
    // 使用 GradientDrawable 创建第二个弹窗按钮背景
    val alertBtnBg = GradientDrawable().apply {
      setColor(Color.parseColor("#FF4444")) // 自定义背景色
      // applyDimension multiplies 8 by the display density: on a density-3.0 screen the radius is
      // 24 px, and at density 1.0 it is 8 px.
      cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f, // 圆角
        context.resources.displayMetrics
      )
    }
    // Uses a Drawable for this button, where the login button above uses a named background
    // resource.
    builder.setPrivacyAlertBtnBackgroundImgDrawable(alertBtnBg)
    builder.setPrivacyAlertBtnWidth(240)  // 同意按钮宽度
    builder.setPrivacyAlertBtnHeigth(45)  // 同意按钮高度
    builder.setPrivacyAlertBtnHorizontalMargin(20)  // 同意按钮左右边距
    builder.setPrivacyAlertBtnVerticalMargin(15)  // 同意按钮垂直边距
    builder.setPrivacyAlertBtnOffsetY(100)  // 同意按钮Y轴偏移
    
    // 关闭按钮设置
    builder.setPrivacyAlertCloseBtnShow(true)
    builder.setPrivacyAlertCloseScaleType(ImageView.ScaleType.FIT_CENTER)
    builder.setPrivacyAlertCloseImgWidth(14)
    builder.setPrivacyAlertCloseImgHeight(14)
    
    // 设置二次弹窗动画（PrivacyAlert入场和出场动画）
    try {
      // If setting the animation names throws, the exception is logged at debug level and the
      // builder is still completed and returned.
      builder.setPrivacyAlertEntryAnimation("in_activity")
      builder.setPrivacyAlertExitAnimation("out_activity")
      Log.d("OneKeyLogin", "设置二次弹窗动画成功")
    } catch (e: Exception) {
      // 如果动画资源不存在，使用默认的动画
      Log.d("OneKeyLogin", "动画资源不存在，使用默认动画")
    }
    
    // create() runs after the protocol and dialog settings, so all of them are part of the
    // returned config.
    return builder.create()
  }

  /**
   * The Activity reference is refreshed on every attach or reattach and cleared on every detach,
   * so no stale Activity outlives its lifecycle.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  /**
   * Once this runs, permission checks answer NO_ACTIVITY and SDK calls fall back to the
   * application context.
   */
  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // A pending login Result is dropped without a reply, and its callbacks then find currentResult
    // null.
    currentResult = null
  }

  /**
   * 网络状态工具类
   * 支持检测移动数据开关是否打开
   */
  private object NetworkStatusUtil {
    
    /**
     * 检测移动数据开关是否开启
     * Android 10+ 使用 Settings.Global 检测
     * 低版本使用反射检测 getMobileDataEnabled
     */
    @SuppressLint("MissingPermission", "PrivateApi")
    fun isMobileDataSwitchEnabled(context: Context): Boolean {
      // API 29 and later read the switch from global settings; older versions call
      // ConnectivityManager through reflection. Both fall back to isMobileDataActive when they
      // fail.
      try {
        return when {
          // Q is API 29, so for example API 28 takes the reflection branch.
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            // Android 10+ 使用 Settings.Global 检测
            getMobileDataEnabledBySettings(context)
          }
          else -> {
            // 低版本使用反射检测 getMobileDataEnabled
            getMobileDataEnabledByReflection(context)
          }
        }
      } catch (e: Exception) {
        // The inner methods catch their own exceptions, so this fallback runs only when something
        // outside them throws.
        Log.e("OneKeyLogin", "检测移动数据开关失败，降级为活跃网络检测", e)
        // 降级方案：直接检测是否有激活的移动网络
        return isMobileDataActive(context)
      }
    }
    
    /**
     * 使用 Settings.Global 检测移动数据开关（Android 10+）
     * 如果 Settings.Global 检测失败，降级为检测是否有激活的移动网络
     */
    @SuppressLint("PrivateApi")
    private fun getMobileDataEnabledBySettings(context: Context): Boolean {
      // Each key defaults to 0 when absent, and the checks short-circuit: for example
      // mobile_data1=0 and mobile_data2 absent leads to reading mobile_data, and a value of 1
      // there returns true.
      return try {
        val contentResolver = context.contentResolver
        // 检查双 SIM 卡设置
        val mobileData1 = Settings.Global.getInt(contentResolver, "mobile_data1", 0) == 1
        val mobileData2 = Settings.Global.getInt(contentResolver, "mobile_data2", 0) == 1
        
        // 只要有一个为开启，就返回 true（最后检查单 SIM 卡设置）
        mobileData1 || mobileData2 || Settings.Global.getInt(contentResolver, "mobile_data", 0) == 1
      } catch (e: Exception) {
        // 通过检测是否有激活的移动网络来判断移动数据开关是否开启
        isMobileDataActive(context)
      }
    }
    
    /**
     * 使用反射检测 getMobileDataEnabled（Android 10 以下）
     */
    @SuppressLint("PrivateApi")
    private fun getMobileDataEnabledByReflection(context: Context): Boolean {
      // The method is looked up on the runtime class of the service object, and a missing method
      // or a failed call drops to isMobileDataActive.
      return try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getDeclaredMethod finds only methods declared on the service's runtime class, not
        // inherited ones.
        val getMobileDataEnabledMethod = connectivityManager.javaClass.getDeclaredMethod("getMobileDataEnabled")
        getMobileDataEnabledMethod.isAccessible = true
        // The value returned by invoke is cast to Boolean; a null or a non-Boolean return throws
        // and so also ends in the fallback.
        getMobileDataEnabledMethod.invoke(connectivityManager) as Boolean
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "反射检测失败", e)
        // 降级方案：检测是否有激活的移动网络
        isMobileDataActive(context)
      }
    }
    
    /**
     * 低版本检测移动数据开关
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun getMobileDataEnabledForLowVersion(context: Context): Boolean {
      return try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        networkInfo?.isAvailable ?: false
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "低版本检测失败", e)
        false
      }
    }
    
    /**
     * 检查网络是否可用（有任意可用网络连接）
     */
    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(context: Context): Boolean {
      // 检查是否有网络状态权限
      if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
          != PackageManager.PERMISSION_GRANTED) {
        // 如果没有权限，默认返回 true（不影响判断）
        Log.w("OneKeyLogin", "无ACCESS_NETWORK_STATE权限，默认认为有网络")
        // Without the permission this reports a network, so checkSupport does not reject on this
        // check alone.
        return true
      }
      
      return try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        
        val network = connectivityManager.activeNetwork ?: return false
        // Requires both INTERNET and VALIDATED, so a connected network that has not passed the
        // system's validation check counts as unavailable.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "检测网络可用性失败，默认认为有网络", e)
        // A failure reports true, the same optimistic default used when the permission is missing.
        true
      }
    }
    
    /**
     * 降级检测：是否有激活的移动网络连接
     * 如果有激活的移动网络，说明移动数据开关已开启
     */
    @SuppressLint("MissingPermission")
    private fun isMobileDataActive(context: Context): Boolean {
      // 检查是否有网络状态权限
      if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
          != PackageManager.PERMISSION_GRANTED) {
        // Returns false when the permission is missing, while isNetworkAvailable returns true in
        // the same case.
        return false
      }
      
      return try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        
        // Only the active default network is inspected, so when Wi-Fi is the active network this
        // returns false even if cellular data is switched on.
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // 检查是否是移动网络类型
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
      } catch (e: Exception) {
        Log.e("OneKeyLogin", "降级检测移动数据失败", e)
        // Every failure in this last fallback reads as mobile data being off.
        false
      }
    }
  }
}
