package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class d_2 {
    private final Method a;

    d_2(Method method) {
        this.a = method;
    }

    /**
     * obj is the receiver. Each reflective failure, including one thrown inside the method,
     * becomes ReflectionException naming the method, with the cause kept.
     */
    public final Object a(Object obj, Object... args) throws ReflectionException {
        try {
            return a.invoke(obj, args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to method: " + a.getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Illegal access to method: " + a.getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in method: " + a.getName(), e);
        }
    }
}
