// Stand-in for OpenIAB's Logger: debug lines go to android.util.Log tag OpenIAB while loggable.
package org.onepf.oms.util;

import android.util.Log;

public final class Logger {

    private static boolean loggable;

    private Logger() {
    }

    public static void setLoggable(boolean value) {
        loggable = value;
    }

    public static void d(Object... parts) {
        if (loggable) {
            StringBuilder line = new StringBuilder();
            for (Object part : parts) {
                line.append(part);
            }
            Log.d("OpenIAB", line.toString());
        }
    }
}
