/*
 * Stand-in for Firebase's FirebaseInstanceId: it makes a random token for this process and keeps
 * it, so getToken() returns the same value until a new one is made.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * The kept token; the first call makes one.
     */
    public synchronized String getToken() {
        if (token == null) {
            newToken();
        }
        return token;
    }

    /**
     * Replaces the kept token with a newly made one.
     */
    synchronized void newToken() {
        token = UUID.randomUUID().toString().replace("-", "");
    }
}
