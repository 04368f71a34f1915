// Stand-in for Flutter's embedding (a host program no registry serves): an activity that runs its own engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        switchLaunchThemeForNormalTheme();
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    /** The launch theme gives way to the one that the activity's NormalTheme meta-data names. */
    private void switchLaunchThemeForNormalTheme() {
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            int normalTheme = metaData != null ? metaData.getInt("io.flutter.embedding.android.NormalTheme", -1) : -1;
            if (normalTheme != -1) {
                setTheme(normalTheme);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not read the meta-data; the launch theme stays", e);
        }
    }

    /** Registers the plugins that the Flutter tool's GeneratedPluginRegistrant lists. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w(TAG, "Could not register the generated plugins", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Destroying the engine detaches its plugins from this activity and from the engine. */
    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
