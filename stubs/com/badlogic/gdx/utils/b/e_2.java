// Stand-in for libGDX's ReflectionException under its ProGuard name e_2, thrown by the first commit's reflect copies beside it.
package com.badlogic.gdx.utils.b;

import com.badlogic.gdx.utils.reflect.ReflectionException;

public class e_2 extends ReflectionException {
    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
