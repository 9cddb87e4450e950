/*
 * Read-only category record with id, name, language code, super category and per-question
 * duration, filled only by direct field writes.
 */
package com.garbevik.multiplayer.to.category;

/**
 * The category a room plays; duration is the time for one question, in milliseconds.
 */
public class CategoryTO {

    private long id;
    private String name;
    private String languageCode;
    private SuperCategory superCategory;
    /**
     * Stays 0 when never written, as long fields start at zero.
     */
    private long duration;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public SuperCategory getSuperCategory() {
        return superCategory;
    }

    public long getDuration() {
        return duration;
    }
}
