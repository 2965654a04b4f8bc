/*
 * Holds shared static state for the app in one class: string keys, ad retry counters, interstitial
 * counters, a session token, the current activity, a list of cross-promo apps, a logger reference
 * and a fixed user-agent string. Every field is public, and all but the user agent can be
 * reassigned by any code, so readers see whatever value was last written.
 */
package com.talnodex.games.util;

import android.app.Activity;
import android.os.Build;

import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Every static constant on the game is from here
 *  	*/
public class AppConstants {

    public static String abTagKey = "AB_CONSTANT_TAG_1";
    public static int globalEventCount = 0;
    public static String sessionToken = "";

    public static AppEventsLogger facebookLogger = null;

    public static String installReferrerKey = "INSTALL_REFERREDBY";

    public static String enableStartAppKey = "ENABLE_START_APP";
    public static String enableStartAppSplashAdKey = "ENABLE_START_APP_SPLASH_AD";
    public static String startAppIdKey = "START_APP_ID";
    public static String startAppReturnAdsKey = "START_APP_RETURNADS";

    public static String userTimeZoneKey = "USER_TIME_ZONE";
    public static String selectedZoneKey = "SELECTED_ZONE";

    //LocalNotifications
    public static String allowLocalNotificationKey = "ALLOW_LOCAL_NOTIFICATION";
    public static String localTtlKey = "LOCAL_TTL";
    public static String localSmKey = "LOCAL_SM";
    public static String localBmKey = "LOCAL_BM";

    public static String sdcardPermissionNeeded1Key = "SDCARD_PERMISSION_NEEDED_1";
    public static String sdcardPermissionNeeded2Key = "SDCARD_PERMISSION_NEEDED_2";
    public static String needPermissionNeeded1Key = "NEED_PERMISSION_NEEDED_1";
    public static String needPermissionNeeded2Key = "NEED_PERMISSION_NEEDED_2";

    /**
     * Volatile, so a write on one thread is visible to reads on other threads.
     */
    public static volatile int admobBannerRetries = 2;
    public static volatile int facebookBannerRetries = 2;
    public static volatile int startAppBannerRetries = 2;

    public static Activity currentActivity = null;

    public static int interstitialCountdown = 3;
    public static int interstitialFrequency = 3;

    /**
     * Starts empty and is a plain ArrayList, so the list does no locking of its own.
     */
    public static List<CrossPromoApp> appList = new ArrayList<>();

    /**
     * Built once when the class loads. With release 9, locale en_US, device d and build id X it
     * reads Mozilla/5.0 (Linux; U; Android 9;en_US; d/X), with no space after the semicolon that
     * follows the release.
     */
    public final static String userAgent = "Mozilla/5.0 "
            + "(Linux; U; Android " + Build.VERSION.RELEASE + ";"
            + Locale.getDefault().toString() +  "; " + Build.DEVICE + "/" + Build.ID + ")";
}
