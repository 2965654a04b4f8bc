/*
 * Turns the support library's self-permission check into a yes/no answer for one permission name.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when the permission is granted to this app now (the runtime grant from Marshmallow on).
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Any result other than granted, including denied, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
