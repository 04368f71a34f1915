/*
 * Checks the wlyd_alipay_plugin channel: the SDK version, a pay call answered asynchronously,
 * argument checks, and detection of the installed package. callDetached destroys the activity and
 * then calls the plugin directly, to show how each method behaves with no activity.
 */
package com.calviren.wlyd_alipay_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garbetec.hig.app.Dart;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class WlydAlipayPluginTest {
    /**
     * JUnit builds one instance per test, so each test gets a fresh activity and engine.
     */
    private final Dart dart = Dart.start();

    /** The plugin after its activity is destroyed, called directly as no channel reaches it any more. */
    private Dart.Reply callDetached(String method, Object arguments) {
        // The plugin has to be fetched before destroy, while the engine still lists it.
        WlydAlipayPlugin plugin = (WlydAlipayPlugin) dart.activity.getFlutterEngine().getPlugins()
                .get(WlydAlipayPlugin.class);
        dart.controller.pause().stop().destroy();
        Dart.Reply reply = new Dart.Reply();
        plugin.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    @Test
    public void getVersionIsTheSdksAndEmptyWithoutAnActivity() {
        assertNotEquals("", dart.call("wlyd_alipay_plugin", "getVersion", null).value);
        // With no activity, getVersion answers an empty string rather than an error.
        assertEquals("", callDetached("getVersion", null).value);
    }

    @Test
    public void payAnswersTheSdksResultWithThePlatformOnTheMainLooper() throws Exception {
        // A one-element array lets the anonymous Reply record the thread it was answered on.
        Thread[] answeredOn = new Thread[1];
        Dart.Reply reply = new Dart.Reply() {
            @Override
            public void success(Object result) {
                answeredOn[0] = Thread.currentThread();
                super.success(result);
            }
        };
        // The call goes through the executor rather than dart.call because pay answers later,
        // after a single idle of the looper.
        dart.executor().call("wlyd_alipay_plugin", "pay",
                Map.of("orderInfo", "app_id=1&biz_content=x&sign=x"), reply);
        // Polls for up to 200 rounds of 10 ms, about two seconds, idling the main looper each
        // round so a posted answer gets delivered.
        for (int i = 0; i < 200 && reply.answers == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer arrives on the main looper's thread, whatever thread did the work.
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        Map<?, ?> result = (Map<?, ?>) reply.value;
        // The SDK's three result fields come back with a platform field added, and no other keys.
        assertEquals(Set.of("resultStatus", "memo", "result", "platform"), result.keySet());
        assertEquals("Android", result.get("platform"));
        // The test order is not answered with status 9000.
        assertNotEquals("9000", result.get("resultStatus"));
    }

    @Test
    public void payRefusesAnEmptyOrderAndAMissingActivity() {
        // A missing order and an empty order are both refused before the SDK is called.
        assertEquals("INVALID_ARGS", dart.call("wlyd_alipay_plugin", "pay", null).code);
        assertEquals("INVALID_ARGS", dart.call("wlyd_alipay_plugin", "pay", Map.of("orderInfo", "")).code);
        // The order is non-empty here, so the failure comes only from the missing activity.
        assertEquals("NO_ACTIVITY", callDetached("pay", Map.of("orderInfo", "app_id=1")).code);
    }

    @Test
    public void isAliPayInstalledFollowsThePackage() {
        assertEquals(false, dart.call("wlyd_alipay_plugin", "isAliPayInstalled", null).value);
        PackageInfo alipay = new PackageInfo();
        // Installing a package with this name through Robolectric's package manager shadow changes
        // the answer from false to true.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(dart.activity.getPackageManager()).installPackage(alipay);
        assertEquals(true, dart.call("wlyd_alipay_plugin", "isAliPayInstalled", null).value);
    }
}
