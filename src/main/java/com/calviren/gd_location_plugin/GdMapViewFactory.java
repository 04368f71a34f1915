/*
 * Registered for a platform view type, it makes a new GdMapView for each view Flutter creates,
 * passing on the messenger given at construction, the view id and the decoded creation params.
 */
package com.calviren.gd_location_plugin;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes one GdMapView per "gd_map_plugin/map" platform view. The creation params arrive as a map.
 */
public class GdMapViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;

    public GdMapViewFactory(BinaryMessenger messenger) {
        // The standard codec decodes the creation params, so a Dart map arrives as a Java Map.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int viewId, Object args) {
        // An args value that is not a map throws ClassCastException here; a null args is passed on
        // as null.
        return new GdMapView(context, messenger, viewId, (Map<String, Object>) args);
    }
}
