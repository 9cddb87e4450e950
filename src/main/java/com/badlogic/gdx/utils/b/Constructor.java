/*
 * Turns reflective construction into one checked exception: newInstance passes the arguments
 * straight to the wrapped java.lang.reflect.Constructor and maps each of its failures to a
 * ReflectionException. Instances are made only inside this package, and the wrapped constructor
 * stays public for callers that need it directly.
 */
package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import java.lang.reflect.InvocationTargetException;

/**
 * Wraps one Constructor so callers see a single checked exception type instead of the four
 * reflective ones.
 */
public final class Constructor {
    public final java.lang.reflect.Constructor constructor;

    /**
     * Package-private, so only code in this package wraps a constructor; a null argument fails
     * only later, at first use.
     */
    Constructor(java.lang.reflect.Constructor constructor) {
        this.constructor = constructor;
    }

    public final void setAccessible(boolean flag) {
        constructor.setAccessible(true);
    }

    /**
     * Every reflective failure, including an exception thrown inside the constructor itself, is
     * rethrown as ReflectionException naming the declaring class, with the original cause kept.
     */
    public final Object newInstance(Object... args) throws ReflectionException {
        try {
            return constructor.newInstance(args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + constructor.getDeclaringClass().getName(), e);
        } catch (InstantiationException e) {
            // Raised when the declaring class is abstract; it and IllegalAccessException share one
            // message, so only the kept cause tells them apart.
            throw new ReflectionException("Could not instantiate instance of class: " + constructor.getDeclaringClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + constructor.getDeclaringClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in constructor for class: " + constructor.getDeclaringClass().getName(), e);
        }
    }
}
