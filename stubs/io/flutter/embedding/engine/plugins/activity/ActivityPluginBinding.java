// Stand-in for Flutter's embedding (a host program no registry serves): the activity an engine is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
