/*
 * Answers one platform-version question by comparing the running SDK level with a fixed constant.
 */
package com.talnodex.games.util;

import android.os.Build;

public class VersionUtils {

    /**
     * True on Android 6.0 (API 23) and later, where permissions are granted at run time.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
