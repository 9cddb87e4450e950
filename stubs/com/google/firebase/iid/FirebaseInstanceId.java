// Stand-in for Firebase's FirebaseInstanceId (no Firebase here): the device's push token, made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the SDK's getToken returns null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
