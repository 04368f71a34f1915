/*
 * Plays the Dart side of the engine for tests. It starts MainActivity, sends method calls and
 * event subscriptions through the engine's DartExecutor, and records whatever the platform sends
 * back to Dart. start installs the instance as the executor's static Dart side before the activity
 * is built, so the newest Dart receives all later traffic. Each Reply counts its answers, so tests
 * can tell a single answer from none or from several.
 */
package com.garbetec.hig.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

/** The Dart side of the tests: starts MainActivity, calls its channels and keeps what reaches Dart. */
public class Dart implements DartExecutor.DartSide {
    /**
     * Events the platform sent to Dart, grouped by channel name.
     */
    public final Map<String, List<Object>> events = new HashMap<>();
    /**
     * Calls the platform made into Dart, grouped by channel; they are recorded but never answered.
     */
    public final Map<String, List<MethodCall>> dartCalls = new HashMap<>();
    /**
     * Names of the background callbacks the engine started, in the order they started.
     */
    public final List<String> callbacks = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public static Dart start() {
        Dart dart = new Dart();
        // This must be set before the activity is built, because the engine created during setup
        // sends its Dart-side traffic through this static field.
        DartExecutor.dartSide = dart;
        // setup runs the activity through create, start and resume, which attaches the plugins.
        dart.controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart.activity = dart.controller.get();
        return dart;
    }

    public DartExecutor executor() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** A method call from Dart, answered once the main looper has run what it posted. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // Answers posted to another thread are not waited for; pay in the Alipay test polls for
        // those itself.
        executor().call(channel, method, arguments, reply);
        // Idling runs whatever the call posted to the main looper, so a reply posted there is in
        // place before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    public Reply listen(String channel) {
        Reply reply = new Reply();
        // Subscribes with null arguments; unlike call, this does not idle the looper.
        executor().listen(channel, null, reply);
        return reply;
    }

    public List<Object> events(String channel) {
        // Creates the list on first use, so the result is never null and clearing it clears what
        // is stored.
        return events.computeIfAbsent(channel, c -> new ArrayList<>());
    }

    public List<MethodCall> dartCalls(String channel) {
        return dartCalls.computeIfAbsent(channel, c -> new ArrayList<>());
    }

    @Override
    public void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply) {
        dartCalls(channel).add(call);
    }

    @Override
    public void onEvent(String channel, Object event) {
        events(channel).add(event);
    }

    @Override
    public void onCallbackStarted(FlutterCallbackInformation callback) {
        callbacks.add(callback.callbackName);
    }

    /** One answer to a call: success (value), error (code, message, details) or not implemented. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Counts every answer of any kind; 1 means answered exactly once.
         */
        public int answers;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;
        public Object details;

        @Override
        public void success(Object result) {
            answers++;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers++;
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override
        public void notImplemented() {
            answers++;
            notImplemented = true;
        }
    }
}
