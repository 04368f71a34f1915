// Stand-in for Flutter's embedding (a host program no registry serves): loads the app's Dart bundle.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean started;
    private boolean initialized;

    public boolean initialized() {
        return initialized;
    }

    public void startInitialization(Context applicationContext) {
        started = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        initialized = true;
    }

    /** Flutter's default assets folder; this app sets no other. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
