// Stand-in for libGDX's Preferences under its ProGuard name m: wraps a real Preferences and hands the obfuscated calls on to it.
package com.badlogic.gdx;

public class m {
    private final Preferences preferences;

    public m(Preferences preferences) {
        this.preferences = preferences;
    }

    public float b(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public m a(String key, float value) {
        preferences.putFloat(key, value);
        return this;
    }

    public void c() {
        preferences.flush();
    }
}
