/*
 * Wraps a single string value, read through getValue.
 */
package com.garbevik.multiplayer.to;

public class StringResponse {

    private String value;

    public String getValue() {
        return value;
    }
}
