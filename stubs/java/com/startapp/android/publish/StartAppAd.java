// Stand-in for StartApp's full-screen ad: loads silently, never ready, never shown.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.video.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        OFFERWALL,
        REWARDED_VIDEO
    }

    private AdMode adMode;
    private AdEventListener adEventListener;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    public void loadAd(AdMode mode) {
        adMode = mode;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        adMode = mode;
        adEventListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public AdType getType() {
        return adMode == AdMode.REWARDED_VIDEO ? AdType.REWARDED_VIDEO : null;
    }

    public boolean isReady() {
        // Never ready here; StartApp turns true once a load succeeds.
        return false;
    }

    public boolean showAd() {
        // Shows nothing and answers false; StartApp shows a loaded ad.
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
