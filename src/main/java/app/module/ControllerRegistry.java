package app.module;

import java.util.LinkedHashMap;
import java.util.Map;

import module.ModuleLoader;

/**
 * The route loaders of the modules, by module name ("account", "book", "commodity", ...). A module's
 * start-up hook registers its loaders here; each loader registers its routes with the Router once,
 * when it is registered. The first loader registered under a name wins.
 */
public class ControllerRegistry {
    private static ControllerRegistry instance;

    private final Map<String, ModuleLoader> loaders = new LinkedHashMap<>();

    public static synchronized ControllerRegistry getInstance() {
        if (instance == null) {
            instance = new ControllerRegistry();
        }
        return instance;
    }

    public synchronized void register(String name, ModuleLoader loader) {
        if (loader == null || loaders.containsKey(name)) {
            return;
        }
        loaders.put(name, loader);
        loader.load();
    }
}
