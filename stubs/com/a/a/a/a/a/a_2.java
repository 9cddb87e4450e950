// Stand-in for the developers' in-house helper library (no public artifact), its string checks under their ProGuard
// name: a(s) is "not blank", b(s) is "blank" (null, empty or only whitespace), c(s) is "not empty".
package com.a.a.a.a.a;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(CharSequence text) {
        return !b(text);
    }

    public static boolean b(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean c(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
