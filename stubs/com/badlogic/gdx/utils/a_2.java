// Stand-in for libGDX's Array under its ProGuard name a_2: a(index) is get, a(value) is add, b is size.
package com.badlogic.gdx.utils;

public class a_2<T> extends Array<T> {
    public a_2(int capacity) {
        super(capacity);
    }

    public a_2(boolean ordered, int capacity) {
        super(ordered, capacity);
    }

    public T a(int index) {
        return get(index);
    }

    public void a(T value) {
        add(value);
    }

    public int getB() {
        return size;
    }
}
