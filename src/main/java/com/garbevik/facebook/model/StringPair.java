/*
 * Plain mutable holder of five strings, read through getters named for how callers use them.
 */
package com.garbevik.facebook.model;

/**
 * A Facebook user as the platform hands it on: first is the id, second the access token (for a friend, the name),
 * label the picture address. FacebookUser and FacebookFriend are this class under its callers' names.
 */
public class StringPair {
    public String first;
    public String second;
    public String name;
    public String picture;
    public String label;

    public String getId() { return first; }

    public String getAccessToken() { return second; }

    /**
     * getPictureUrl and getPhotoUrl both return label; name and picture have no getter.
     */
    public String getPictureUrl() { return label; }

    public String getPhotoUrl() { return label; }
}
