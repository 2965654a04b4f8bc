// Stand-in for Twitter Kit's session manager: signed out, there is no active session unless a
// test's own call puts one in place (setActiveSession, as in Twitter Kit).
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
