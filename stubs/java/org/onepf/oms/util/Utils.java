// Stand-in for OpenIAB's Utils: the real installer check.
package org.onepf.oms.util;

import android.content.Context;
import android.text.TextUtils;

public final class Utils {

    private Utils() {
    }

    /** True when the package manager names the given package as this app's installer. */
    public static boolean isPackageInstaller(Context context, String installer) {
        return TextUtils.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()), installer);
    }
}
