// Stand-in for Flutter's embedding (a host program no registry serves): the channels' transport, without encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the channel's MethodCallHandler or StreamHandler; null removes it. */
    void setMessageHandler(String channel, Object handler);

    /** Passes a native-to-Dart method call to the Dart side; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
