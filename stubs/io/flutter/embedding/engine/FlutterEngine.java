// Stand-in for Flutter's embedding (a host program no registry serves): an engine with its messenger, its
// plugins and its platform views.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    /**
     * Unlike Flutter's engine, this constructor loads no native library and registers no generated
     * plugins; plugins come only from add.
     */
    public FlutterEngine(Context context) {
        PlatformViewRegistry platformViews = new PlatformViewRegistry(context);
        dartExecutor.setMessageHandler("flutter/platform_views", platformViews);
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, platformViews));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
        dartExecutor.onDetachedFromJNI();
    }
}
