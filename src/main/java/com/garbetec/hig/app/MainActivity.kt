package com.garbetec.hig.app

import com.garbetec.hig.app.xmsdk.XMBridge
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    /** After the generated plugins, the audio bridge gets the engine's messenger and this activity. */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        XMBridge.getInstance().init(this, flutterEngine.dartExecutor)
        XMBridge.getInstance().setMainContent(this)
    }
}
