/*
 * Gathers static helpers for a quiz app: hidden storage folders, a one-time user ID, a
 * rate-the-app prompt, view layout hooks, ad lifecycle forwarding and interstitial rotation across
 * several ad networks, cross-promotion loading, sync service start, a daily alarm, input checks
 * and sharing to social apps. State lives in static fields that every caller shares: the current
 * layout listener, three interstitial objects, the installed-package cache and a SecureRandom.
 * Interstitials follow a load, count, show and reload cycle. onRequestToShowInterstitialAd creates
 * any missing ads and counts calls, onShowInterstitialAd picks the first loaded network in a
 * configured order, and closing an AdMob or Facebook ad starts a fresh load. Stored values go
 * through PreferenceStore, and display text comes from app resources.
 */
package com.talnodex.games.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.plus.PlusShare;
import com.guesstrivia.quizyoutuber.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.pelrano.quiz.AppActivity;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so the whole process shares one set of ad, layout and cache state.
 */
public class AppUtils {
    /**
     * Holds the observer and listener from the latest runAfterBeingDrawn call. Only one
     * global-layout listener is tracked at a time, so a new call detaches the previous one before
     * attaching its own.
     */
    private static ViewTreeObserver viewTreeObserver;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Turns a string into an MD5-based file name. It builds hidden folder names from a constant
     * key or the package name, so the same input always maps to the same folder.
     */
    public final static Md5FileNameGenerator stringHelper = new Md5FileNameGenerator();
    private static String tag = AppUtils.class.getSimpleName();
    /**
     * Shared display options for ImageLoader prefetches: images are cached in memory and on disk
     * and decoded as RGB_565, which uses two bytes per pixel and has no alpha.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Interstitial objects for the networks that need an instance. Each stays null until its first
     * load request, and the AdMob and Facebook objects are replaced by new instances on every
     * reload.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    private static InterstitialAd fbInterstitial = null;
    private static StartAppAd startAppAd;

    /**
     * Builds a hidden folder on external storage named with a dot plus the MD5-based name of
     * AppConstants.abTagKey, and creates it with any parents on first use. The path is returned
     * whether or not mkdirs succeeded, so callers must cope with a folder that does not exist.
     */
    public static String getRootFolder() {
        String fileFolder = Environment.getExternalStorageDirectory() + "/." + stringHelper.generate(AppConstants.abTagKey);
        File file = new File(fileFolder);
        if (!file.exists())
            file.mkdirs();
        return fileFolder;
    }

    /**
     * Returns the path of a subfolder under the root folder and tries to create it if it is
     * absent. Every branch returns the same path, including when creation fails.
     */
    public static String getImageFolder(String fileName) {
        String fileFolder = getRootFolder() + "/" + fileName;
        File file = new File(fileFolder);
        if (file.exists())
            return fileFolder;
        else if (file.mkdirs())
            return fileFolder;
        return fileFolder;

    }

    /**
     * Stores the installation ID under USER_UNIQUE_ID only when no value is stored yet, so
     * repeated calls keep the first ID. getString must return a non-null value for a missing key,
     * since length() is called on its result.
     */
    public static void setUniqueUserID(Context ctx) {
        if (PreferenceStore.getInstance(ctx).getString("USER_UNIQUE_ID").length() <= 0)
            PreferenceStore.getInstance(ctx).setString("USER_UNIQUE_ID", InstallationManager.id(ctx));
    }

