/*
 * Starts the app once and checks that MainActivity's engine holds each of the four plugins. It
 * then makes one call on each plugin's channel, plus the xm_business method and event channels, to
 * show each is wired and answering.
 */
package com.garbetec.hig.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calviren.flutter_one_key_login.FlutterOneKeyLoginPlugin;
import com.calviren.gd_location_plugin.GdLocationPlugin;
import com.calviren.gd_location_plugin.NavigationActivity;
import com.calviren.weak.weak_lock.WeakLockPlugin;
import com.calviren.wlyd_alipay_plugin.WlydAlipayPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.plugins.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithItsPluginsOnTheEngineAndTheActivity() {
        // Dart.start builds MainActivity, which registers the plugins on its engine.
        Dart dart = Dart.start();
        // The instance that MyApplication hands out is the application Robolectric created.
        assertSame(MyApplication.getInstance(), RuntimeEnvironment.getApplication());

        PluginRegistry plugins = dart.activity.getFlutterEngine().getPlugins();
        assertNotNull(plugins.get(GdLocationPlugin.class));
        assertNotNull(plugins.get(WlydAlipayPlugin.class));
        assertNotNull(plugins.get(FlutterOneKeyLoginPlugin.class));
        assertNotNull(plugins.get(WeakLockPlugin.class));

        // Each answers as it does with an activity attached.
        assertNotEquals("", dart.call("wlyd_alipay_plugin", "getVersion", null).value);
        // No permission is granted under the test, so isSupported answers with the
        // PERMISSION_REQUIRED error.
        assertEquals("PERMISSION_REQUIRED", dart.call("flutter_one_key_login", "isSupported", null).code);
        // With null arguments, startNavigation still starts NavigationActivity from the main
        // activity.
        dart.call("gd_navigation", "startNavigation", null);
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(dart.activity).getNextStartedActivity().getComponent().getClassName());
        // Null arguments carry no callbackHandle, so the start fails with no_callback.
        assertEquals("no_callback", dart.call("weak_lock", "startFlutterTask", null).code);

        // History comes back as a list even before anything has been played.
        assertTrue(dart.call("xm_business/method", "getHistoryList", null).value instanceof java.util.List);
        assertTrue(dart.call("xm_business/method", "noSuchMethod", null).notImplemented);
        // Listening succeeds, so no error code is set.
        assertEquals(null, dart.listen("xm_business/event").code);
    }
}
