// Stand-in for StartApp's ad type, as the listeners and StartAppAd name it.
package com.startapp.android.publish;

public abstract class Ad {

    public enum AdType {
        REWARDED_VIDEO
    }
}
