package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Wraps one Constructor so callers see a single checked exception type instead of the four
 * reflective ones.
 */
public final class b_2 {
    public final Constructor a;

    b_2(Constructor constructor) {
        this.a = constructor;
    }

    public final void a(boolean flag) {
        a.setAccessible(true);
    }

    /**
     * Every reflective failure, including an exception thrown inside the constructor itself, is
     * rethrown as ReflectionException naming the declaring class, with the original cause kept.
     */
    public final Object a(Object... args) throws ReflectionException {
        try {
            return a.newInstance(args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + a.getDeclaringClass().getName(), e);
        } catch (InstantiationException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + a.getDeclaringClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + a.getDeclaringClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in constructor for class: " + a.getDeclaringClass().getName(), e);
        }
    }
}
