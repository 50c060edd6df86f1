package app.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each service class, created with its no-argument constructor on first request.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceRegistry() {
    }

    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
