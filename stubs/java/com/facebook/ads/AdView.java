// Stand-in for Facebook Audience Network's banner: an empty view that loads silently and never has an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never calls the listener, unlike the SDK, which reports onAdLoaded or onError.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
