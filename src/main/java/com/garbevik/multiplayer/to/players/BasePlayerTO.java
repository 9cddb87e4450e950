/*
 * Immutable player summary: every field is set once by the constructor and only read afterwards,
 * as no setters exist.
 */
package com.garbevik.multiplayer.to.players;

public class BasePlayerTO {

    private String id;
    private String name;
    private String avatar;
    private int level;
    private boolean superPlayer;

    /**
     * Stores the arguments as given, nulls included, with no checks.
     */
    public BasePlayerTO(String id, String name, String avatar, int level, boolean superPlayer) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.level = level;
        this.superPlayer = superPlayer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSuperPlayer() {
        return superPlayer;
    }
}
