package app.study.callback;

/**
 * A module's start-up hook, added to ServiceRegistry under the module's init path
 * ("/commodity/init", "/login/init", "/daltenix/init"); the registry runs it once when it is added.
 */
public interface Initializer {
    void initialize();
}
