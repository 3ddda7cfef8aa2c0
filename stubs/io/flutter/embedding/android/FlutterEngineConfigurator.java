// Stand-in for the Flutter embedding (io.flutter), which no registry serves: a host that sets up
// the engine of its FlutterFragment (adds its plugins) and cleans it up.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {

    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}
