// Stand-in for Flutter's embedding (a host program no registry serves): the Dart callbacks known by handle.
package io.flutter.view;

import java.util.HashMap;
import java.util.Map;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> callbacks = new HashMap<>();
    public final String callbackName;

    private FlutterCallbackInformation(String callbackName) {
        this.callbackName = callbackName;
    }

    /** The Dart side registers a callback under its handle, as PluginUtilities.getCallbackHandle does. */
    public static void register(long handle, String callbackName) {
        callbacks.put(handle, new FlutterCallbackInformation(callbackName));
    }

    /** Null for a handle that the Dart side never registered. */
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return callbacks.get(handle);
    }
}
