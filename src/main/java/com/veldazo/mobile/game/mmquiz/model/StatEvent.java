/*
 * Immutable record of a stat event's key, value and category plus a Long version. The
 * three-argument constructor sets the version to 1, and the four-argument constructor stores the
 * version it is given, including null.
 */
package com.veldazo.mobile.game.mmquiz.model;

/*
 * Wrapper class for a stat event
 */
public final class StatEvent {

    public final String key;

    public final String value;

    public final String category;

    public final Long version;

    public StatEvent(String key, String value, String category) {
        this(key, value, category, Long.valueOf(1));
    }

    public StatEvent(String key, String value, String category, Long version) {
        this.key = key;
        this.value = value;
        this.category = category;
        this.version = version;
    }

}
