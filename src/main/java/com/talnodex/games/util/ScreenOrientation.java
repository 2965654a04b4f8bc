/*
 * Maps a one-letter header value, "l" or "p" in any case, to an orientation; anything else,
 * including null, gives UNDEFINED.
 */
package com.talnodex.games.util;

public enum ScreenOrientation {

    PORTRAIT, LANDSCAPE, UNDEFINED;

    public static ScreenOrientation fromHeader(String str) {
        if ("l".equalsIgnoreCase(str)) {
            return LANDSCAPE;
        }
        if ("p".equalsIgnoreCase(str)) {
            return PORTRAIT;
        }
        return UNDEFINED;
    }

}
