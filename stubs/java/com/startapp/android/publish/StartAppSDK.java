// Stand-in for the StartApp SDK's set-up: initialises silently.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean enableReturnAds) {
    }
}
