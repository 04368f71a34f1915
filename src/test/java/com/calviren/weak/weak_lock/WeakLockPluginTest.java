/*
 * Checks the weak_lock channel through the Dart test double. Tests start the keep-alive foreground
 * service and the background Flutter task, stop them, and ask whether they run. Notifications are
 * checked by building the started FwService from its intent and reading the notification it put in
 * the foreground. setUp stops keep-alive and registers two callback handles before each test, so
 * startFlutterTask can resolve them by name.
 */
package com.calviren.weak.weak_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

import com.garbetec.hig.app.Dart;
import com.service.framework.core.FwService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterCallbackInformation;

@RunWith(RobolectricTestRunner.class)
public class WeakLockPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Dart dart;

    @Before
    public void setUp() {
        // Starting the activity attaches the plugins to a new engine that reports to this Dart
        // instance.
        dart = Dart.start();
        // Stopping first means each test begins with keep-alive off, whatever an earlier test left
        // running.
        call("stopKeepAlive", null);
        // Handles 42 and 43 resolve to named callbacks; Dart.onCallbackStarted records these names
        // in dart.callbacks.
        FlutterCallbackInformation.register(42, "backgroundMain");
        FlutterCallbackInformation.register(43, "otherMain");
    }

    /**
     * Returns only the success value, so an error or not-implemented answer reads as null.
     */
    private Object call(String method, Object arguments) {
        return dart.call("weak_lock", method, arguments).value;
    }

    /** Channel id and name, title and text of the notification that the next started service shows. */
    private List<Object> shownNotification() {
        // getNextStartedService consumes the intent, so each call here sees a different start and
        // a later null means nothing new was started. create and startCommand run the service far
        // enough to go into the foreground.
        Service service = Robolectric.buildService(FwService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The channel name comes from the NotificationManager, because the notification itself
        // holds only the channel id.
        return List.of(notification.getChannelId(),
                app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId())
                        .getName(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void startKeepAliveShowsTheNotificationOfItsArgumentsAndASecondStartKeepsIt() {
        // All four notification arguments are given, so none of the defaults apply.
        assertEquals(true, call("startKeepAlive", Map.of("notificationChannelId", "c", "notificationChannelName", "n",
                "notificationTitle", "t", "notificationContent", "x")));
        assertEquals(List.of("c", "n", "t", "x"), shownNotification());
        // The second start still answers true, but its different title is never shown.
        assertEquals(true, call("startKeepAlive", Map.of("notificationTitle", "other")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingNotificationArgumentsTakeTheirDefaults() {
        call("startKeepAlive", Map.of("notificationTitle", "t"));
        // Only the title was given, so the channel id, channel name and text take their defaults.
        assertEquals(List.of("fw_channel", "后台任务", "t", "正在保持任务链路运行"), shownNotification());
        call("stopKeepAlive", null);
        // startFlutterTask also starts keep-alive and passes its notification arguments through,
        // but it has its own default title.
        call("startFlutterTask", Map.of("callbackHandle", 42, "notificationContent", "x"));
        assertEquals(List.of("fw_channel", "后台任务", "后台任务运行中", "x"), shownNotification());
    }

    @Test
    public void isKeepAliveRunningFollowsStartAndStop() {
        assertEquals(false, call("isKeepAliveRunning", null));
        call("startKeepAlive", null);
        assertEquals(true, call("isKeepAliveRunning", null));
        call("stopKeepAlive", null);
        assertEquals(false, call("isKeepAliveRunning", null));
    }

    @Test
    public void stopKeepAliveStopsTheServiceAndTheTaskEngine() {
        call("startFlutterTask", Map.of("callbackHandle", 42));
        assertEquals(true, call("stopKeepAlive", null));
        // Stopping sends a stopService aimed at FwService.
        assertEquals(FwService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The task engine is gone as well, although only stopKeepAlive was called.
        assertEquals(false, call("isFlutterTaskRunning", null));
    }

    @Test
    public void startFlutterTaskStartsKeepAliveAndTheRegisteredCallback() {
        assertEquals(true, call("startFlutterTask", Map.of("callbackHandle", 42)));
        // The callback behind handle 42 started once.
        assertEquals(List.of("backgroundMain"), dart.callbacks);
        assertEquals(true, call("isKeepAliveRunning", null));
        assertEquals(true, call("isFlutterTaskRunning", null));
    }

    @Test
    public void stopFlutterTaskLeavesKeepAliveRunning() {
        call("startFlutterTask", Map.of("callbackHandle", 42));
        // Answers true and ends the task, but the foreground service stays up.
        assertEquals(true, call("stopFlutterTask", null));
        assertEquals(false, call("isFlutterTaskRunning", null));
        assertEquals(true, call("isKeepAliveRunning", null));
    }

    @Test
    public void aHandleAsIntegerOrLongStartsOneEngineAndAnotherReplacesIt() {
        call("startFlutterTask", Map.of("callbackHandle", 42));
        // 42 as a Long is the same handle as 42 as an Integer, so no second callback is started.
        call("startFlutterTask", Map.of("callbackHandle", 42L));
        assertEquals(List.of("backgroundMain"), dart.callbacks);
        // A different handle starts its own callback, otherMain, after backgroundMain.
        call("startFlutterTask", Map.of("callbackHandle", 43L));
        assertEquals(List.of("backgroundMain", "otherMain"), dart.callbacks);
        // 44 was never registered, so the start answers false and no task is left running
        // afterwards.
        assertEquals(false, call("startFlutterTask", Map.of("callbackHandle", 44)));
        assertEquals(false, call("isFlutterTaskRunning", null));
    }

    @Test
    public void startsFailWithoutAHandleOrAnApplication() {
        // Null arguments carry no callbackHandle, so the start fails with no_callback before
        // anything runs.
        assertEquals("no_callback", dart.call("weak_lock", "startFlutterTask", null).code);
        // The plugin is fetched before the activity is destroyed, while the engine still lists it.
        WeakLockPlugin plugin = (WeakLockPlugin) dart.activity.getFlutterEngine().getPlugins()
                .get(WeakLockPlugin.class);
        // After destroy no channel reaches the plugin, so onMethodCall is called directly with a
        // Dart.Reply.
        dart.controller.pause().stop().destroy();
        for (String method : new String[] {"startKeepAlive", "startFlutterTask"}) {
            Dart.Reply reply = new Dart.Reply();
            // A valid handle is given, so no_app is the only reason left for failing.
            plugin.onMethodCall(new MethodCall(method, Map.of("callbackHandle", 42)), reply);
            assertEquals("no_app", reply.code);
        }
    }
}
