/*
 * Holds one error message string, read only through getMessage.
 */
package com.garbevik.multiplayer.to;

public class ErrorMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
