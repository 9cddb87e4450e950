// Stand-in for the in-house helper library's string checks, the second spelling of a_2 (see a_2.java): c(s) is "not empty".
package com.a.a.a.a.a;

public final class a {
    private a() {
    }

    public static boolean c(CharSequence text) {
        return a_2.c(text);
    }
}
