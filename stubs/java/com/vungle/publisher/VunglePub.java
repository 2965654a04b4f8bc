// Stand-in for the Vungle SDK: initialises silently, never has a playable ad.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private EventListener eventListener;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener listener) {
        eventListener = listener;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable() {
        // Never playable here; Vungle answers true once an ad is cached.
        return false;
    }

    public void playAd(AdConfig adConfig) {
    }
}
