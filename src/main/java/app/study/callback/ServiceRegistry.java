/*
 * Process-wide registry, reached through a lazily created singleton, that maps names to config
 * services, models, plain objects and initializers. A second service, model or object under the
 * same name replaces the first, and lookups of unknown names return null. For initializers only
 * the first one under a name is kept, and its initialize runs right then; later ones and nulls are
 * ignored.
 */
package app.study.callback;

import com.alvevel.business.ConfigService;
import com.alvevel.business.model.IModelClass;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private static volatile ServiceRegistry instance;
    private Map<String, Initializer> observers = new HashMap();
    private Map<String, IModelClass> models = new HashMap();
    private Map<String, Object> objects = new HashMap();
    private Map<String, ConfigService> services = new HashMap();

    private ServiceRegistry() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    public static Object getObject(String clazzName) {
        return getInstance().objects.get(clazzName);
    }

    public ConfigService getService(String serviceName) {
        return this.services.get(serviceName);
    }

    public IModelClass getModel(String modelName) {
        return this.models.get(modelName);
    }

    public void addObserver(String name, Initializer initializer) {
        if (!this.observers.containsKey(name) && initializer != null) {
            this.observers.put(name, initializer);
            initializer.initialize();
        }
    }

    public void addService(String name, ConfigService serviceClass) {
        this.services.put(name, serviceClass);
    }

    public void putObject(String name, Object clazz) {
        this.objects.put(name, clazz);
    }

    public void putModel(String name, IModelClass clazz) {
        this.models.put(name, clazz);
    }
}
