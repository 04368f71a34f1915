/*
 * Bridges Flutter and the native audio SDK. Flutter calls arrive in onMethodCall, where the
 * arguments are normalized into a string-keyed map. They are then dispatched by method name to
 * handlers that drive XMPlayerManager or BusinessSDK and reply through the channel result. Native
 * taps on the mini player travel the other way, through XMEventEmitter. init must run first to
 * wire the channel, emitter, player manager and click listener. setMainContent supplies the
 * Activity that the view-opening handlers need.
 */
package com.garbetec.hig.app.xmsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView
import com.galnevex.businesssdk.webview.IWebView
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Process-wide singleton from getInstance, so the channel, context and Activity persist across
 * calls.
 */
class XMBridge : MethodChannel.MethodCallHandler {
    private var methodChannel: MethodChannel? = null
    /**
     * Set by init; used to start the web player when no Activity has been supplied.
     */
    private var context: Context? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays null until setMainContent is called; the open and close handlers act only when it is
     * non-null.
     */
    private var mainContent: Activity? = null

    companion object {
        private const val METHOD_CHANNEL_NAME = "xm_business/method"

        @Volatile
        private var instance: XMBridge? = null

        fun getInstance(): XMBridge {
            // Returns the cached instance when set; otherwise creates one under the companion's
            // lock and stores it.
            return instance ?: synchronized(this) {
                XMBridge().also { instance = it }
            }
        }
    }


    /**
     * The player manager receives the context before bindPlayerListener is called on it, and the
     * click listener is registered after the emitter has its channel.
     */
    fun init(context: Context, binaryMessenger: BinaryMessenger) {
        this.context = context
        methodChannel = MethodChannel(binaryMessenger, METHOD_CHANNEL_NAME)
        methodChannel?.setMethodCallHandler(this)

        XMEventEmitter.getInstance().init(binaryMessenger)
        XMPlayerManager.getInstance().init(context)
        initSetOnMiniPlayerViewClickListener()
        XMPlayerManager.getInstance().bindPlayerListener()
    }

    fun setMainContent(context: Activity) {
        mainContent = context
    }


