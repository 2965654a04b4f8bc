// Stand-in for AdMob's banner sizes, under the shrunk names the code calls.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize(); // BANNER
    public static final AdSize b = new AdSize(); // FULL_BANNER
    public static final AdSize c = new AdSize(); // LARGE_BANNER
    public static final AdSize d = new AdSize(); // LEADERBOARD
    public static final AdSize e = new AdSize(); // MEDIUM_RECTANGLE
    public static final AdSize f = new AdSize(); // WIDE_SKYSCRAPER
    public static final AdSize g = new AdSize(); // SMART_BANNER
    public static final AdSize h = new AdSize(); // FLUID

    private AdSize() {
    }
}
