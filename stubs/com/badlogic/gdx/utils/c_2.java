// Stand-in for the ProGuard name of libGDX's utils.Base64Coder: hands on to the real class.
package com.badlogic.gdx.utils;

public final class c_2 {
    private c_2() {
    }

    public static String a(String s) {
        return Base64Coder.encodeString(s);
    }

    public static String b(String s) {
        return Base64Coder.decodeString(s);
    }
}
