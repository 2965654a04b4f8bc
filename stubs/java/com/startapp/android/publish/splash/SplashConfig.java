// Stand-in for StartApp's splash settings: built, never shown.
package com.startapp.android.publish.splash;

public class SplashConfig {

    public enum Theme {
        OCEAN
    }

    public enum Orientation {
        PORTRAIT
    }

    /**
     * Setters here ignore their argument; StartApp's keep it.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logoResId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
