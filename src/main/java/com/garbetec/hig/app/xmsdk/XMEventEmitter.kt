/*
 * Pushes native events to Flutter over an EventChannel. init registers this object as the stream
 * handler. onListen and onCancel store or clear the sink as Flutter subscribes and unsubscribes,
 * and emit sends a {type, data} map on the main thread. Events emitted while nobody is listening
 * are logged and dropped, not queued.
 */
package com.garbetec.hig.app.xmsdk

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

/**
 * Singleton shared with XMBridge, which emits click events through it.
 */
class XMEventEmitter : EventChannel.StreamHandler {

    companion object {
        const val EVENT_CHANNEL_NAME: String = "xm_business/event"

        @Volatile
        private var instance: XMEventEmitter? = null

        fun getInstance(): XMEventEmitter {
            return instance ?: synchronized(this) {
                XMEventEmitter().also { instance = it }
            }
        }
    }


    // 事件通道（EventChannel）
    private var eventChannel: EventChannel? = null
    // 事件发送 Sink
    private var eventSink: EventChannel.EventSink? = null


    /**
     * EventSink calls are made on the platform main thread, so every send is posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化 EventChannel
     */
    fun init(binaryMessenger: BinaryMessenger) {
        eventChannel = EventChannel(binaryMessenger, EVENT_CHANNEL_NAME)
        eventChannel?.setStreamHandler(this)
    }


    // ==================== 实现 StreamHandler 接口 ====================

    /**
     * 事件监听开始回调
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Replaces any earlier sink, so only the latest listener receives events.
        this.eventSink = events
        println("android XMEventEmitter onListen: 事件流已建立，可开始发送事件")
    }

    /**
     * 事件监听结束回调
     */
    override fun onCancel(arguments: Any?) {
        this.eventSink = null
        println("android XMEventEmitter onCancel: 事件流已销毁，停止发送事件")
    }


    // ==================== 事件发送（业务调用） ====================

    /**
     * 发送事件到 Flutter
     * @param type 事件类型（业务自定义）
     * @param data 事件携带数据（可选）
     */
    fun emit(type: String, data: Any?) {
        // The sink is checked at delivery time, not at call time. For example, emit("clickImage",
        // mapOf("message" to "xm_web_home")) delivers {type: clickImage, data: {message:
        // xm_web_home}}.
        mainHandler.post {
            if (eventSink == null) {
                println("android XMEventEmitter emit: 事件发送器已释放，无法发送事件 [type: $type]")
                return@post
            }

            println("android XMEventEmitter emit: eventSink != null [type: $type]")


            // 构建事件数据
            val eventMap: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
                put("type", type)
                put("data", data)
            }

            // 发送事件到 Flutter
            eventSink?.success(eventMap)
            println("eventMap == $eventMap")

            println("android XMEventEmitter emit: 事件发送成功 [type: $type, data: $data]")
        }
    }
}
