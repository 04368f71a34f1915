// Stand-in for Flutter's embedding (a host program no registry serves): the engine's messenger. It keeps each
// channel's handler and routes the Dart side's calls to it; what native code sends to Dart goes to dartSide.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side, set by the start example and tests; null drops what is sent to it. */
    public static DartSide dartSide;

    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, EventChannel.EventSink> sinks = new HashMap<>();
    private boolean detached;

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        if (!detached && dartSide != null) {
            dartSide.onMethodCall(channel, call, reply);
        }
    }

    /** A Dart-side method call. As in Flutter, a handler's RuntimeException becomes an "error" reply. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** The Dart side listens to an event channel; its events go to dartSide until cancel. */
    public void listen(String channel, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) {
            result.notImplemented();
            return;
        }
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                if (sinks.get(channel) == this && dartSide != null) {
                    dartSide.onEvent(channel, event);
                }
            }
        };
        sinks.put(channel, sink);
        ((EventChannel.StreamHandler) handler).onListen(arguments, sink);
        result.success(null);
    }

    public void cancel(String channel) {
        Object handler = handlers.get(channel);
        if (sinks.remove(channel) != null && handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onCancel(null);
        }
    }

    /** The engine is destroyed: nothing passes between the two sides any more. */
    public void onDetachedFromJNI() {
        detached = true;
        handlers.clear();
        sinks.clear();
    }

    /** Starts the Dart callback, which the Dart side is told of. */
    public void executeDartCallback(DartCallback dartCallback) {
        if (dartSide != null) {
            dartSide.onCallbackStarted(dartCallback.callbackHandle);
        }
    }

    public interface DartSide {
        /** A native-to-Dart method call; reply is null when native code wants none. */
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply);

        void onEvent(String channel, Object event);

        void onCallbackStarted(FlutterCallbackInformation callback);
    }

    /** No Dart bundle is loaded here, so only the callback is kept. */
    public static class DartCallback {
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle,
                FlutterCallbackInformation callbackHandle) {
            this.callbackHandle = callbackHandle;
        }
    }
}
