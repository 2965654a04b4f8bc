// Stand-in for Twitter Kit's core: signed out, its session manager holds no session.
package com.twitter.sdk.android.core;

public final class TwitterCore {

    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    private TwitterCore() {
    }

    public static synchronized TwitterCore getInstance() {
        // Made on demand; Twitter Kit throws before Fabric starts it.
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
