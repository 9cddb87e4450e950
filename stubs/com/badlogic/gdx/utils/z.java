// Stand-in for libGDX's Queue under its ProGuard name z: a(value) addLast, b(value) addFirst, a() removeFirst, a(n) ensureCapacity, d size.
package com.badlogic.gdx.utils;

public class z<T> extends Queue<T> {
    public void a(T value) {
        addLast(value);
    }

    public void b(T value) {
        addFirst(value);
    }

    public T a() {
        return removeFirst();
    }

    public void a(int additional) {
        ensureCapacity(additional);
    }

    public int getD() {
        return size;
    }
}
