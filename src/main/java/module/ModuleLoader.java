package module;

/**
 * A module's route loader: load() registers the module's routes with the Router. The app runs
 * every loader once at start-up.
 */
public interface ModuleLoader {
    void load();
}
