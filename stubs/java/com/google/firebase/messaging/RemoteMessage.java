// Stand-in for Firebase's RemoteMessage: the message's data map, under the name the app calls.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The data payload (getData). */
    public Map<String, String> a() {
        return data;
    }
}
