// Stand-in for the Twitter kit: its session manager is TwitterCore's, which holds no session.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    /**
     * authConfig is dropped; Twitter's kit hands it to TwitterCore.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }
}
