/*
 * Wraps one shared AudioServiceImpl and turns its playback callbacks into named events sent
 * through XMEventEmitter. init stores the context, posts creation of the service to the main
 * looper and installs a global RxJava error handler. dispose posts teardown to the same handler,
 * so creation, listener binding and release run in the order they were called. Control calls such
 * as play, pause and stop run at once on the caller's thread against whatever service exists then.
 * bindPlayerListener must follow init, because its posted attach finds no service otherwise.
 */
package com.garbetec.hig.app.xmsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.service.AudioOperationResult
import com.galnevex.businesssdk.service.AudioPlayerListener
import com.galnevex.businesssdk.service.AudioServiceCallback
import com.galnevex.businesssdk.service.AudioServiceImpl
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class XMPlayerManager {

    /**
     * Read later by the posted creation step, not at init time; if it is null then, that step
     * emits an error event instead.
     */
    private var appContext: Context? = null
    /**
     * Tasks posted here run one at a time on the main thread, in the order they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var audioService: AudioServiceImpl? = null
    /**
     * Set when bindPlayerListener is called, not when the listener attaches, and cleared only by
     * dispose.
     */
    private var isPlayerListenerBound = false
    private val eventEmitter = XMEventEmitter.getInstance()

    companion object {
        // Volatile makes the instance written inside the lock visible to threads that read it
        // without locking.
        @Volatile
        private var sharedInstance: XMPlayerManager? = null
        fun getInstance(): XMPlayerManager =
            sharedInstance ?: synchronized(this) {
                // The second null check stops two threads that both saw null from each building an
                // instance.
                sharedInstance ?: XMPlayerManager().also { sharedInstance = it }
            }
    }

    fun init(context: Context) {
        appContext = context
        initAudioService()
        setupRxJavaErrorHandler()
    }

    private fun setupRxJavaErrorHandler() {
        // Only the first handler installed is kept, so a repeated init or a handler set elsewhere
        // stays in place.
        if (RxJavaPlugins.getErrorHandler() != null) return
        RxJavaPlugins.setErrorHandler { error ->
            val cause = if (error is UndeliverableException) {
                error.cause
            } else {
                error
            }
            Log.e("XMPlayerManager", "[XM SDK] RxJava uncaught error (ignored to prevent crash): ${cause?.message}", cause)
            // The error is reported as a playerError event with a fixed code and is not rethrown.
            eventEmitter.emit("playerError", mapOf(
                "errorCode" to "rxjava_uncaught",
                "errorMessage" to (cause?.message ?: "未知错误")
            ))
        }
    }

    private fun initAudioService() {
        // Posted work runs in order, so a later dispose or bindPlayerListener post sees the
        // service created here. A later init (a new activity) keeps the service and its listener.
        mainHandler.post {
            appContext?.let { ctx ->
                audioService = audioService ?: AudioServiceImpl(ctx)
                eventEmitter.emit("playerManager", "AudioServiceImpl 初始化成功")
            } ?: run {
                eventEmitter.emit("playerManagerError", "上下文为空，初始化 AudioServiceImpl 失败")
            }
        }
    }

    fun dispose() {
        // The listener goes with the service, so the next bindPlayerListener binds the new one.
        isPlayerListenerBound = false
        mainHandler.post {
            // Runs after any earlier init or bind post, so the service released here is the one
            // those posts set up.
            audioService?.clearAllPlayerListeners()
            audioService?.dispose()
            audioService = null
            eventEmitter.emit("playerManager", "AudioServiceImpl 资源已释放")
        }
    }

    fun addPlayerListener(listener: AudioPlayerListener) {
        audioService?.addPlayerListener(listener)
    }

    /**
     * Reads the live service; false before the creation post has run or after dispose has run.
     */
    val isPlaying: Boolean
        get() = audioService?.isPlaying ?: false

    fun openFloatingPlayerView(activity: Activity?) {
        // A null activity returns before the SDK is called.
        BusinessSDK.getInstance().showFloatingPlayer(activity ?: return)
    }

    fun closeFloatingPlayerView(activity: Activity?) {
        BusinessSDK.getInstance().hideFloatingPlayer(activity ?: return)
    }

    /**
     * Runs on the caller's thread with no post, so a call made right after init, before the main
     * looper runs the creation task, finds no service and returns false.
     */
    fun playWithAlbumId(albumId: String, trackId: String): Boolean {
        println("albumId == $albumId ,trackId == $trackId")
        val success = audioService?.playContent(albumId, trackId) ?: false
        println("🎵 播放内容: ${if (success) "成功" else "失败"} - $trackId")
        return success
    }

    /**
     * Null when there is no service, otherwise whatever resume returns.
     */
    fun play(): Boolean? {
        val success = audioService?.resume()
        println("audioService?.pause() success===$success")
        return success
    }

    fun pause(): Boolean? {
        val success = audioService?.pause()
        println("audioService?.pause() success===$success")
        return success
    }

    /**
     * stop and toggle turn a missing service into false, unlike play and pause, which return null.
     */
    fun stop(): Boolean = audioService?.stop() ?: false

    fun toggle(): Boolean = audioService?.toggle() ?: false

    /**
     * Posted, so it waits for a pending init; if the service is still null when the task runs, the
     * callback is never invoked.
     */
    fun next(callback: (success: Boolean, message: String?) -> Unit) {
        mainHandler.post {
            audioService?.next(object : AudioServiceCallback<AudioOperationResult> {
                override fun onSuccess(result: AudioOperationResult) {
                    println("audioService?.next() success===${result.message}")
                    // A null SDK message is replaced with a fixed text, so a success callback
                    // always gets a non-null message.
                    callback(true, result.message ?: "下一首成功")
                }
                override fun onError(errorCode: String, errorMessage: String) {
                    println("audioService?.next() onError===$errorMessage")
                    callback(false, errorMessage)
                }
            })
        }
    }

    /**
     * Unlike next, this runs directly on the caller's thread; with no service the callback is
     * never invoked.
     */
    fun previous(callback: (success: Boolean, message: String?) -> Unit) {
        audioService?.prev(object : AudioServiceCallback<AudioOperationResult> {
            override fun onSuccess(result: AudioOperationResult) {
                println("audioService?.previous() success===${result.message}")
                callback(true, result.message ?: "上一首成功")
            }
            override fun onError(errorCode: String, errorMessage: String) {
                println("audioService?.previous() onError===$errorMessage")
                callback(false, errorMessage)
            }
        })
    }

    fun bindPlayerListener() {
        if (isPlayerListenerBound) {
            println("PlayerListener already bound, skipping")
            return
        }
        // Each callback copies Playable fields into plain maps. Only didStart carries albumId; a
        // null playable sends the event with null data instead of skipping it.
        val listener = object : AudioPlayerListener {
            override fun onPlaybackStarted(playable: Playable?) {
                val data = playable?.let {
                    mapOf("trackId" to it.id, "title" to it.title, "albumId" to it.albumId)
                }
                eventEmitter.emit("playerStatus", mapOf("state" to "didStart", "data" to data))
            }
            override fun onPlaybackPaused(playable: Playable?) {
                val data = playable?.let { mapOf("trackId" to it.id, "title" to it.title) }
                eventEmitter.emit("playerStatus", mapOf("state" to "paused", "data" to data))
            }
            override fun onPlaybackStopped() {
                eventEmitter.emit("playerStatus", mapOf("state" to "stopped"))
            }
            override fun onPlaybackCompleted() {
                eventEmitter.emit("playerStatus", mapOf("state" to "completed"))
            }
            override fun onPlaybackError(errorMessage: String, errorCode: Int, playable: Playable?) {
                eventEmitter.emit("playerError", mapOf(
                    "errorMessage" to errorMessage,
                    "errorCode" to errorCode,
                    "trackId" to playable?.id
                ))
            }
            override fun onPlaybackChanged(direction: String, playable: Playable?) {
                eventEmitter.emit("playerChanged", mapOf(
                    "direction" to direction,
                    "track" to playable?.let { mapOf("trackId" to it.id, "title" to it.title) }
                ))
            }
            override fun onPlaybackStateUpdated(playable: Playable?) {
                eventEmitter.emit("playerStateUpdated", playable?.let { mapOf("trackId" to it.id, "title" to it.title) })
            }
            // Progress updates emit nothing.
            override fun onPlaybackProgressUpdate(currentPosition: Long, duration: Long, percentage: Double) {}
            override fun onBufferingUpdate(percentage: Int) {
                eventEmitter.emit("playerBuffering", mapOf("percent" to percentage))
            }
            override fun onPlaybackSpeedChanged(speed: Float) {
                eventEmitter.emit("playerSpeedChanged", mapOf("speed" to speed))
            }
            override fun onPlaylistCompleted() {
                eventEmitter.emit("playerPlaylist", mapOf("state" to "completed"))
            }
        }
        // The listener is attached on the main thread after any pending init post. The bound flag
        // is set at once, so a second call before then is skipped too.
        isPlayerListenerBound = true
        mainHandler.post {
            // If the service is still null here, the listener is not attached while the bound flag
            // stays true, so later binds are skipped until dispose resets it.
            audioService?.addPlayerListener(listener)
            eventEmitter.emit("playerManager", "AudioPlayerListener 已绑定")
        }
    }
}
