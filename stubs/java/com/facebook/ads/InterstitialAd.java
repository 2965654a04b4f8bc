// Stand-in for Facebook Audience Network's interstitial: loads silently, never loaded, never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // False even after loadAd; the SDK gives true once an ad has loaded.
        return false;
    }

    public boolean show() {
        return false;
    }
}
