// Stand-in for cocos2d-x's Cocos2dxActivity: loads the game's native library named in the manifest and shows a plain game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onLoadNativeLibraries();
        // A plain empty view; cocos2d-x builds its GL surface view here.
        setContentView(new FrameLayout(this));
    }

    /**
     * Loads the library named by this activity's meta-data android.app.lib_name. Called from this
     * class so that the library binds to the class loader that loaded the activity.
     */
    private void onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData == null ? null : info.metaData.getString("android.app.lib_name");
            if (libName == null) {
                // Throws here, where cocos2d-x logs the error and carries on.
                throw new IllegalStateException("meta-data android.app.lib_name missing on " + getComponentName());
            }
            System.loadLibrary(libName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("no activity info for " + getComponentName(), e);
        }
    }
}
