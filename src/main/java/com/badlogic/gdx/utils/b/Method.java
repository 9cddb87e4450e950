/*
 * Calls a wrapped java.lang.reflect.Method and turns its checked failures, and a bad argument,
 * into one ReflectionException naming the method.
 */
package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import java.lang.reflect.InvocationTargetException;

public final class Method {
    private final java.lang.reflect.Method method;

    /**
     * Package-private, so only code in this package creates a wrapper.
     */
    Method(java.lang.reflect.Method method) {
        this.method = method;
    }

    /**
     * obj is the receiver. Each reflective failure, including one thrown inside the method,
     * becomes ReflectionException naming the method, with the cause kept.
     */
    public final Object invoke(Object obj, Object... args) throws ReflectionException {
        try {
            // For a static method the receiver is ignored, so null may be passed; a mismatched
            // argument count ends in IllegalArgumentException.
            return method.invoke(obj, args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to method: " + method.getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Illegal access to method: " + method.getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in method: " + method.getName(), e);
        }
    }
}
