// Stand-in for Facebook Audience Network's interstitial listener: kept by the ad, never called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