    private fun initSetOnMiniPlayerViewClickListener() {
        println("initSetOnMiniPlayerViewClickListener")
        // An album-cover tap inside WebViewActivity hands the tap to that page's web view and
        // opens nothing new. A tap anywhere else builds the default player URL and launches
        // WebViewActivity with it. A close tap only emits xm_hideFloatView, and other view types
        // are ignored.
        BusinessSDK.getInstance().setOnMiniPlayerViewClickListener { viewType, playable, bizParams ->
            if (viewType == XMMiniPlayerView.VIEW_TYPE_ALBUM_COVER) {
                val activity = BusinessSDK.getInstance().playerViewCurrentActivity
                if (activity is WebViewActivity) {
                    val webView: IWebView? = activity.webView
                    if (webView != null) {
                        BusinessSDK.getInstance().notifyH5FloatingPlayerClick(webView, playable)
                    }
                    XMEventEmitter.getInstance().emit("clickImage", mapOf("message" to "xm_web_album_home"))
                    return@setOnMiniPlayerViewClickListener
                }


                // 获取 url
                val url = BusinessSDK.getInstance().buildDefaultPlayerUrl(playable!!)
                println("url === " + url)
                // 跳转到 Web 播放器
                val intent = Intent(mainContent ?: context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.EXTRA_URL, url)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, which is the case when falling back to the stored context.
                if (mainContent == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                (mainContent ?: context)?.startActivity(intent)
                XMEventEmitter.getInstance().emit("clickImage", mapOf("message" to "xm_web_home"))
            } else if (viewType == XMMiniPlayerView.VIEW_TYPE_CLOSE) {
                XMEventEmitter.getInstance().emit("clickImage", mapOf("message" to "xm_hideFloatView"))
            }
        }
    }


    /**
     * Only setAuth and playAlbum read the normalized args. Map entries with non-String keys are
     * dropped. A list such as ["a","b"] becomes {"array_data": ["a","b"]}, and "x" becomes
     * {"single_data": "x"}. Other types, such as a Long, fall to else and leave args empty.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        println("android XMBridge onMethodCall: 收到方法调用 [method: ${call.method}]")

        // 将 dynamic 类型的 Flutter 传参转换为 Map
        val args = mutableMapOf<String, Any?>()
        // 解包 Flutter 传参：字典/列表/单个基础类型
        when (val arguments = call.arguments) {
            is Map<*, *> -> {
                arguments.entries.forEach { (key, value) ->
                    if (key is String) args[key] = value
                }
                println("android XMBridge onMethodCall: 参数为字典，直接使用")
            }

            is List<*> -> {
                args["array_data"] = arguments
                println("android XMBridge onMethodCall: 参数为数组，已封装为字典")
            }

            is String, is Int, is Boolean, is Double -> {
                args["single_data"] = arguments
                println("android XMBridge onMethodCall: 参数为单个基础类型，已封装为字典")
            }

            null -> {
                println("android XMBridge onMethodCall: 无传递参数，使用空字典")
            }

            else -> {
                println("android XMBridge onMethodCall: 不支持的参数类型，忽略参数")
            }
        }

        // 按方法名分发
        when (call.method) {
            "openWebPlayer" -> handleOpenWebPlayer(result)
            "openFloatingPlayerView" -> handleOpenFloatingPlayerView(result)
            "closeFloatingPlayerView" -> handleCloseFloatingPlayerView(result)
            "play" -> handlePlay(result)
            "pause" -> handlePause(result)
            "previous" -> handlePrevious(result)
            "next" -> handleNext(result)
            "isPlaying" -> handleIsPlaying(result)
            "getHistoryList" -> handleGetHistoryList(result)
            "setAuth" -> handleSetAuth(args, result)
            "playAlbum" -> handlePlayAlbum(args, result)
            else -> {
                // Unknown method names complete the Flutter call with notImplemented.
                result.notImplemented()
            }
        }
    }

    /**
     * 处理：设置 Token
     */
    private fun handleSetAuth(args: Map<String, Any?>, result: MethodChannel.Result) {
        // A missing or non-String value makes the cast throw, and the catch reports it as
        // invalid_args.
        try {
            val accessToken = args["accessToken"] as String
            val refreshToken = args["refreshToken"] as String
            // Both tokens are masked in the log.
            println("android XMBridge handleSetAuth: accessToken=***, refreshToken=***")
            result.success(null)
        } catch (e: Exception) {
            result.error("invalid_args", "设置 Token 失败：${e.message}", null)
        }
    }

    /**
     * 处理：播放专辑
     */
    private fun handlePlayAlbum(args: Map<String, Any?>, result: MethodChannel.Result) {
        // Both ids must arrive as Strings, so a numeric albumId fails the cast and is reported as
        // play_error.
        try {
            val albumId = args["albumId"] as String
            val trackId = args["trackId"] as String
            println("android XMBridge handlePlayAlbum: albumId=$albumId, trackId=$trackId")
            XMPlayerManager.getInstance().playWithAlbumId(albumId, trackId)
            result.success(null)
        } catch (e: Exception) {
            result.error("play_error", "播放专辑失败：${e.message}", null)
        }
    }

    /**
     * Replies success as soon as the command is issued, without waiting for playback to change.
     */
    private fun handlePlay(result: MethodChannel.Result) {
        println("android XMBridge handlePlay: 执行播放操作")
        XMPlayerManager.getInstance().play()
        result.success(null)
    }

    private fun handlePause(result: MethodChannel.Result) {
        println("android XMBridge handlePause: 执行暂停操作")
        XMPlayerManager.getInstance().pause()
        result.success(null)
    }

    private fun handleNext(result: MethodChannel.Result) {
        println("android XMBridge handleNext: 执行下一首操作")
        // The reply is deferred until the manager's callback fires, so the Flutter future
        // completes with the actual outcome and its message.
        XMPlayerManager.getInstance().next { success, message ->
            if (success) {
                result.success(null)
            } else {
                result.error("next_error", "切换到下一首失败：$message", null)
            }
        }
    }

    private fun handlePrevious(result: MethodChannel.Result) {
        println("android XMBridge handlePrevious: 执行上一首操作")
        XMPlayerManager.getInstance().previous { success, message ->
            if (success) {
                result.success(null)
            } else {
                result.error("previous_error", "切换到上一首失败：$message", null)
            }
        }
    }

    private fun handleIsPlaying(result: MethodChannel.Result) {
        // Reads the state synchronously and returns it as a Boolean.
        val playing: Boolean = XMPlayerManager.getInstance().isPlaying
        result.success(playing)
    }

    private fun handleOpenWebPlayer(result: MethodChannel.Result) {
        println("android XMBridge handleOpenWebPlayer: 打开 Web 播放器")
        // Starting an activity is done on the main thread, and the result is answered from inside
        // the posted block. No EXTRA_URL is passed here, unlike the mini player tap path.
        mainHandler.post {
            if (mainContent != null) {
                try {
                    mainContent?.startActivity(Intent(mainContent, WebViewActivity::class.java))
                    result.success(null)
                } catch (e: Exception) {
                    result.error("start_activity_error", "启动 WebViewActivity 失败 ", null)
                }
            }
        }
    }

    private fun handleOpenFloatingPlayerView(result: MethodChannel.Result) {
        println("android XMBridge handleOpenFloatingPlayerView: 打开悬浮播放器")
        // The floating player needs an Activity, so this runs on the main thread against
        // mainContent.
        mainHandler.post {
            if (mainContent != null) {
                try {
                    XMPlayerManager.getInstance().openFloatingPlayerView(mainContent!!)
                    result.success(null)
                } catch (e: Exception) {
                    println("android XMBridge handleOpenFloatingPlayerView: 原生-打开悬浮播放器失败")
                    result.error("open_floating_player_view_error", "原生-打开悬浮播放器失败", null)
                }
            }
        }
    }

    private fun handleCloseFloatingPlayerView(result: MethodChannel.Result) {
        println("android XMBridge handleCloseFloatingPlayerView: 关闭悬浮播放器")
        // Mirrors the open handler, with its own error code.
        mainHandler.post {
            if (mainContent != null) {
                try {
                    XMPlayerManager.getInstance().closeFloatingPlayerView(mainContent!!)
                    result.success(null)
                } catch (e: Exception) {
                    result.error("close_floating_player_view_error", "原生-关闭悬浮播放器失败", null)
                }
            }
        }
    }

    private fun handleGetHistoryList(result: MethodChannel.Result) {
        // Each Track goes out as a map of its fields under their JSON names.
        val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
        result.success(BusinessSDK.getInstance().playHistory.map { gson.fromJson(gson.toJson(it), Map::class.java) })
    }

}
