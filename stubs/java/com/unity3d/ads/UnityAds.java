// Stand-in for the Unity Ads SDK: initialises silently, never ready, never shows.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
    }

    public enum UnityAdsError {
    }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady() {
        // Never true, unlike Unity Ads once an ad loads.
        return false;
    }

    public static void show(Activity activity) {
    }
}
