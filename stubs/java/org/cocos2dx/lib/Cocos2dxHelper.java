// Stand-in for cocos2d-x's Cocos2dxHelper: settings go to Cocos2dxPrefsFile, the file the game shares with PreferenceStore.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void setStringForKey(String key, String value) {
        Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
