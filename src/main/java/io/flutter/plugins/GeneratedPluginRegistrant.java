package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter tool's plugin registrant: adds the app's Android plugins to an engine, each on its own, so
 * one that fails to load does not keep the others out.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.calviren.flutter_one_key_login.FlutterOneKeyLoginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_one_key_login, com.calviren.flutter_one_key_login.FlutterOneKeyLoginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calviren.gd_location_plugin.GdLocationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin gd_location_plugin, com.calviren.gd_location_plugin.GdLocationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calviren.weak.weak_lock.WeakLockPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin weak_lock, com.calviren.weak.weak_lock.WeakLockPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calviren.wlyd_alipay_plugin.WlydAlipayPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin wlyd_alipay_plugin, com.calviren.wlyd_alipay_plugin.WlydAlipayPlugin", e);
    }
  }
}
