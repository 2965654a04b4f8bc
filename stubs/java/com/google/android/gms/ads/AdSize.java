// Stand-in for AdMob's banner sizes.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * These carry no width or height, unlike the SDK's sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize WIDE_SKYSCRAPER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize FLUID = new AdSize();

    private AdSize() {
    }
}
