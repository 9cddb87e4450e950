/*
 * Process-wide cache of service objects keyed by class; each is created on first request through
 * its no-argument constructor and returned again afterwards.
 */
package com.garbevik.multiplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each service class.
 */
public final class GenericServiceFactory {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private GenericServiceFactory() {
    }

    public static synchronized <T> T getInstance(Class<T> serviceClass) {
        Object instance = INSTANCES.get(serviceClass);
        if (instance == null) {
            try {
                // A class without a usable no-argument constructor, or one whose constructor
                // throws, ends as IllegalArgumentException with nothing cached.
                instance = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create service " + serviceClass.getName(), e);
            }
            INSTANCES.put(serviceClass, instance);
        }
        return serviceClass.cast(instance);
    }
}
