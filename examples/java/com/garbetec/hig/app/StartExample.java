/*
 * Drives the app headlessly from a script: main runs the class's single test through JUnit, and
 * start() starts MainActivity, then reads the input file line by line. Each line becomes one
 * step() followed by settle(). settle() runs the main looper, launches started activities and
 * tears down finished ones. The activities deque holds their controllers with the foreground one
 * on top. dart is replaced each time startMain runs, and restart() rebuilds the application object
 * around the same base context. Everything printed passes through print() and json(), so each
 * event is one line on stdout.
 */
package com.garbetec.hig.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

/**
 * The start command: starts MyApplication and MainActivity under Robolectric and does the Dart
 * side's part, one step per line of the input file (see README). Run as a JUnit test from main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample implements DartExecutor.DartSide {
    /**
     * Writes to the real stdout descriptor, so it bypasses the System.out redirect that main sets
     * up.
     */
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /**
     * A stack of live activities: push and peek work on the foreground activity, and launch() and
     * settle() keep lifecycle calls in step with it.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * The main looper does not run on its own here; steps move it with idle() and idleFor().
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    /**
     * Taken from the current MainActivity's engine by startMain(), so after a restart, calls go to
     * the new engine.
     */
    private DartExecutor dart;

    public static void main(String[] args) {
        // args[0] names the input file; without it, start.input must come from -D, or reading the
        // file fails.
        if (args.length > 0) {
            System.setProperty("start.input", args[0]);
        }
        System.getProperties().putIfAbsent("robolectric.usePreinstrumentedJars", "false");
        // The app's own prints go to stderr, so stdout holds only the lines of the start.
        PrintStream stdout = System.out;
        System.setOut(System.err);
        org.junit.runner.Result result = new JUnitCore().run(StartExample.class);
        for (Failure failure : result.getFailures()) {
            stdout.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set before startMain(), so it is already in place while MainActivity is set up.
        DartExecutor.dartSide = this;
        startMain();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input")))) {
            // The command is the first whitespace-separated word. Blank lines give an empty
            // command, and a first word starting with # marks a comment line; both are skipped.
            String command = line.trim().split("\\s+", 2)[0];
            if (!command.isEmpty() && !command.startsWith("#")) {
                // The last field of a step takes the rest of the line (JSON or text may hold spaces).
                int fields = switch (command) {
                    case "call", "view" -> 4;
                    case "pref", "setting" -> 3;
                    case "click" -> 2;
                    default -> 0;
                };
                // For example, "call app/x get {\"a\": 1}" with a limit of 4 gives call, app/x,
                // get and {"a": 1}. Limit 0 splits every word and drops trailing empty fields.
                step(line.trim().split("\\s+", fields));
                // Runs after every step, so an activity started or finished by that step is
                // handled before the next line is read.
                settle();
            }
        }
    }

    private void step(String[] w) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        switch (w[0]) {
            // The arguments are optional: without a fourth field, the call carries null arguments.
            case "call" -> dart.call(w[1], w[2], w.length > 3 ? parse(w[3]) : null, reply());
            case "listen" -> dart.listen(w[1], null, reply());
            // Sends the same map shape a platform-view create message carries: viewType, an
            // integer id and optional params.
            case "view" -> {
                Map<String, Object> args = new HashMap<>();
                args.put("viewType", w[1]);
                args.put("id", Integer.parseInt(w[2]));
                args.put("params", w.length > 3 ? parse(w[3]) : null);
                dart.call("flutter/platform_views", "create", args, reply());
            }
            // The id goes as a bare Integer, not inside a map.
            case "dispose" -> dart.call("flutter/platform_views", "dispose", Integer.parseInt(w[1]), reply());
            case "handle" -> FlutterCallbackInformation.register(Long.parseLong(w[1]), w[2]);
            case "wait" -> {
                // Background threads get real time; the main looper's clock moves in the same steps.
                for (long left = Long.parseLong(w[1]); left > 0; left -= 100) {
                    Thread.sleep(20);
                    mainLooper.idleFor(Math.min(left, 100), TimeUnit.MILLISECONDS);
                }
            }
            case "location" -> {
                // Each fix is sent once per provider, so listeners on either provider receive it.
                // The timestamp comes from the wall clock and the elapsed time from SystemClock.
                for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(w[1]));
                    fix.setLongitude(Double.parseDouble(w[2]));
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                }
            }
            // "ACCESS_FINE_LOCATION" becomes "android.permission.ACCESS_FINE_LOCATION"; a name
            // that already contains a dot is used as it is.
            case "grant" -> shadowOf(app).grantPermissions(w[1].contains(".") ? w[1] : "android.permission." + w[1]);
            case "setting" -> Settings.Global.putString(app.getContentResolver(), w[1], w[2]);
            case "click" -> click(w[1]);
            case "pref" -> {
                // Stored as Dart's shared_preferences stores bools, ints and strings.
                String key = "flutter." + w[1];
                Object value = parse(w[2]);
                android.content.SharedPreferences.Editor editor =
                        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
                // Integers of both sizes are stored as longs, and anything else is cast to String.
                // A fractional number, list or map therefore fails the step with a
                // ClassCastException.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer || value instanceof Long) {
                    editor.putLong(key, ((Number) value).longValue());
                } else {
                    editor.putString(key, (String) value);
                }
                // commit() writes synchronously, so the next step already sees the value.
                editor.commit();
            }
            case "install" -> {
                // Only the package name is filled in, which is just enough for the package manager
                // to list that package as installed.
                PackageInfo info = new PackageInfo();
                info.packageName = w[1];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = w[1];
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            case "restart" -> restart(app);
            // Works on the top controller; if the back press finishes the activity, the following
            // settle() removes it. With no activity left, peek() returns null and the step throws.
            case "back" -> activities.peek().get().onBackPressed();
            case "pause" -> activities.peek().pause();
            case "resume" -> activities.peek().resume();
            // An unknown word fails the test, and with it the run.
            default -> throw new IllegalArgumentException("Unknown step: " + String.join(" ", w));
        }
    }

    private void startMain() {
        // setup() takes the activity through create, start, resume and making it visible before
        // its controller is pushed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activities.push(main);
        dart = main.get().getFlutterEngine().getDartExecutor();
        settle();
    }

    /**
     * A new process: the activities go, a new MyApplication is attached and created, then
     * MainActivity starts. Stored preferences, settings, packages and permissions stay; so do the
     * static fields of the app's classes, which a real new process would lose.
     */
    private void restart(Application old) {
        // The first controller popped is the foreground one, so it alone is paused and stopped.
        // The others were already paused and stopped by launch(), so they are only destroyed.
        for (boolean top = true; !activities.isEmpty(); top = false) {
            ActivityController<? extends Activity> controller = activities.pop();
            (top ? controller.pause().stop() : controller).destroy();
        }
        MyApplication app = new MyApplication();
        // Attaching to the old base context is what keeps preferences, settings, packages and
        // permissions across the restart.
        shadowOf(app).callAttach(old.getBaseContext());
        // Points the loaded package's application field at the new instance, so lookups through it
        // no longer return the old one.
        ReflectionHelpers.setField(ReflectionHelpers.getField(app, "mLoadedApk"), "mApplication", app);
        // Later calls to getApplication() in steps and settle() return the new instance.
        RuntimeEnvironment.application = app;
        // onCreate is called by hand because callAttach only attaches the context.
        app.onCreate();
        startMain();
    }

    /** Runs what is due on the main looper, launching each activity the app starts and ending each that finishes. */
    private void settle() {
        // Runs only the tasks that are due now; delayed ones wait for a "wait" step.
        mainLooper.idle();
        Intent intent;
        // The looper is idled after each launch, because a new activity may itself start another
        // one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launch(intent);
            mainLooper.idle();
        }
        // Iterates over a copy, because the loop removes from the deque. Only one finished
        // activity is handled per pass; the recursive settle() then picks up any others, including
        // ones the cleanup just finished.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                print("finished " + controller.get().getClass().getName());
                boolean top = controller == activities.peek();
                activities.remove(controller);
                (top ? controller.pause().stop() : controller).destroy();
                if (top && !activities.isEmpty()) {
                    // The activity now on top comes back through restart and resume, as when
                    // Android returns to it.
                    activities.peek().restart().resume();
                }
                settle();
                return;
            }
        }
    }

    /** Launches an activity of the app as Android would; other apps' intents are only reported. */
    private void launch(Intent intent) {
        // Only an explicit component in the app's own package counts; an implicit intent has no
        // component and is reported by its action.
        boolean ours = intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
        // For example, "started com.example.Foo {"k":"v"}". Bundle keys come out sorted because
        // plain() copies them into a TreeMap.
        print("started " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())
                + " " + json(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
        if (!ours) {
            return;
        }
        // The order follows Android's: the old activity pauses, the new one is set up, and only
        // then does the old one stop.
        ActivityController<? extends Activity> previous = activities.peek();
        if (previous != null) {
            previous.pause();
        }
        try {
            activities.push(Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            // A component class missing from the class path fails the test.
            throw new IllegalStateException(e);
        }
        if (previous != null) {
            previous.stop();
        }
    }

    private void click(String text) {
        // Searches only the foreground activity's window and clicks the first match, found parents
        // before children in child order.
        View view = find(activities.peek().get().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("No view shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A match needs the exact content description or exact TextView text, and the view must be
        // shown. A matching group is returned before any of its children are checked.
        if (view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each call gets its own result object, which prints the answer as a line starting with "<".
     */
    private MethodChannel.Result reply() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print("< success " + json(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("< error " + errorCode + " " + errorMessage + " " + json(errorDetails));
            }

            @Override
            public void notImplemented() {
                print("< notImplemented");
            }
        };
    }

    @Override
    public void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply) {
        // Every message from the app toward Dart is printed. Those that expect a reply get
        // notImplemented, because there is no Dart code to answer them.
        print("dart " + channel + " " + call.method + " " + json(call.arguments));
        if (reply != null) {
            reply.notImplemented();
        }
    }

    @Override
    public void onEvent(String channel, Object event) {
        print("event " + channel + " " + json(event));
    }

    @Override
    public void onCallbackStarted(FlutterCallbackInformation callback) {
        print("callback " + callback.callbackName);
    }

    /**
     * Synchronized because replies and events can arrive from background threads; each line is
     * written whole.
     */
    private synchronized void print(String line) {
        out.println(line);
    }

    /** JSON as Flutter's codec gives it: Map, List, String, Integer or Long, Double, Boolean, null. */
    private static Object parse(String text) {
        // fastjson's parse result is converted by dartValue, so maps, lists and numbers take the
        // types the Flutter codec produces.
        return dartValue(JSON.parse(text));
    }

    private static Object dartValue(Object value) {
        if (value instanceof Map) {
            // The result is a HashMap, so key order from the text is not kept.
            Map<Object, Object> map = new HashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, dartValue(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(dartValue(v)));
            return list;
        }
        // fastjson gives decimals as BigDecimal; these become Double, so 1.5 becomes 1.5d.
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            long n = ((Number) value).longValue();
            // Whole numbers shrink to Integer when they fit: 5 becomes Integer 5, while 3000000000
            // stays a Long.
            return n == (int) n ? (Object) (int) n : (Object) n;
        }
        return value;
    }

    private static String json(Object value) {
        return JSON.toJSONString(plain(value));
    }

    /** Maps, lists, bundles and plain values as they are; other objects by their toString. */
    private static Object plain(Object value) {
        if (value instanceof Bundle) {
            // A TreeMap sorts bundle keys, so the printed order does not depend on the bundle's
            // internal order.
            Map<String, Object> map = new TreeMap<>();
            ((Bundle) value).keySet().forEach(k -> map.put(k, plain(((Bundle) value).get(k))));
            return map;
        }
        if (value instanceof Map) {
            // A LinkedHashMap keeps the order the source map iterates in.
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        boolean simple = value == null || value instanceof Number || value instanceof Boolean
                || value instanceof String || value.getClass().isArray();
        // Arrays are passed to fastjson as they are; any other type is printed through its
        // toString.
        return simple ? value : String.valueOf(value);
    }
}
