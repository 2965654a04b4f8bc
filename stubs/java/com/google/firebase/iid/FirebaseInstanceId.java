// Stand-in for Firebase's FirebaseInstanceId: holds the token the host delivered, none until then.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private static volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The host's part: delivers a new token (then it starts the FirebaseInstanceIdService). */
    public static void setToken(String newToken) {
        token = newToken;
    }

    /** The current token; null before the host delivered one. */
    public String getToken() {
        return token;
    }
}