    /**
     * Counts app events and offers the rating dialog once the count passes zero while online, if
     * the user has not rated yet. It is offered at most once per session token. A rating below 4
     * only shows a thank-you toast. A null result or a rating of 4 or more sets USER_RATE_GIVEN
     * and opens the store page, after which this method does nothing.
     */
    public static void onGlobalEventHandle(Context context) {
        if (!PreferenceStore.getInstance(context).getBoolean("USER_RATE_GIVEN")) {
            // Each call counts globalEventCount down, and the rating prompt is considered only once
            // it drops below zero while online. For example, starting at 3, the fourth call reaches
            // -1. The count is never reset here, so every later call is also eligible.
            AppConstants.globalEventCount--;
            if (AppConstants.globalEventCount < 0 && AppUtils.isNetworkPresent(context)) {
                // This compares a plain read of NEW_SESSION with a read that falls back to
                // sessionToken. The dialog is offered only when the two disagree. NEW_SESSION
                // is written before the dialog opens, so a second event in the same state finds
                // them equal and shows nothing.
                if (!PreferenceStore.getInstance(context).getString("NEW_SESSION").equalsIgnoreCase(PreferenceStore.getInstance(context).getStringOrDefault("NEW_SESSION", AppConstants.sessionToken))) {
                    PreferenceStore.getInstance(context).setString("NEW_SESSION", AppConstants.sessionToken);
                    DialogHelper.showRateDialog(context, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            // A null result falls into the else branch, so it is handled like a
                            // high rating.
                            if (result != null && result < 4)
                                Toast.makeText(context, context.getString(R.string.thanksforrating), Toast.LENGTH_LONG).show();
                            else {
                                PreferenceStore.getInstance(context).setBoolean("USER_RATE_GIVEN", true);
                                try {
                                    // The store URL comes from a format string filled with the
                                    // package name. Any failure to start the activity is
                                    // swallowed, but USER_RATE_GIVEN is already set, so the prompt
                                    // does not come back.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            String.format(context.getString(R.string.appirator_market_url), context.getApplicationContext().getPackageName()))));
                                } catch (Exception anfe) {
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs r on each global layout of v. The listener stays registered and fires on every later
     * layout pass until the next call to this method removes it, and only the most recent view is
     * tracked.
     */
    public static void runAfterBeingDrawn(final View v, final Runnable r) {
        // Removing a listener from a dead observer throws, and an observer can die once its view
        // is detached, so isAlive is checked first.
        if (AppUtils.viewTreeObserver != null && AppUtils.viewTreeObserver.isAlive() && AppUtils.layoutListener != null) {
            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                AppUtils.viewTreeObserver.removeGlobalOnLayoutListener(AppUtils.layoutListener);
            } else {
                AppUtils.viewTreeObserver.removeOnGlobalLayoutListener(AppUtils.layoutListener);
            }
        }
        // The stored observer and listener are replaced before attaching, so the next call can
        // find and remove this listener.
        AppUtils.viewTreeObserver = v.getViewTreeObserver();
        AppUtils.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                r.run();
            }
        };
        AppUtils.viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Runs runnable once, in the pre-draw pass of the next frame, and then unregisters itself.
     */
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                runnable.run();
                // The observer is fetched again at run time because the one a view returns before
                // being attached can be merged into the window's observer on attach. Removing from
                // the current observer is what detaches the listener.
                final ViewTreeObserver observer = view.getViewTreeObserver();
                observer.removeOnPreDrawListener(this);
                // Returning true lets this frame draw; false would cancel it.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Lifecycle forwarders. Each passes the activity to the matching Chartboost call and swallows
     * any exception, so an exception from the ad SDK does not propagate into the activity's
     * lifecycle method.
     */
    public static void onDestroy(Activity activity) {
        try {
            Chartboost.onDestroy(activity);
        } catch (Exception e) {
        }
    }

    public static void onPause(Activity activity) {
        try {
            Chartboost.onPause(activity);
        } catch (Exception e) {
        }
    }

    public static void onResume(Activity activity) {
        try {
            Chartboost.onResume(activity);
        } catch (Exception e) {
        }
        // These two cache requests sit outside the try block, so an exception from them does reach
        // the caller. "Game Screen" must match the location that onShowInterstitialAd checks and
        // shows.
        Chartboost.cacheInterstitial("Game Screen");
        Chartboost.cacheRewardedVideo("Level Complete");
    }

    public static void onStart(Activity activity) {
        try {
            Chartboost.onStart(activity);
        } catch (Exception e) {
        }
    }

    public static void onStop(Activity activity) {
        try {
            Chartboost.onStop(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Prefetches the global promo image and rebuilds AppConstants.appList from preference keys
     * numbered 1 to CROSS_PROMO_COUNT. A value containing "http" is kept as a link. Any other
     * value is treated as a package name: it is skipped if that app is installed, and otherwise
     * turned into a market link. With a count of zero the list is left unchanged.
     */
    public static void onLoadCrossPromotion(Context ctx) {
        if (PreferenceStore.getInstance(ctx).getString("GLOBAL_PROMOIMG").length() > 0) {
            ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(ctx).getString("GLOBAL_PROMOIMG"), imageOptions, null);
        }
        int count = PreferenceStore.getInstance(ctx).getInt("CROSS_PROMO_COUNT");
        if (count != 0) {
            AppConstants.appList.clear();
            for (int i = 0; i < count; i++) {
                // Keys are 1-based: with count 2 the loop reads promo_value_1 and promo_value_2,
                // and the same suffix for the other five keys.
                String key_promo_value = "promo_value_" + String.valueOf(i + 1);
                String key_promo_img = "promo_img_" + String.valueOf(i + 1);
                String key_promo_title = "promo_title_" + String.valueOf(i + 1);
                String key_promo_btntxt = "promo_action_" + String.valueOf(i + 1);
                String key_promo_download = "promo_download_" + String.valueOf(i + 1);
                String key_promo_desc = "promo_desc_" + String.valueOf(i + 1);

                // contains matches "http" anywhere in the value, so both http and https links take
                // this branch.
                if (PreferenceStore.getInstance(ctx).getString(key_promo_value).contains("http")) {
                    CrossPromoApp app = new CrossPromoApp(PreferenceStore.getInstance(ctx).getString(key_promo_title),
                            PreferenceStore.getInstance(ctx).getString(key_promo_btntxt), PreferenceStore.getInstance(ctx).getString(key_promo_value),
                            PreferenceStore.getInstance(ctx).getString(key_promo_img), PreferenceStore.getInstance(ctx).getString(key_promo_download),
                            PreferenceStore.getInstance(ctx).getString(key_promo_desc));
                    AppConstants.appList.add(app);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(ctx).getString(key_promo_img), imageOptions, null);
                } else if (!AppUtils.getPkgAppsList(ctx, false).contains(PreferenceStore.getInstance(ctx).getString(key_promo_value))) {
                    CrossPromoApp app = new CrossPromoApp(PreferenceStore.getInstance(ctx).getString(key_promo_title),
                            PreferenceStore.getInstance(ctx).getString(key_promo_btntxt), "market://details?id=" + PreferenceStore.getInstance(ctx).getString(key_promo_value),
                            PreferenceStore.getInstance(ctx).getString(key_promo_img), PreferenceStore.getInstance(ctx).getString(key_promo_download),
                            PreferenceStore.getInstance(ctx).getString(key_promo_desc));
                    AppConstants.appList.add(app);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(ctx).getString(key_promo_img), imageOptions, null);
                }
            }
        }

    }

    /**
     * Replaces the shared AdMob object with a new, unloaded one. Its listener reloads a fresh ad
     * after each close, so one can be ready for the next show.
     */
    private static void initAdmobInterstitialAd(final Context ctx) { // Prepare an AdMob interstitial ad.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(ctx);
        admobInterstitial.setAdUnitId(ctx.getString(R.string.admob_interstitial_id));
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Called when the ad is loaded and ready to display.
                Log.d("Interstitial Ad Info ", "The interstitial is loaded");
            }

            @Override
            public void onAdClosed() {
                Log.d("Interstitial Ad Info ", "The interstitial is Closed");
                onRequestToLoadInterstitialAd(ctx);
            }
        });
    }

    /**
     * Replaces the shared Facebook interstitial with a new, unloaded one. Only dismissal starts a
     * reload; errors, loads, clicks and displays are ignored.
     */
    private static void initFBInterstitialAd(final Context ctx) {
        fbInterstitial = new InterstitialAd(ctx, ctx.getString(R.string.fb_interstitial_id));
        // Set the listener.
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed
                onRequestToLoadFBInterstitialAd(ctx);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });
    }

