// Stand-in for libGDX's ObjectMap under its ProGuard name w: a(key) get, a(key, value) put, b remove, c containsKey, d() values.
package com.badlogic.gdx.utils;

public class w<K, V> extends ObjectMap<K, V> {
    public V a(K key) {
        return get(key);
    }

    public V a(K key, V value) {
        return put(key, value);
    }

    public V b(K key) {
        return remove(key);
    }

    public boolean c(K key) {
        return containsKey(key);
    }

    public Values<V> d() {
        return new Values<>(this);
    }

    public int getA() {
        return size;
    }

    /** ObjectMap.Values with the obfuscated b (hasNext) and c (the map). */
    public static class Values<V> extends ObjectMap.Values<V> {
        private final w<?, V> owner;

        public Values(w<?, V> map) {
            super(map);
            owner = map;
        }

        public boolean getB() {
            return hasNext;
        }

        public w<?, V> getC() {
            return owner;
        }
    }
}
