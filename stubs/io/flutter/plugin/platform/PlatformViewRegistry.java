// Stand-in for Flutter's embedding (a host program no registry serves): the view factories by type, and the
// "flutter/platform_views" channel on which the Dart side creates ("create" {id, viewType, params}) and disposes
// ("dispose" id) platform views.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PlatformViewRegistry implements MethodChannel.MethodCallHandler {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewRegistry(Context context) {
        this.context = context;
    }

    /** False when the type already has a factory. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("create".equals(call.method)) {
            int id = call.<Number>argument("id").intValue();
            String type = call.argument("viewType");
            PlatformViewFactory factory = factories.get(type);
            if (factory == null || views.containsKey(id)) {
                result.error("error", "Cannot create platform view " + id + " of type " + type, null);
                return;
            }
            views.put(id, factory.create(context, id, call.argument("params")));
            result.success(null);
        } else if ("dispose".equals(call.method)) {
            PlatformView view = views.remove(call.<Number>arguments().intValue());
            if (view == null) {
                result.error("error", "No platform view " + call.arguments, null);
                return;
            }
            view.dispose();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