    public static void onRequestToShowInterstitialAd(Context ctx) {
        // StartApp is created and loaded once per process, in offer-wall mode; this is the only
        // place it is loaded.
        if (startAppAd == null) {
            startAppAd = new StartAppAd(ctx);
            startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL);
        }
        // A null field means no load was ever requested. The load helpers create the instance and
        // assign it.
        if (fbInterstitial == null) {
            onRequestToLoadFBInterstitialAd(ctx);
        }
        if (admobInterstitial == null) {
            onRequestToLoadInterstitialAd(ctx);
        }
        // interstitialCountdown counts calls down to zero and is then refilled from
        // interstitialFrequency. An interstitial is attempted only on that call. With
        // interstitialFrequency 3, every third call after the first refill tries to show an ad.
        AppConstants.interstitialCountdown--;
        if (AppConstants.interstitialCountdown <= 0) {
            AppConstants.interstitialCountdown = AppConstants.interstitialFrequency;
            onShowInterstitialAd(ctx);
        }
    }

    /**
     * Shows one interstitial from the first network, in a dash-separated order, that has an ad
     * ready. The DEFAULT_IAD_ORDER preference overrides the resource default. For example,
     * "fan-admob" splits into ["fan", "admob"]: a loaded Facebook ad is shown, else a loaded AdMob
     * ad, else nothing from the loop. Unknown names and per-entry exceptions are skipped.
     */
    public static void onShowInterstitialAd(Context ctx) {
        try {
            String order = PreferenceStore.getInstance(ctx).getStringOrDefault("DEFAULT_IAD_ORDER", ctx.getString(R.string.default_iad_order));
            String[] netArray = order.split("-");
            Boolean showStatus = false;
            for (int i = 0; i < netArray.length; i++) {
                try {
                    // Each branch needs both a matching name and a ready ad, so a listed network
                    // without a ready ad is passed over for the next entry.
                    if (netArray[i] != null && netArray[i].equalsIgnoreCase("admob") && admobInterstitial != null && admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                        showStatus = true;
                        break;
                    } else if (netArray[i] != null && netArray[i].equalsIgnoreCase("fan") && fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                        showStatus = true;
                        break;
                    } else if (netArray[i] != null && netArray[i].equalsIgnoreCase("chartboost") && Chartboost.hasInterstitial("Game Screen")) {
                        Chartboost.showInterstitial("Game Screen");
                        showStatus = true;
                        break;
                    } else if (netArray[i] != null && netArray[i].equalsIgnoreCase("startapp") && startAppAd != null && startAppAd.isReady()) {
                        startAppAd.showAd();
                        showStatus = true;
                        break;
                    }
                } catch (Exception e) {

                }
            }
            // When no listed network had an ad ready, StartApp is tried regardless of the order.
            // Then AdMob and Facebook get new instances and loads, and Chartboost caches again, so
            // the next attempt may find an ad. These reloads run even when the StartApp ad was
            // shown.
            if (!showStatus) {
                if (startAppAd != null && startAppAd.isReady()) {
                    startAppAd.showAd();
                }
                onRequestToLoadFBInterstitialAd(ctx);
                onRequestToLoadInterstitialAd(ctx);
                Chartboost.cacheInterstitial("Game Screen");
            }
        } catch (Exception e) {
            // If reading or splitting the order fails outright, the same reloads run and nothing
            // is shown.
            onRequestToLoadFBInterstitialAd(ctx);
            onRequestToLoadInterstitialAd(ctx);
            Chartboost.cacheInterstitial("Game Screen");
        }
    }

    /**
     * Each call builds a new AdMob object before loading, so an ad that was loaded but not shown
     * is dropped. Emulators are registered as test devices and receive test ads.
     */
    public static void onRequestToLoadInterstitialAd(Context ctx) {
        initAdmobInterstitialAd(ctx);
        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adRequestBuilder.addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR);
        // Load the interstitial ad.
        admobInterstitial.loadAd(adRequestBuilder.build());
    }

    /**
     * As with AdMob, each load creates a new Facebook object and discards any earlier one.
     */
    public static void onRequestToLoadFBInterstitialAd(Context ctx) {
        initFBInterstitialAd(ctx);
        fbInterstitial.loadAd();
    }

    /**
     * Starts SyncService with the given action in foreground mode. When offline it shows a toast
     * instead, and the action is dropped.
     */
    public static void startSync(Context context, int syncAction) {
        if (isNetworkPresent(context)) {
            Intent mServiceIntent = new Intent(context, SyncService.class);
            mServiceIntent.putExtra("SYNC_ACTION", syncAction);
            mServiceIntent.putExtra("SYNC_BACKGROUND", false);
            context.startService(mServiceIntent);
        } else {
            Toast.makeText(context, "Data connection not available, please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request with SYNC_BACKGROUND set to true. Offline calls are dropped silently.
     */
    public static void startSyncBackground(Context context, int syncAction) {
        if (isNetworkPresent(context)) {
            Intent mServiceIntent = new Intent(context, SyncService.class);
            mServiceIntent.putExtra("SYNC_ACTION", syncAction);
            mServiceIntent.putExtra("SYNC_BACKGROUND", true);
            context.startService(mServiceIntent);
        }
    }

    /**
     * Draws 130 random bits and prints them in base 32, giving at most 26 characters because each
     * digit carries 5 bits. Leading zero digits are dropped, so the string can be shorter.
     */
    public static String getRandomSessionString() {
        return new BigInteger(130, secureRandom).toString(32);
    }

    /**
     * Static fields are initialized during class setup, before any method can run, so placing this
     * one below the method that uses it does not matter.
     */
    private static SecureRandom secureRandom = new SecureRandom();

    /**
     * Returns true when the active network is connected or connecting. Otherwise it checks whether
     * Wi-Fi is enabled and its state reads CONNECTED. Any exception is logged and the result stays
     * at its value so far.
     */
    public static boolean isNetworkPresent(Context ctx) {
        boolean isNetworkPresent = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo;
            if (cm != null && (activeNetworkInfo = cm.getActiveNetworkInfo()) != null) {
                // isConnectedOrConnecting counts a connection that is still being set up as
                // present.
                isNetworkPresent = activeNetworkInfo.isConnectedOrConnecting();
            }
            if (!isNetworkPresent) { // fall back to the Wi-Fi connection state
                WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi.isWifiEnabled() && wifiState.toString().equalsIgnoreCase("CONNECTED"))
                    isNetworkPresent = true;
            }
        } catch (Exception e) {
            Log.e("Network Avail Error", e.getMessage());
        }
        return isNetworkPresent;
    }

    /**
     * Uses the platform's email address pattern. Null or empty input returns false without
     * matching.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns a value from min to max inclusive. With min 1 and max 6, nextInt(6) gives 0 to 5,
     * and adding 1 gives 1 to 6. max must be at least min, since nextInt rejects a bound of zero
     * or less.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min; // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return randomNum;
    }

    /**
     * Cancels the daily alarm. The PendingIntent is rebuilt with the same request code 0, receiver
     * and intent, so it matches the one that scheduleAlarm registered.
     */
    public static void deScheduleAlarm(Context ctx) {
        Log.e("deScheduleAlarm", "deScheduleAlarm");
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        try {
            mgr.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    /**
     * Registers a repeating daily alarm that wakes the device at dnHour:dnMinute, starting
     * tomorrow. Any earlier alarm for the same receiver is cancelled first.
     */
    public static void scheduleAlarm(Context ctx, int dnHour, int dnMinute) {
        deScheduleAlarm(ctx);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
//make sure you don't reuse the same pending intent. if it already exist cancel it:
        try {
            mgr.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
        }
//first alarm: tomorrow at the given hour and minute
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so adding one to the day of the month rolls over month
        // and year ends: on 31 January this yields 1 February.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);  // tomorrow
        cal.set(Calendar.HOUR_OF_DAY, dnHour);
        cal.set(Calendar.MINUTE, dnMinute);
        cal.set(Calendar.SECOND, 0);
        // Only seconds are zeroed and milliseconds are kept from the current time, so the first
        // trigger can fall up to a second after the minute.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent); // For
// scheduling
// daily
// alarm
    }

    public static int getSlideUpAnimation(Activity activity) {
        return R.anim.slide_up;
    }

    public static int getSlideDownAnimation(Activity activity) {
        return R.anim.slide_down;
    }

    public static int getProgressLayout(final AppActivity activity) {
        return R.layout.syncprogress;
    }

    public static String getAppName(Context ctx) {
        return ctx.getResources().getString(R.string.app_name);
    }

    /**
     * Returns 3 when the installation ID carries a timestamp after "-iday-" that is more than two
     * days old, and 1 otherwise. Two days is 2*24*60*60*1000 = 172,800,000 ms. An ID without that
     * marker, or with text that does not parse as a number, throws inside the try and yields 1.
     */
    public static int isPassed(Context context) {
        int isPurchased = 1;
        try {
            final String uniqueID = InstallationManager.id(context);
            long floors = System.currentTimeMillis();
            long prevdat = Long.parseLong(uniqueID.split("-iday-")[1]);
            if ((floors - prevdat) > 2 * 24 * 60 * 60 * 1000)
                return 3;
        } catch (Exception ure) {
        }
        return isPurchased;
    }

    /**
     * Builds a random UUID string, then replaces every occurrence of a random number from 0 to 10
     * with another from 10 to 19. For example, with temp1 "4" and temp2 "13", each "4" becomes
     * "13", so the result is often longer than 36 characters. The session-string fallback is used
     * if UUID creation fails or yields empty text.
     */
    public static String getDeviceUID() {
        String temp1 = "" + (int) (Math.random() * 11);
        String temp2 = "" + (int) (Math.random() * 10 + 10);
        String unid = "";
        try {
            unid = UUID.randomUUID().toString();
            if (!(unid.length() > 0))
                unid = AppUtils.getRandomSessionString();
        } catch (Exception e) {
            unid = AppUtils.getRandomSessionString();
        }
        unid = unid.replace(temp1, temp2);
        return unid;
    }

    /**
     * Delegates to the platform's global phone number check. Any exception is turned into false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        try {
            isValid = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    /**
     * Package names of installed apps, filled lazily by getPkgAppsList and shared by all callers.
     */
    private static List<String> pkgAppsCache = new ArrayList<String>();

    /**
     * Returns the cached list when it holds more than one name; isForce empties it first so that
     * PackageManager is queried again. Callers get the shared list itself, not a copy, so changes
     * they make affect later calls. On error, the list is returned as far as it was filled.
     */
    public static List<String> getPkgAppsList(Context context, boolean isForce) {
        try {
            if (isForce)
                pkgAppsCache.clear();
            if (pkgAppsCache.size() > 1)
                return pkgAppsCache;
            final PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                pkgAppsCache.add(packageInfo.packageName);
            }
        } catch (Exception e) {

        }
        return pkgAppsCache;
    }

    /**
     * Opens the store page through the market scheme. If no app handles that, it falls back to the
     * web page for the same package.
     */
    public static void onRateTheApp(Context ctx) {
        final String appPackage = ctx.getApplicationContext().getPackageName();
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Uses static final constants to detect if the device's platform version is
     * Honeycomb or later.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Gets an intent that opens the page for the page. If the facebook app is
     * installed, it is used to launch the intent. If the facebook app is not
     * installed then the page gets opened in the browser.
     *
     * @return intent
     */
    public static Intent getOpenFacebookPageIntent(Context context) {
        Intent intent;
        try {
            // This lookup throws NameNotFoundException when the Facebook app is missing, which
            // sends the flow to the web link. The FB_PAGE_ID preference overrides the resource
            // page ID in both links.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_pagelink)
                    + PreferenceStore.getInstance(context).getStringOrDefault("FB_PAGE_ID", context.getString(R.string.fb_pageid))));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_pagelink)
                    + PreferenceStore.getInstance(context).getStringOrDefault("FB_PAGE_ID", context.getString(R.string.fb_pageid))));
        }
        return intent;
    }

    /**
     * Gets an intent that opens the group for the group. If the facebook app is
     * installed, it is used to launch the intent. If the facebook app is not
     * installed then the group gets opened in the browser.
     *
     * @return intent
     */
    public static Intent getOpenFacebookGroupIntent(Context context) {
        Intent intent;
        try {
            // Uses the same app check as the page intent, but the group ID always comes from
            // resources.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_grouplink) + context.getString(R.string.fb_groupid)));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_grouplink) + context.getString(R.string.fb_groupid)));
        }
        return intent;
    }

    public static String getIapSetupError(Activity activity) {
        return activity.getResources().getString(R.string.iabsetuperror);
    }

    public static String getStoreUnavailable(Activity activity) {
        return activity.getResources().getString(R.string.settings_toast_unavailable);
    }

    public static String getUnityGameID(final AppActivity activity) {
        return activity.getResources().getString(R.string.unity_game_id);
    }

    public static String getChartboostAppId(Context context) {
        return context.getResources().getString(R.string.chartboost_google_appId);
    }

    /**
     * Gets chartboost app signature
     *
     * @return signature
     */
    public static String getChartboostAppSignature(Context context) {
        return context.getResources().getString(R.string.chartboost_google_appSignature);
    }

    /**
     * Checks if the application is downloaded from the google play.
     *
     * @param context the application context
     * @return true if the package installer is the google play, false otherwise
     */
    public static boolean isDownloadedFromGoogle(Context context) {
        return org.onepf.oms.util.Utils.isPackageInstaller(context, "com.android.vending");
    }

    /**
     * Checks if the application is installed from th given installer.
     *
     * @param context  the application context
     * @param packages the installer application package
     * @return true if the package installer is the given one, false otherwise
     */
    public static boolean isPackageInstaller(Context context, String packages) {
        // TextUtils.equals treats two nulls as equal, so a null installer matches only a null
        // packages argument.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean result = TextUtils.equals(installer, packages);
        org.onepf.oms.util.Logger.d("isPackageInstaller() is ", result, " for ", packages);
        return result;
    }

    /**
     * Checks if the package exists.
     *
     * @param context           the application content
     * @param packageName the package name
     * @return true if the package exists, false otherwise
     */
    public static boolean packageExists(Context context, String packageName) {
        // Only NameNotFoundException is caught; other exceptions reach the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            org.onepf.oms.util.Logger.d(packageName, " package was not found.");
            return false;
        }
        return true;
    }

    /**
     * Joins three parts with spaces: the share text; a URL from GPLUS_URL, else APP_URL_SHARE,
     * else the resource default; and a tag from GPLUS_TAG or its resource default.
     */
    public static String getShareAppText(Activity activity) {
        return activity.getResources().getString(R.string.shareapptext) + " " +
                PreferenceStore.getInstance(activity).getStringOrDefault("GPLUS_URL",
                        PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url))) + " " +
                PreferenceStore.getInstance(activity).getStringOrDefault("GPLUS_TAG", activity.getResources().getString(R.string.defaulttag));
    }

    /**
     * Multiplies by the system display density and truncates toward zero: with density 1.5, 3 dp
     * gives 4.5 and returns 4.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }


    /**
     * Divides by the system display density and truncates: with density 1.5, 5 px gives 3.33 and
     * returns 3.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * A stored MORE_APP_LINK wins. Otherwise the store name is URL-encoded in UTF-8, which turns
     * spaces into "+". If encoding throws, spaces are replaced with "%20" instead.
     */
    public static String getAppStoreCompanyLink(Activity activity) {
        String moreAppLink = null;
        try {
            moreAppLink = PreferenceStore.getInstance(activity).getStringOrDefault("MORE_APP_LINK",
                    activity.getResources().getString(R.string.appstore_link_prefix) + java.net.URLEncoder.encode(activity.getResources().getString(R.string.store_name), "UTF-8"));
        } catch (Exception e) {
            moreAppLink = PreferenceStore.getInstance(activity).getStringOrDefault("MORE_APP_LINK",
                    activity.getResources().getString(R.string.appstore_link_prefix) + activity.getResources().getString(R.string.store_name).replace(" ", "%20"));
        }
        return moreAppLink;
    }

    /**
     * Shares an image with the app URL, or only the URL when file is null, and sends it only to a
     * Facebook package found by prefix match. Returns false, without starting anything, when no
     * such app can handle the intent.
     */
    public static boolean onFBShare(Activity activity, File file) {
        Intent shareIntent = null;
        if (file != null) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.putExtra(Intent.EXTRA_TEXT, PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
        } else {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
        }
        boolean found = false;
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : list) {
            if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                found = true;
                shareIntent.setPackage(app.activityInfo.packageName);
                break;
            }
        }
        if (found) {
            activity.startActivity(shareIntent);
        }
        return found;
    }

    /**
     * Finds the Play Store among the apps that can view url and starts it directly by component,
     * which skips the chooser. Returns false, starting nothing, when the store app is absent.
     */
    public static boolean onOpenGooglePlayWithoutChooser(Context context, String url) {
        boolean found = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> targetedShareIntents = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo app : targetedShareIntents) {
            if (app.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK allows a context that is not an activity to start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                context.startActivity(intent);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Passes -1 as gravity, which selects bottom center.
     */
    public static void showToastMessage(Context context, String message, int status) {
        AppUtils.showToastMessage(context, message, status, -1);
    }

    /**
     * Shows a custom toast built from a list-item layout and writes message into its title view.
     * status goes straight to setDuration as the toast length. Any gravity of 0 or more is used as
     * given.
     */
    public static void showToastMessage(Context context, String message, int status, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastLayout = inflater.inflate(R.layout.chapter_item, null);
        TextView messageText = toastLayout.findViewById(R.id.song_title);
        messageText.setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        if (gravity > -1)
            toast.setGravity(gravity, 0, 0);
        else
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.setDuration(status);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * True when num and flag share any set bit. num 6 (binary 110) with flag 2 gives true, num 4
     * with flag 3 gives false, and a flag of 0 always gives false.
     */
    public static boolean bitMaskContainsFlag(int num, int flag) {
        return (num & flag) != 0;
    }

    /**
     * On Lollipop and later the drawable is resolved against the context's theme. Older versions
     * use the deprecated call without a theme.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, final int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public static String getSupportEmail(Activity activity) {
        return activity.getResources().getString(R.string.support_email);
    }

    /**
     * Appends the installed version name to the finished-all text. If the package lookup fails,
     * the plain text is returned.
     */
    public static String getFinishedAllText(Activity activity) {
        String preText;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            preText = activity.getResources().getString(R.string.finishalltxt) + " #GooglePlay version: " + packageInfo.versionName;
        } catch (Exception e) {
            preText = activity.getResources().getString(R.string.finishalltxt);
        }
        return preText;
    }

    public static String getVungleAppId(Activity activity) {
        return activity.getResources().getString(R.string.vungle_appid);
    }

    public static String getAdMobDefaultBannerId(final Activity activity) {
        return activity.getResources().getString(R.string.admob_banner_id);
    }

    public static String getAdmobDefaultInterstitialId(final Activity activity) {
        return activity.getResources().getString(R.string.admob_interstitial_id);
    }

    public static String getLowCoinWarnText(Context context) {
        return context.getResources().getString(R.string.lowcoinwarn);
    }

    public static String getInAppErrorText(Activity activity) {
        return activity.getResources().getString(R.string.iapuperror);
    }

    public static String getOkText(Context activity) {
        return activity.getResources().getString(R.string.ok);
    }

    public static String getCancelText(Context context) {
        return context.getResources().getString(R.string.cancel);
    }

    public static String getYesText(Activity activity) {
        return activity.getResources().getString(R.string.yes);
    }

    public static String getNoText(Activity activity) {
        return activity.getResources().getString(R.string.no);
    }

    public static String getNoVideoAdWarning(Activity activity) {
        return activity.getResources().getString(R.string.novidadwarn);
    }

    /**
     * Writes the launcher icon as a PNG named quizicon.png into a hidden per-package folder under
     * the root folder, deleting any old copy first. Write failures are only printed and the File
     * is still returned, so it may be empty or absent.
     */
    public static File getIconFile(Activity activity) {
        File file = null;
        String imageFolder = "." + AppUtils.stringHelper.generate(activity.getApplicationContext().getPackageName());
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_launcher);
        try {
            file = new File(AppUtils.getImageFolder(imageFolder), "quizicon.png");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                }
            }
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // Quality 100 is ignored for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies sourceFile into the hidden per-package folder under fileName, replacing any earlier
     * file. Returns null when the source cannot be opened, because outFile is assigned only after
     * that. A later failure returns the path of a partial or empty file.
     */
    public static File copyScreenShot(Activity activity, String fileName, File sourceFile) {
        String imageFolder = "." + AppUtils.stringHelper.generate(activity.getApplicationContext().getPackageName());
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            outFile = new File(AppUtils.getImageFolder(imageFolder), fileName);
            if (outFile.exists()) {
                try {
                    outFile.delete();
                } catch (Exception e) {
                }
            }
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            // copyFile does not close either stream. They are closed here after a successful copy,
            // else in the finally block.
            AppUtils.copyFile(in, out);
            // Each stream is set to null after closing so that the finally block does not close it
            // a second time.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);

        } finally {
            try { if (in != null) in.close(); } catch (IOException e) {}
            try { if (out != null) out.close(); } catch (IOException e) {}
        }
        return outFile;
    }


    /**
     * Makes the same copy as the other overload, but into the app-specific external files
     * directory instead of the hidden root folder. The same null and partial-file cases apply.
     */
    public static File copyScreenShot(AppActivity activity, String fileName, File sourceFile) {
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            // getExternalFilesDir can return null when external storage is unavailable, and a File
            // built with a null parent resolves fileName on its own.
            outFile = new File(activity.getExternalFilesDir(null), fileName);
            if (outFile.exists()) {
                try {
                    outFile.delete();
                } catch (Exception e) {
                }
            }
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            AppUtils.copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);

        } finally {
            try { if (in != null) in.close(); } catch (IOException e) {}
            try { if (out != null) out.close(); } catch (IOException e) {}
        }
        return outFile;
    }


    /**
     * Copies until read returns -1, in chunks of up to 1024 bytes: a 2500-byte source is written
     * as 1024, 1024 and 452 bytes.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Builds a Google+ share intent. With a file it shares the image and help text; without one it
     * shares text, a PLAY call-to-action and a content URL. Both point at APP_URL_SHARE or the
     * resource default. Any failure, including no app to handle the intent, shows a toast.
     */
    public static void onGplusShare(Activity activity, File file) {
        try {
            Intent intent;
            if (file != null) {
                intent = new PlusShare.Builder(activity)
                        .setText(activity.getResources().getString(R.string.sharegplushelptxt)
                                + " " + activity.getResources().getString(R.string.defaulttag) + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url))
                        )
                        .setStream(Uri.fromFile(file))
                        .setType("image/*")
                        .getIntent();
            } else {
                intent = new PlusShare.Builder(activity).setType("text/plain").addCallToAction("PLAY",
                        Uri.parse(PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url))),
                        "")
                        .setText(activity.getResources().getString(R.string.sharegplushelptxt)
                                + " " + activity.getResources().getString(R.string.defaulttag) + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)))
                        .setContentUrl(Uri.parse(PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url))))
                        .getIntent();
            }
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Google+ app isn't found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares to the Twitter app only. With a file, the image and help text are sent; otherwise the
     * share text and URL. The first default-category activity whose package starts with
     * com.twitter.android is targeted by class name, and when none exists a toast is shown
     * instead.
     */
    public static void onTwitterShare(final AppActivity activity, File file) {
        Intent shareIntent = null;
        boolean found = false;
        if (file != null) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.sharehelptxt)
                    + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.shareapptext) + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
            shareIntent.setType("text/plain");
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : activities) {
            if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
                shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                found = true;
                break;
            }
        }
        if (!found) {
            Toast.makeText(activity, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(shareIntent);
        }
    }

    /**
     * Has the same body as the AppActivity overload. Overload resolution picks that one when the
     * argument's static type is AppActivity.
     */
    public static void onTwitterShare(Activity activity, File file) {
        Intent shareIntent = null;
        boolean found = false;
        if (file != null) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.sharehelptxt)
                    + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.shareapptext) + " " + PreferenceStore.getInstance(activity).getStringOrDefault("APP_URL_SHARE", activity.getResources().getString(R.string.apphttp_url)));
            shareIntent.setType("text/plain");
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : activities) {
            if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
                shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                found = true;
                break;
            }
        }
        if (!found) {
            Toast.makeText(activity, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(shareIntent);
        }
    }

    /**
     * Checks if the given manifest permission has been granted by the user.
     * Returns false if the context is null or any exception is encountered
     * while evaluating.
     */
    @SuppressLint("NewApi")
    public static boolean hasPermission(final Context context, final String permission) {
        if (context != null) {
            try {
                int result = -1;
                // From Marshmallow the runtime check through checkSelfPermission is used. Earlier
                // versions ask PackageManager whether the package holds the permission, since
                // permissions are granted at install time there.
                if (VersionUtils.isMarshmallow()) {
                    result = context.checkSelfPermission(permission);
                } else {
                    result = context.getPackageManager().checkPermission(permission, context.getPackageName());
                }
                switch (result) {
                    case PackageManager.PERMISSION_GRANTED:
                        return true;
                    default:
                        return false;
                }
            } catch (Exception e) {
                Log.w("", e);
            }
        }
        return false;
    }
}
