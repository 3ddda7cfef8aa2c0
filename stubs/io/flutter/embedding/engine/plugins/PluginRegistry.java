// Stand-in for the Flutter embedding (io.flutter), which no registry serves: the plugins attached
// to one engine, one per class.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
