/*
 * Contract for reporting a problem as an exception, an exception with a details map, a titled
 * message with an exception, or plain text. The three default methods forward to the matching
 * report overload, so an implementer only writes the four report methods.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import java.util.HashMap;

public interface ErrorReporter {
    void report(Exception e);
    void report(HashMap<String,Object> details, Exception e);
    void report(String title, String details, Exception e);
    void report(String errorMessage);

    // Callers' other names for report.
    default void log(String message) { report(message); }
    default void logException(Exception e) { report(e); }
    default void logException(HashMap<String,Object> details, Exception e) { report(details, e); }
}
