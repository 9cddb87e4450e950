/*
 * Immutable pair of two strings, stored as given with no null or format check.
 */
package com.veldazo.mobile.game.mmquiz.model;

/*
 * Key/value pair.
 */

public final class KeyValue {
    public final String key;
    public final String value;
    
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
