package io.cyvonor.ux;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The app's start: the Flutter activity whose engine gets every plugin through one registry. */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.audio.PluginRegistry());
    }
}
