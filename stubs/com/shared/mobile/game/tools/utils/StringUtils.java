// Stand-in for the developers' in-house helper library (no public artifact), its string checks: isNotBlank,
// isBlank (null, empty or only whitespace) and isNotEmpty.
package com.shared.mobile.game.tools.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
