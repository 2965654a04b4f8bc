/*
 * Bridges the Cocos2d-x game engine to Android services: social sharing and follow rewards, in-app
 * coin purchases, storage and SMS permissions, banner, interstitial and rewarded video ads, and
 * the exit flow. The native side picks an operation in two steps: onSetTypeCall stores a numeric
 * code, then onPerformNativeAction stores a message string and posts onPerformGameEventAction to
 * the UI thread, which switches on the code and matches the message by substring. Results go back
 * through the static native methods (bonusStatusFromJava, purchaseStatusFromJava,
 * wofStatusFromJava, nativeExitCallBack). They are sent at once from dialog callbacks, from ad and
 * billing listeners, or from onResume after an external app returns, so the two static fields are
 * shared state read long after they were set. Purchases run either through OpenIabHelper (setup,
 * inventory, purchase, consume) or through a Fortumo payment activity, chosen in setUpIAB through
 * the FORTUMO_ENABLED preference.
 */
package com.pelrano.quiz;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppApiClient;
import com.talnodex.games.util.AppConstants;
import com.talnodex.games.util.AppUtils;
import com.talnodex.games.util.BannerAdManager;
import com.talnodex.games.util.BillingProducts;
import com.talnodex.games.util.CrossPromoApp;
import com.talnodex.games.util.DialogHelper;
import com.talnodex.games.util.PermissionUtils;
import com.talnodex.games.util.PreferenceStore;
import com.talnodex.games.util.ResultCallback;
import com.talnodex.games.util.VarargCallback;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.video.VideoListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetcomposer.Card;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mp.PaymentRequest;
import mp.PaymentResponse;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Extends the Cocos2d-x activity so the engine's view and lifecycle stay in place; each override
 * below calls through to super and adds SDK hooks around that call.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static handle to the live instance, assigned first thing in onCreate. Static entry points
     * such as onPerformNativeAction and startInstalledAppDetailsActivity can reach the activity
     * only through it, and many listeners cast it back to AppActivity.
     */
    private static Activity mCocos2dxActivity;

    /**
     * Storage permissions that checkPermissionWriteExternalStorage asks for under
     * MY_REQUIRED_PERMISSIONS. Only the ones not yet granted go into the request, in this list
     * order, so WRITE comes first when both are missing.
     */
    private static final List<String> REQUIRED_DANGEROUS_PERMISSIONS = new ArrayList<String>();
    static {
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Random payload for the purchase in flight. onPerformBuyAction replaces it with a fresh
     * session string before each purchase flow, and verifyDeveloperPayload compares the returned
     * purchase against it.
     */
    private static String devpayload = "";
    public static boolean bonusnotification = false;
    /**
     * Operation code set through onSetTypeCall and read by the dispatcher, onResume and the ad
     * listeners. Code 858 sends video rewards to wofStatusFromJava; every other code sends them to
     * bonusStatusFromJava. Volatile so that a write made by the static entry point is seen by the
     * UI-thread callbacks.
     */
    public static volatile int typeOfCallFromCC2d = 0;
    /**
     * Message that picks the variant inside an operation, always tested with contains. Some
     * failure paths overwrite it with a name ending in _FALLBACK so that onResume can tell that an
     * external Twitter app or page was opened.
     */
    public static volatile String typeOfMessageFromCC2d = "";

    /**
     * Consumer credentials shared by the Fabric Twitter kit set up in onCreate and by the
     * twitter4j clients built in doTwitterFollow and doTwitterRewardShareWith4J.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Set from outside through setTwitterLoginButton; onActivityResult passes login results to it
     * only when it is non-null.
     */
    private TwitterLoginButton mTwitterLoginButton;

    private static final String TAG = "AppActivity";

    /**
     * Created in onCreate, handed to every Facebook dialog, and fed every activity result in
     * onActivityResult so that Facebook login and share results reach their callbacks.
     */
    private CallbackManager callbackManager;

    /**
     * Both local receivers are registered in onCreate and unregistered and nulled in onDestroy.
     */
    CrossPromoStatusReceiver mCrossPromoStatusReceiver;
    MyTweetResultReceiver mMyTweetResultReceiver;

    /**
     * Built in onCreate before the banner placeholder because onCreateBannerAdPlaceHolder asks it
     * to load a banner; onResume and onPause resume and pause its ads.
     */
    private BannerAdManager mBannerController;
    private ViewGroup adViewContainer;

    /**
     * Static, so IAB setup runs at most once per process even if the activity is created again. It
     * is set before setup is attempted, so a setup that fails is not tried again in the same
     * process.
     */
    private static volatile boolean iabCalled = false;


    /**
     * True only after OpenIab setup reports success. Purchase code 188 needs it before it launches
     * a Google purchase, and onResume case 188 uses it to leave Google purchases to the consume
     * listener.
     */
    private Boolean setupDone = false;

    /**
     * Coin total summed by the consume callbacks that the inventory query starts; reset to 0 at
     * the start of each successful inventory query.
     */
    private int addpreviouscoin = 0;


    /**
     * At most one spinner dialog exists at a time: onStartProgressDialog dismisses any previous
     * one first, and onStopProgressDialog dismisses it and clears the field.
     */
    private ProgressDialog _progressDialog = null;

    /**
     * Latest copy of the help screenshot made by shareHelpScreenShot. The old copy is deleted
     * before a new one is made, and the same file is reused by the code 488 Facebook share and by
     * the tweet-failure receiver.
     */
    private File mHelpFileShare;
    /**
     * Rewarded StartApp ad loaded in setVideoAds and shown by startappads; onResume and onPause
     * pass the activity lifecycle on to it.
     */
    private StartAppAd mStartAppAdRewardedVideo;


    /**
     * Permission request codes: 111 is the storage request, whose grant leads to
     * shareHelpScreenShot, and 222 is the SMS request, whose result leads to doFortumoPurchase.
     */
    public static final int MY_REQUIRED_PERMISSIONS = 111;
    public static final int MY_OPTIONAL_PERMISSIONS = 222;

    /**
     * Empty bottom-aligned full-width container added in onCreate after the progress overlay.
     */
    private FrameLayout mProgressContainer;


    /**
     * Kept so that onActivityResult can hand Twitter login results to this button.
     */
    public void setTwitterLoginButton(TwitterLoginButton mTwitterLoginButton){
        this.mTwitterLoginButton=mTwitterLoginButton;
    }

    /**
     * Follows the configured account through twitter4j, using the token of the active Fabric
     * Twitter session. On success it closes the Twitter dialog, reports bonus 1 and logs the
     * current message as an event. On a TwitterException it renames the message to
     * TWT_FOLLOW_BONUS_FALLBACK and opens the profile in the Twitter app or browser; when the user
     * comes back, onResume case 288 sees that name and grants the bonus.
     */
    public void doTwitterFollow() {
        try {

            // The follow request runs synchronously on the calling thread; the permitAll
            // StrictMode policy set in onCreate keeps StrictMode from flagging network access on
            // the main thread.
            ConfigurationBuilder cb = new ConfigurationBuilder();

            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey(TWITTER_KEY)
                    .setOAuthConsumerSecret(TWITTER_SECRET)
                    .setOAuthAccessToken(Twitter.getSessionManager().getActiveSession().getAuthToken().token)
                    .setOAuthAccessTokenSecret(Twitter.getSessionManager().getActiveSession().getAuthToken().secret);

            TwitterFactory tf = new TwitterFactory(cb.build());
            twitter4j.Twitter twitter = tf.getInstance();
            // The target account is the stored TWITTER_USER value, or the twtid string resource
            // when none is stored.
            twitter.createFriendship(PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("TWITTER_USER", mCocos2dxActivity.getString(R.string.twtid)));
            // Dismisses the current dialog only if it is the one registered as showTwitterDialog
            // and is still showing; any other dialog is left open.
            if (DialogHelper.getCurrentDialog() != null && DialogHelper.getCurrentDialogName() != null && DialogHelper.getCurrentDialogName().equalsIgnoreCase("showTwitterDialog") && DialogHelper.getCurrentDialog().isShowing()) {
                DialogHelper.getCurrentDialog().dismiss();
            }
            bonusStatusFromJava(1);
            try{
                AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
            }catch(Exception e){}

        } catch (TwitterException te) {
            te.printStackTrace();
            // This name makes onResume case 288 dismiss the Twitter dialog and report bonus 1 once
            // the user returns from the Twitter app or page.
            typeOfMessageFromCC2d = "TWT_FOLLOW_BONUS_FALLBACK";
            try {
                // getPackageInfo throws when the Twitter app is not installed, which moves control
                // to the deep-link attempt in the catch below.
                mCocos2dxActivity.getPackageManager().getPackageInfo("com.twitter.android", 0);
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
                i.putExtra("user_id", 2684177804L);
                // The progress overlay is shown before leaving the app; onResume hides it again
                // when the user returns.
                mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                mCocos2dxActivity.startActivity(i);
            } catch (Exception e1) {
                try {
                    Intent iTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("TWITTER_USER", mCocos2dxActivity.getString(R.string.twtid))));
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                    mCocos2dxActivity.startActivity(iTwitter);
                } catch (Exception e2) {
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                    mCocos2dxActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("TWITTER_USER", mCocos2dxActivity.getString(R.string.twtid)))));
                }
            }
        }
    }

    /**
     * Posts a tweet through twitter4j. It attaches the given file, or when the file is null the
     * image downloaded from the stored BANNER_IMAGE URL, or no media when that URL is empty. On
     * success it calls the callback with true, closes the Twitter dialog and reports bonus 1. On
     * any exception it calls the callback with false, renames the message to a fallback name
     * chosen by the current operation, and hands the share to AppUtils.onTwitterShare.
     */
    public void doTwitterRewardShareWith4J(File mShareFile, String shareText, ResultCallback<Boolean> callback) {
        try {
            ConfigurationBuilder cb = new ConfigurationBuilder();

            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey(TWITTER_KEY)
                    .setOAuthConsumerSecret(TWITTER_SECRET)
                    .setOAuthAccessToken(Twitter.getSessionManager().getActiveSession().getAuthToken().token)
                    .setOAuthAccessTokenSecret(Twitter.getSessionManager().getActiveSession().getAuthToken().secret);

            TwitterFactory tf = new TwitterFactory(cb.build());
            twitter4j.Twitter twitter = tf.getInstance();

            StatusUpdate tweet = new StatusUpdate(shareText);
            if(mShareFile!=null){//share my attachment
                tweet.setMedia(mShareFile);//set the image to be uploaded
            }else{
                // An empty stored URL fails the length check below, so the tweet is posted as text
                // only.
                String imageUrl = PreferenceStore.getInstance(mCocos2dxActivity).getString("BANNER_IMAGE");
                if(imageUrl.length()>0){
                    URL ImageUrl = new URL(imageUrl);
                    URLConnection conn = ImageUrl.openConnection();
                    // The connection stream is attached as the media body and read while
                    // updateStatus uploads the tweet.
                    tweet.setMedia("image.png", new BufferedInputStream(conn.getInputStream()));
                }
            }
            twitter.updateStatus(tweet);
            if(callback!=null)callback.onResult(true);
            if (DialogHelper.getCurrentDialog() != null && DialogHelper.getCurrentDialogName() != null && DialogHelper.getCurrentDialogName().equalsIgnoreCase("showTwitterDialog") && DialogHelper.getCurrentDialog().isShowing()) {
                DialogHelper.getCurrentDialog().dismiss();
            }
            bonusStatusFromJava(1);
        } catch (Exception e) {
            if(callback!=null)callback.onResult(false);
            e.printStackTrace();
            // Code 288 with a bonus share and code 388 with a help share get their own fallback
            // names, which onResume cases 288 and 388 recognise. Anything else becomes plain
            // TWT_SHARE, which matches neither fallback check.
            if(typeOfCallFromCC2d==288 && typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS")){
                typeOfMessageFromCC2d = "TWT_SHARE_BONUS_FALLBACK";
                AppUtils.onTwitterShare(mCocos2dxActivity, mShareFile);
            }else if(typeOfCallFromCC2d==388 && typeOfMessageFromCC2d.contains("TWT_SHARE_HELP")){
                typeOfMessageFromCC2d = "TWT_SHARE_HELP_FALLBACK";
                AppUtils.onTwitterShare(mCocos2dxActivity, mShareFile);
            }else {
                typeOfMessageFromCC2d = "TWT_SHARE";
                AppUtils.onTwitterShare(mCocos2dxActivity, mShareFile);
            }
        }
    }

    /**
     * Opens the Twitter composer with an app card built from the launcher icon file and this
     * package's Play id, prefilled with SHAREAPPTEXT plus DEFAULTTAG. Nothing is reported to
     * native here; the result arrives as a composer broadcast handled by MyTweetResultReceiver.
     */
    public void doTwitterRewardShareAppCard(){
        String shareAppText = PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("SHAREAPPTEXT", mCocos2dxActivity.getString(R.string.shareapptext))
                +" "+PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("DEFAULTTAG", mCocos2dxActivity.getString(R.string.defaulttag));
        // Caps the text at 100 characters; for example, a 130-character text plus tag keeps only
        // its first 100 characters, which can cut the tag.
        if(shareAppText.length()>100){
            shareAppText = shareAppText.substring(0,100);
        }
        Uri imageUri = Uri.fromFile(AppUtils.getIconFile(mCocos2dxActivity));
        Card shareCard = new Card.AppCardBuilder(mCocos2dxActivity).imageUri(imageUri).googlePlayId(mCocos2dxActivity.getApplicationContext().getPackageName()).build();
        Intent intent = new ComposerActivity.Builder(mCocos2dxActivity).session(TwitterCore.getInstance().getSessionManager().getActiveSession()).card(shareCard).text(shareAppText).createIntent();
        mCocos2dxActivity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent, which the notification
        // card presenter then reads.
        setIntent(intent);
        NotificationsManager.presentCardFromNotification(this);
    }


    /**
     * Sets up SDKs, ad networks, broadcast receivers, the progress overlay and the ad counters.
     * mCocos2dxActivity is assigned first because nearly every helper called below reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCocos2dxActivity = this;
        // The Facebook SDK is initialised before the logger and login manager below use it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        // Registers the Fabric kits, including Twitter with the consumer credentials; the Twitter
        // session used by the share and follow methods comes from this kit.
        Fabric.with(this, new Answers(), new Crashlytics(), new Twitter(authConfig), new TweetComposer(), new TweetUi());
        callbackManager = CallbackManager.Factory.create();

        // permitAll lets network calls made on the main thread, such as the synchronous twitter4j
        // calls, run without StrictMode stopping them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AppConstants.facebookLogger = AppEventsLogger.newLogger(this);

        Intent intent = getIntent();
        // Extras stored under push are present when the activity was opened from a push
        // notification; they are logged as a notification open together with the intent action.
        Bundle extras = intent.getBundleExtra("push");
        if (extras != null) {
            AppConstants.facebookLogger.logPushNotificationOpen(extras, intent.getAction());
        }
        NotificationsManager.presentCardFromNotification(this);

        // The login callbacks are empty; the registration gives Facebook login results that arrive
        // through callbackManager a handler.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        // The unique ID is created first and then read back; an empty value means none exists, and
        // then no Facebook user ID is set.
        AppUtils.setUniqueUserID(this);
        String userID = PreferenceStore.getInstance(this).getString("USER_UNIQUE_ID");
        if (userID.length() > 0) {
            AppEventsLogger.setUserID(userID);
        }

        mBannerController = new BannerAdManager(mCocos2dxActivity);
        onCreateBannerAdPlaceHolder();
        // StartApp is initialised only when enabled in preferences, with the stored app id or the
        // resource default, and the stored return-ads flag (false by default).
        if (PreferenceStore.getInstance(AppActivity.this).getBoolean(AppConstants.enableStartAppKey)) {
            StartAppSDK.init(this, PreferenceStore.getInstance(AppActivity.this).getStringOrDefault(AppConstants.startAppIdKey, getString(R.string.startapp_appid)), PreferenceStore.getInstance(AppActivity.this).getBooleanOrDefault(AppConstants.startAppReturnAdsKey, false));
        }
        // The splash ad needs savedInstanceState so the SDK can tell a fresh launch from a
        // restore.
        if (PreferenceStore.getInstance(AppActivity.this).getBoolean(AppConstants.enableStartAppSplashAdKey)) {
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.OCEAN)
                            .setAppName(getString(R.string.app_name))
                            .setLogo(R.mipmap.ic_launcher)
                            .setOrientation(SplashConfig.Orientation.PORTRAIT)
            );
        }
        AppUtils.onRequestToShowInterstitialAd(mCocos2dxActivity);

        // Receives cross-promo status broadcasts sent with this action, handled by
        // CrossPromoStatusReceiver.
        IntentFilter statusIntentFilter = new IntentFilter("com.pelrano.quiz.BROADCAST");
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mCrossPromoStatusReceiver = new CrossPromoStatusReceiver();

        LocalBroadcastManager.getInstance(this).registerReceiver(mCrossPromoStatusReceiver,statusIntentFilter);


        mMyTweetResultReceiver = new MyTweetResultReceiver();
        LocalBroadcastManager.getInstance(getContext());
        // Tweet composer upload success and failure broadcasts go to MyTweetResultReceiver, which
        // settles Twitter share bonuses.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMyTweetResultReceiver, filter);

        setUpLocalNotification();
        AppUtils.startSyncBackground(AppActivity.this, 1);
        setVideoAds();

        FrameLayout.LayoutParams progressParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mProgressContainer = new FrameLayout(this);
        // The progress overlay gets the id progress_id and starts hidden. The whole class shows it
        // to mark a pending external action and hides it on return or completion, looking it up by
        // that id, so it must be added before any such lookup runs.
        View progressIndicator = getLayoutInflater().inflate(AppUtils.getProgressLayout(this), null);
        progressIndicator.setId(R.id.progress_id);
        progressIndicator.setVisibility(View.INVISIBLE);
        addContentView(progressIndicator,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        addContentView(mProgressContainer, progressParams);

        // Reads the stored interstitial frequency, defaulting to the resource value; if that
        // resource does not parse as an integer, parseInt throws and 3 is used. The countdown then
        // starts at the full frequency, for example 3.
        try {
            AppConstants.interstitialFrequency = PreferenceStore.getInstance(mCocos2dxActivity).getIntOrDefault("FULLSCREEN_AD_FREQUENCY", Integer.parseInt(getString(R.string.fullscreenad_frequency)));
        } catch (Exception e) {
            AppConstants.interstitialFrequency = 3;
        }
        AppConstants.interstitialCountdown = AppConstants.interstitialFrequency;
        PreferenceStore.getInstance(AppActivity.this).remove("NEW_SESSION");
        // Global event count defaults to 5 when none is stored; a new random session token is made
        // for this launch.
        AppConstants.globalEventCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("GLOBAL_EVENT_COUNT", 5);
        AppConstants.sessionToken = AppUtils.getRandomSessionString();
        AppConstants.currentActivity = this;
    }

    /**
     * Shows a spinner with the given message; flag sets whether the user can cancel it. Any dialog
     * already showing is dismissed first so only one exists at a time.
     */
    public void onStartProgressDialog(String msg, boolean flag) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
        _progressDialog = new ProgressDialog(mCocos2dxActivity);
        _progressDialog.setMessage(msg);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setCancelable(flag);
        _progressDialog.show();
    }

    public void onStopProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }

    /**
     * Accepts the purchase only when its developer payload equals devpayload, ignoring case. A
     * null payload makes equalsIgnoreCase return false, so the purchase is refused by
     * mPurchaseFinishedListener.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return devpayload.equalsIgnoreCase(payload);
    }

    /**
     * Shows the message with a single OK button; when it closes, the progress overlay is hidden
     * and purchase status 2 goes to native so the game leaves its waiting state.
     */
    void complain(String message) {
        DialogHelper.showMDialog(mCocos2dxActivity, message, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                purchaseStatusFromJava(2);
            }
        }, mCocos2dxActivity.getString(R.string.ok), "");
    }

    /**
     * Returns true only when Play services report SUCCESS. For any other status it returns false,
     * and first shows the Play services error dialog when the user can resolve the problem.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses the payment path and, unless payment is globally forced to Fortumo, creates the
     * OpenIab helper once and starts its setup. Setup success sets setupDone and queries the
     * inventory so that coin packs already owned are consumed.
     */
    private void setUpIAB() {
        // GLOBAL_FORTUMO_ENABLED forces the Fortumo path; no OpenIab helper is created and
        // setupDone stays false.
        if (PreferenceStore.getInstance(AppActivity.this).getBooleanOrDefault("GLOBAL_FORTUMO_ENABLED", false)) {
            try {
                Bundle params = new Bundle();
                params.putString("user_payment_method", "Fortumo");
                AppConstants.facebookLogger.logEvent("user_payment_system", params);
            } catch (Exception e) {
            }
            PreferenceStore.getInstance(AppActivity.this).setBoolean("FORTUMO_ENABLED", true);
        } else {
            try {
                if (!iabCalled) {
                    // Product list supplied by native code; an empty string skips
                    // BillingProducts.init.
                    String iapString = iapStringFromJNI();
                    if (iapString.length() > 0) {
                        BillingProducts.init(mCocos2dxActivity, iapString);
                    }
                    iabCalled = true;
                    Log.d(TAG, "Creating IAB helper.");
                    // Fortumo is chosen only when the app was not installed from Google and Play
                    // services are unavailable. The OpenIab helper below is created on both
                    // branches.
                    if (!AppUtils.isDownloadedFromGoogle(AppActivity.this) && !isGooglePlayServicesAvailable(mCocos2dxActivity)) {
                        try {
                            Bundle params = new Bundle();
                            params.putString("user_payment_method", "Fortumo");
                            AppConstants.facebookLogger.logEvent("user_payment_system", params);
                        } catch (Exception e) {
                        }
                        PreferenceStore.getInstance(AppActivity.this).setBoolean("FORTUMO_ENABLED", true);
                    } else {
                        try {
                            Bundle params = new Bundle();
                            params.putString("user_payment_method", "GooglePlay");
                            AppConstants.facebookLogger.logEvent("user_payment_system", params);
                        } catch (Exception e) {
                        }
                        PreferenceStore.getInstance(AppActivity.this).setBoolean("FORTUMO_ENABLED", false);
                    }
                    OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
                    builder.b(2).a(1).a(BillingProducts.storeIds);

                    mOpenIabHelper = new OpenIabHelper(mCocos2dxActivity, builder.build());
                    Log.d(TAG, "Starting setup.");
                    // Setup finishes asynchronously; on success the inventory query consumes owned
                    // packs through mGotInventoryListener.
                    mOpenIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            Log.e(TAG, "Setup finished.");

                            if (!result.isSuccess()) {
                                Log.e("Failed", "Setup " + result.getMessage());
                                setupDone = false;
                                return;
                            } else {
                                Log.d(TAG, "Setup successful. Querying inventory.");
                                setupDone = true;
                                mOpenIabHelper.queryInventoryAsync(mGotInventoryListener);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                setupDone = false;
            }
        }
    }
    /**
     * Adds a full-width bottom container with id adHolder on top of the game view and has the
     * banner controller load its default banner into it.
     */
    private void onCreateBannerAdPlaceHolder() {
        FrameLayout.LayoutParams adsParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adViewContainer = new FrameLayout(this);
        adViewContainer.setLayoutParams(adsParams);
        adViewContainer.setId(R.id.adHolder);
        addContentView(adViewContainer, adsParams);
        mBannerController.loadDefaultBanner(adViewContainer);
    }

    /**
     * Supplies the product list string used by setUpIAB.
     */
    public native String iapStringFromJNI();

    /**
     * Initialises the Vungle, Unity Ads, StartApp and Chartboost video networks. Each of the first
     * three sits in its own try so one failing SDK does not stop the others; the Chartboost setup
     * is outside any try.
     */
    private void setVideoAds() {
        try {
            vunglePub.init(AppActivity.this, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("VUNGLE_APPID", AppUtils.getVungleAppId(mCocos2dxActivity)));
            vunglePub.setEventListeners(vungleListener);
            // The global Vungle config is kept in globalAdConfig and passed to playAd whenever a
            // Vungle video is shown.
            globalAdConfig = vunglePub.getGlobalAdConfig();
            globalAdConfig.setSoundEnabled(true);
            globalAdConfig.setOrientation(Orientation.matchVideo);
            globalAdConfig.setIncentivized(true);
            globalAdConfig.setBackButtonImmediatelyEnabled(false);
        } catch (Exception e1) {
        }
        try {
            UnityAds.initialize(this, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("UNITY_GAME_ID", getString(R.string.unity_game_id)), mIUnityAdsListener);
        } catch (Exception e2) {
        }

        try {
            mStartAppAdRewardedVideo = new StartAppAd(mCocos2dxActivity);
            // The load listeners are empty; readiness is checked at show time in startappads.
            mStartAppAdRewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                }
            });
        } catch (Exception e3) {
        }

        Chartboost.startWithAppId(mCocos2dxActivity, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("CHARTBOOST_GOOGLE_APPID", mCocos2dxActivity.getString(R.string.chartboost_google_appId)), PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("CHARTBOOST_GOOGLE_APPSIGNATURE", mCocos2dxActivity.getString(R.string.chartboost_google_appSignature)));
        Chartboost.onCreate(mCocos2dxActivity);
        Chartboost.setDelegate(delegate);
        // The location names cached here must match the ones used in chartboost(), in the fallback
        // of onDisplayVideoAd and in the delegate's re-cache after a reward.
        Chartboost.cacheInterstitial("Game Screen");
        Chartboost.cacheRewardedVideo("Level Complete");
    }

    /**
     * When the allow-local-notification setting is yes, schedules an alarm at the current hour and
     * minute. The app-open time is always stored in the Cocos2d-x preferences as a millisecond
     * string; any failure is ignored.
     */
    private void setUpLocalNotification() {
        try {
            if (PreferenceStore
                    .getInstance(mCocos2dxActivity)
                    .getStringOrDefault(AppConstants.allowLocalNotificationKey,
                            mCocos2dxActivity.getString(R.string.allow_local_notification))
                    .equalsIgnoreCase("yes")) {
                Calendar calendar = Calendar.getInstance();
                AppUtils.scheduleAlarm(mCocos2dxActivity, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            }
            Cocos2dxHelper.setStringForKey("USER_APP_OPEN_AT", "" + System.currentTimeMillis());
        } catch (Exception e3) {
        }
    }

    /**
     * First half of the two-step call from native code; it must come before onPerformNativeAction,
     * since the dispatcher reads this code when it runs.
     */
    public static void onSetTypeCall(int operationType) {
        typeOfCallFromCC2d = operationType;
    }

    /**
     * Stores the message and runs the dispatcher on the UI thread. The dispatcher reads both
     * static fields when it actually runs, so another call made before then replaces the values it
     * will see.
     */
    public static void onPerformNativeAction(String type) {
        typeOfMessageFromCC2d = type;
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity)mCocos2dxActivity).onPerformGameEventAction();
            }
        });
    }

    /**
     * Logs NotWorking as the payment method, shows the IAB setup error text, and on close hides
     * the progress overlay and sends purchase status 2 to native.
     */
    public void onShowIabWarning(){
        try {
            Bundle params = new Bundle();
            params.putString("user_payment_method", "NotWorking");
            AppConstants.facebookLogger.logEvent("user_payment_system", params);
        } catch (Exception e) {
        }
        DialogHelper.showMDialog(mCocos2dxActivity, AppUtils.getIapSetupError(mCocos2dxActivity), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                purchaseStatusFromJava(2);
            }
        }, mCocos2dxActivity.getString(R.string.ok),"");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_REQUIRED_PERMISSIONS: {
                if (grantResults.length > 0) {
                    // Only the first result is examined. When both storage permissions were
                    // missing it is WRITE_EXTERNAL_STORAGE; when only READ was missing it is READ.
                    if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                        ((AppActivity)mCocos2dxActivity).shareHelpScreenShot();
                    }else if (grantResults[0]== PackageManager.PERMISSION_DENIED) {
                        // user denied request, can only proceed with limited functionality
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mCocos2dxActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // A false rationale after a denial means the system will not show the
                        // request again, so bonus 2 is reported and a dialog offers to open the
                        // app's settings page.
                        if (!showRationale) {
                            // user denied request and checked
                            // DON'T SHOW REQUEST PERMISSION RATIONALE
                            bonusStatusFromJava(2);
                            DialogHelper.showMDialog(mCocos2dxActivity, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault(AppConstants.sdcardPermissionNeeded2Key, mCocos2dxActivity.getString(R.string.sdcard_permission_needed_2)), new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if(result != null && result){
                                        ((AppActivity)mCocos2dxActivity).startInstalledAppDetailsActivity();
                                    }
                                }
                            }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                        }
                    }
                } else {
                    // An empty result array comes from an interrupted request; only a toast is
                    // shown.
                    Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case MY_OPTIONAL_PERMISSIONS: {
                if (grantResults.length > 0) {
                    // stop at the first permission that was not granted
                    for (int index = 0; index < grantResults.length; index++) {
                        if (grantResults[index]== PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }
                        // user denied request, can only proceed with limited functionality
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mCocos2dxActivity,
                                permissions[index]);
                        // When the denied permission will not be asked for again, purchase status
                        // 2 is reported and the settings dialog is offered.
                        if (!showRationale) {
                            // user denied request and checked DON'T SHOW REQUEST PERMISSION RATIONALE
                            purchaseStatusFromJava(2);
                            DialogHelper.showMDialog(mCocos2dxActivity, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault(AppConstants.needPermissionNeeded2Key, mCocos2dxActivity.getString(R.string.need_permission_needed_2)), new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if(result != null && result) {
                                        ((AppActivity)mCocos2dxActivity).startInstalledAppDetailsActivity();
                                    }
                                }
                            }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                        }
                        // The break stops the scan at the first denied permission; the purchase
                        // call after the loop runs whenever the result array is non-empty.
                        break;
                    }
                    ((AppActivity)mCocos2dxActivity).doFortumoPurchase();

                } else {
                    Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Copies quizgame.png from internal files to a fresh help_qgame.png, keeps it in
     * mHelpFileShare, and shares it by the channel named in the current message: Facebook or
     * Twitter dialog with bonus result, Google+ share, or an email chooser. Nothing happens when
     * the source screenshot does not exist.
     */
    public void shareHelpScreenShot(){
        File screenshot = new File(mCocos2dxActivity.getFilesDir(), "quizgame.png");
        if(null!=screenshot && screenshot.exists()) {
            try{
                if(null!=mHelpFileShare && mHelpFileShare.exists()){
                    mHelpFileShare.delete();
                }
            }catch (Exception e){}
            mHelpFileShare = AppUtils.copyScreenShot(mCocos2dxActivity, "help_qgame.png", screenshot);
            try{
                if(typeOfMessageFromCC2d.contains("FB_SHARE_HELP")){
                    DialogHelper.showFBDialog(mCocos2dxActivity, typeOfMessageFromCC2d, mHelpFileShare, callbackManager, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try {
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                } catch (Exception e) {
                                }
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                }else if (typeOfMessageFromCC2d.contains("TWT_SHARE_HELP")) {
                    // The text carries a -appurl- placeholder and is cut to 100 characters before
                    // the placeholder is replaced, so the link never counts toward the cut. If the
                    // placeholder lies past character 100 it is cut away and no link is added.
                    String shareAppText = PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("SHAREHELPTXT", mCocos2dxActivity.getString(R.string.sharehelptxt))
                            + "  -appurl- " + PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("DEFAULTTAG", mCocos2dxActivity.getString(R.string.defaulttag));
                    if (shareAppText.length() > 100) {
                        shareAppText = shareAppText.substring(0, 100);
                    }
                    // The link is the stored APP_URL_SHARE, or the Play Store page for this
                    // package.
                    shareAppText = shareAppText.replace("-appurl-", PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("APP_URL_SHARE", "https://play.google.com/store/apps/details?id=" + mCocos2dxActivity.getApplicationContext().getPackageName()));
                    DialogHelper.showTwitterDialog(mCocos2dxActivity, typeOfMessageFromCC2d, shareAppText, mHelpFileShare, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try {
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                } catch (Exception e) {
                                }
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                }else if(typeOfMessageFromCC2d.contains("GPLUS_SHARE_HELP")) {
                    try{
                        AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                    }catch(Exception e){}
                    AppUtils.onGplusShare(mCocos2dxActivity, mHelpFileShare);
                }else if (typeOfMessageFromCC2d.contains("MAIL_SHARE_HELP")) {
                    try{
                        AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                    }catch(Exception e){}
                    // Email share: any MIME type so any sending app can take the attached
                    // screenshot; the chooser lets the user pick the client.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("*/*");
                    email.putExtra(Intent.EXTRA_SUBJECT, "Any idea???");
                    email.putExtra(Intent.EXTRA_TEXT, mCocos2dxActivity.getResources().getString(R.string.sharegplushelptxt) + " " +
                            PreferenceStore
                                    .getInstance(mCocos2dxActivity)
                                    .getStringOrDefault("APP_URL_SHARE",
                                            mCocos2dxActivity.getResources().getString(
                                                    R.string.apphttp_url)));
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mHelpFileShare));

                    try {
                        // the user can choose the email client
                        startActivity(Intent.createChooser(email, "Share with..."));

                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens this app's page in system settings so the user can grant a permission that will no
     * longer be requested; it runs as a new task kept out of history and recents.
     */
    public static void startInstalledAppDetailsActivity(){
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + mCocos2dxActivity.getApplicationContext().getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mCocos2dxActivity.startActivity(i);
    }

    /**
     * Returns true when both SMS permissions are held. Otherwise it explains the need in a dialog
     * and returns false at once; OK requests only the missing ones under MY_OPTIONAL_PERMISSIONS,
     * whose result starts the purchase, while Cancel shows the IAB warning.
     */
    protected boolean checkPermissionSendReceiveSMS() {
        if(AppUtils.hasPermission(mCocos2dxActivity, Manifest.permission.SEND_SMS) && AppUtils.hasPermission(mCocos2dxActivity, Manifest.permission.RECEIVE_SMS)){
            return true;
        }else{
            DialogHelper.showMDialog(mCocos2dxActivity, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault(AppConstants.needPermissionNeeded1Key, mCocos2dxActivity.getString(R.string.need_permission_needed_1)), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if(result != null && result){
                        final List<String> missingPermissions = new ArrayList<String>();
                        if (!PermissionUtils.isPermissionGranted(mCocos2dxActivity, Manifest.permission.SEND_SMS)) {
                            missingPermissions.add(Manifest.permission.SEND_SMS);
                        }
                        if (!PermissionUtils.isPermissionGranted(mCocos2dxActivity, Manifest.permission.RECEIVE_SMS)) {
                            missingPermissions.add(Manifest.permission.RECEIVE_SMS);
                        }
                        if (!missingPermissions.isEmpty()) {
                            final String[] requests = missingPermissions.toArray(new String[missingPermissions.size()]);
                            ActivityCompat.requestPermissions(mCocos2dxActivity, requests, MY_OPTIONAL_PERMISSIONS);
                        }
                    }else{
                        ((AppActivity)mCocos2dxActivity).onShowIabWarning();
                    }
                }
            }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
            return false;
        }
    }

    /**
     * Returns true when write storage is held. Otherwise it shows the explanation dialog and
     * returns false; OK requests the missing storage permissions under MY_REQUIRED_PERMISSIONS,
     * whose grant shares the screenshot, while Cancel reports bonus 2.
     */
    protected boolean checkPermissionWriteExternalStorage() {
        if(AppUtils.hasPermission(mCocos2dxActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return true;
        }else{
            DialogHelper.showMDialog(mCocos2dxActivity, PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault(AppConstants.sdcardPermissionNeeded1Key, mCocos2dxActivity.getString(R.string.sdcard_permission_needed_1)), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if(result != null && result){
                        final List<String> missingPermissions = new ArrayList<String>();
                        for (final String permission : REQUIRED_DANGEROUS_PERMISSIONS) {
                            if (!PermissionUtils.isPermissionGranted(mCocos2dxActivity, permission)) {
                                missingPermissions.add(permission);
                            }
                        }
                        if (!missingPermissions.isEmpty()) {
                            final String[] requests = missingPermissions.toArray(new String[missingPermissions.size()]);
                            ActivityCompat.requestPermissions(mCocos2dxActivity, requests, MY_REQUIRED_PERMISSIONS);
                        }
                    }else{
                        bonusStatusFromJava(2);
                    }
                }
            }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
            return false;
        }
    }


    /**
     * Starts a Fortumo payment for the product named by the current message, with request code
     * 1239. onActivityResult turns the payment response into BillingProducts.coinBalance, and
     * onResume case 188 reports that balance to native.
     */
    public void doFortumoPurchase() {
        PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
        builder.setService("YOUR_FORTUMO_SERVICE_ID",
                "YOUR_FORTUMO_APP_SECRET");
        builder.setDisplayString("Buy Coin Pack!!!");
        builder.setProductName(typeOfMessageFromCC2d);
        builder.setType(0);
        builder.setIcon(R.mipmap.ic_launcher);
        PaymentRequest pr = builder.build();
        mCocos2dxActivity.startActivityForResult(pr.toIntent(mCocos2dxActivity), 1239);
    }

    /**
     * Central dispatcher, run on the UI thread, that switches on typeOfCallFromCC2d and reads
     * typeOfMessageFromCC2d. Synchronized so two posted dispatches cannot interleave. Codes with
     * no case do nothing.
     */
    public synchronized void onPerformGameEventAction() {
        switch (typeOfCallFromCC2d) {
            // 20: log and open the store's company page; a missing store app shows the
            // store-unavailable toast.
            case 20: {
                try{
                    AppConstants.facebookLogger.logEvent("user_more_apps", 1);
                }catch (Exception e){}
                try {
                    mCocos2dxActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getAppStoreCompanyLink(mCocos2dxActivity))));
                } catch (Exception anfe1) {
                    Toast.makeText(mCocos2dxActivity, AppUtils.getStoreUnavailable(mCocos2dxActivity), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // 24 shows a regular interstitial, 824 a bonus one; both go through
            // onDisplayInterstitial.
            case 24: {
                ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(false);
                break;
            }
            // 100: run IAB setup and hide any pending progress overlay.
            case 100: {
                setUpIAB();
                if(mCocos2dxActivity.findViewById(R.id.progress_id).getVisibility() == View.VISIBLE) {
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                }
                break;
            }
            // 144 and 244 open this app's store page and show the overlay; onResume hides it and
            // reports bonus 1 when the user returns.
            case 144: {
                try {
                    Uri intentUri = Uri.parse("market://details?id=" + mCocos2dxActivity.getApplicationContext().getPackageName());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                    mCocos2dxActivity.startActivity(intent);
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                } catch (Exception anf) {
                    Toast.makeText(mCocos2dxActivity, AppUtils.getStoreUnavailable(mCocos2dxActivity), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // 188 buys coins: through Fortumo after the SMS permission check, or through OpenIab
            // when setup is done and no other flow holds the progress overlay, else the IAB
            // warning.
            case 188: {
                if(PreferenceStore.getInstance(AppActivity.this).getBoolean("FORTUMO_ENABLED")){
                    if(((AppActivity)mCocos2dxActivity).checkPermissionSendReceiveSMS()) {
                        ((AppActivity) mCocos2dxActivity).doFortumoPurchase();
                    }
                } else if (setupDone && !(mOpenIabHelper == null)
                        && mCocos2dxActivity.findViewById(R.id.progress_id).getVisibility() == View.INVISIBLE) {
                    // The SKU is the package name joined directly to the message with no
                    // separator. To match the inventory SKUs of the form package + ".coinN", the
                    // message must start with ".coin".
                    typeOfMessageFromCC2d = mCocos2dxActivity.getApplicationContext().getPackageName() + typeOfMessageFromCC2d;
                    if (((AppActivity)mCocos2dxActivity).onPerformBuyAction(typeOfMessageFromCC2d)) {
                        // The overlay stays visible until the purchase or consume listener hides
                        // it.
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                    } else {
                        ((AppActivity)mCocos2dxActivity).onShowIabWarning();
                    }
                } else {
                    ((AppActivity)mCocos2dxActivity).onShowIabWarning();
                }
                break;
            }
            // 200 and 300 only hide the progress overlay if it is showing.
            case 200: {
                if(mCocos2dxActivity.findViewById(R.id.progress_id).getVisibility() == View.VISIBLE) {
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 244: {
                try {
                    Uri intentUri = Uri.parse("market://details?id=" + mCocos2dxActivity.getApplicationContext().getPackageName());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                    mCocos2dxActivity.startActivity(intent);
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.VISIBLE);
                } catch (Exception anf) {
                    Toast.makeText(mCocos2dxActivity, AppUtils.getStoreUnavailable(mCocos2dxActivity), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // 288 grants bonuses. Offline, it reports bonus 2 and offers network settings. Online,
            // the message selects the action; dialog-based actions report through their callbacks,
            // and the others are settled in onResume case 288.
            case 288: {
                if (!AppUtils.isNetworkPresent(mCocos2dxActivity)) {
                    DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.no_internet_txt), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            bonusStatusFromJava(2);
                            if(result != null && result){
                                mCocos2dxActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }
                    }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                } else if (typeOfMessageFromCC2d.contains("GPLUS_SHARE_BONUS")) {
                    try{
                        AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                    }catch(Exception e){}
                    AppUtils.onGplusShare(mCocos2dxActivity, null);
                } else if (typeOfMessageFromCC2d.contains("FB_LIKE_BONUS")) {
                    DialogHelper.showFBDialog(mCocos2dxActivity, typeOfMessageFromCC2d, null, callbackManager, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try{
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                }catch(Exception e){}
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                } else if (typeOfMessageFromCC2d.contains("FB_SHARE_BONUS")) {
                    DialogHelper.showFBDialog(mCocos2dxActivity, typeOfMessageFromCC2d, null, callbackManager, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try{
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                }catch(Exception e){}
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                } else if (typeOfMessageFromCC2d.contains("TWT_FOLLOW_BONUS")) {
                    DialogHelper.showTwitterDialog(mCocos2dxActivity, typeOfMessageFromCC2d, "", null, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try{
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                }catch(Exception e){}
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                } else if (typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS")) {
                    String shareAppText = PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("SHAREAPPTEXT", mCocos2dxActivity.getString(R.string.shareapptext))
                            + "  -appurl- " + PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("DEFAULTTAG", mCocos2dxActivity.getString(R.string.defaulttag));
                    if (shareAppText.length() > 100) {
                        shareAppText = shareAppText.substring(0, 100);
                    }
                    shareAppText = shareAppText.replace("-appurl-", PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("APP_URL_SHARE", "https://play.google.com/store/apps/details?id=" + mCocos2dxActivity.getApplicationContext().getPackageName()));
                    DialogHelper.showTwitterDialog(mCocos2dxActivity, typeOfMessageFromCC2d, shareAppText, null, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try{
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                }catch(Exception e){}
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                } else if (typeOfMessageFromCC2d.contains("INSTALL_APP_BONUS")) {
                    // The cross-promo list is reloaded before the network check so that
                    // AppConstants.appList is refreshed for onShowInstallApp.
                    AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
                    if (!AppUtils.isNetworkPresent(mCocos2dxActivity)) {
                        bonusStatusFromJava(2);
                        DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.no_internet_txt), new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if(result != null && result){
                                    mCocos2dxActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            }
                        }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                    } else {
                        try {
                            // Created on the UI thread, so the settings fetch delivers its result
                            // here. Results 0 and 1 both stop the spinner, reload the cross-promo
                            // list and show the install dialog.
                            Handler mHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            ((AppActivity)mCocos2dxActivity).onStopProgressDialog();
                                            AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
                                            ((AppActivity)mCocos2dxActivity).onShowInstallApp();
                                            break;
                                        case 1:
                                            ((AppActivity)mCocos2dxActivity).onStopProgressDialog();
                                            AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
                                            ((AppActivity)mCocos2dxActivity).onShowInstallApp();
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            };
                            ((AppActivity)mCocos2dxActivity).onStartProgressDialog(mCocos2dxActivity.getResources().getString(
                                    R.string.checking_newapps), true);
                            // Fetch errors thrown here stop the spinner, report bonus 2 and show
                            // the no-app message.
                            AppApiClient.getInstance(mCocos2dxActivity).fetchPrimaryAppSettings(null, mHandler);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ((AppActivity)mCocos2dxActivity).onStopProgressDialog();
                            bonusStatusFromJava(2);
                            DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.noapp_toinstall_txt), null, mCocos2dxActivity.getString(R.string.ok),"");
                        }
                    }
                } else if (typeOfMessageFromCC2d.contains("VIDEO_AD_BONUS")) {
                    try{
                        AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                    }catch(Exception e){}
                    ((AppActivity)mCocos2dxActivity).onDisplayVideoAd();
                } else if (typeOfMessageFromCC2d.contains("RTUS_BONUS")) {
                    DialogHelper.showRTUSDialog(mCocos2dxActivity, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                try{
                                    AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                }catch(Exception e){}
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(2);
                            }
                        }
                    });
                }
                break;
            }
            case 300: {
                if(mCocos2dxActivity.findViewById(R.id.progress_id).getVisibility() == View.VISIBLE) {
                    mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                }
                break;
            }
            // 388 shares the help screenshot once the network and the storage permission are
            // available; the permission path resumes in onRequestPermissionsResult.
            case 388: {
                if (!AppUtils.isNetworkPresent(mCocos2dxActivity)) {
                    DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.no_internet_txt), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            bonusStatusFromJava(2);
                            if(result != null && result){
                                mCocos2dxActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }
                    }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                } else {
                    // Returns false while the permission dialog is pending, so the share is not
                    // attempted twice.
                    if (((AppActivity)mCocos2dxActivity).checkPermissionWriteExternalStorage()) {
                        ((AppActivity)mCocos2dxActivity).shareHelpScreenShot();
                    }
                }
                break;
            }
            // 488 shares the app without a screenshot requirement; Facebook reuses the last help
            // screenshot file if one exists.
            case 488: {
                if (!AppUtils.isNetworkPresent(mCocos2dxActivity)) {
                    DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.no_internet_txt), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            bonusStatusFromJava(2);
                            if(result != null && result){
                                mCocos2dxActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }
                    }, mCocos2dxActivity.getString(R.string.ok), mCocos2dxActivity.getString(R.string.cancel));
                } else {
                    try {
                        // TWT_SHARE also matches TWT_SHARE_BONUS and similar names, so the first
                        // matching branch in this order wins.
                        if (typeOfMessageFromCC2d.contains("FB_SHARE")) {
                            DialogHelper.showFBDialog(mCocos2dxActivity, typeOfMessageFromCC2d, mHelpFileShare, callbackManager, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if (result) {
                                        try{
                                            AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                        }catch(Exception e){}
                                        bonusStatusFromJava(1);
                                    } else {
                                        bonusStatusFromJava(2);
                                    }
                                }
                            });
                        } else if (typeOfMessageFromCC2d.contains("TWT_SHARE")) {
                            String shareAppText = PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("SHAREAPPTEXT", mCocos2dxActivity.getString(R.string.shareapptext))
                                    + "  -appurl- " + PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("DEFAULTTAG", mCocos2dxActivity.getString(R.string.defaulttag));
                            if (shareAppText.length() > 100) {
                                shareAppText = shareAppText.substring(0, 100);
                            }
                            shareAppText = shareAppText.replace("-appurl-", PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("APP_URL_SHARE", "https://play.google.com/store/apps/details?id=" + mCocos2dxActivity.getApplicationContext().getPackageName()));
                            DialogHelper.showTwitterDialog(mCocos2dxActivity, typeOfMessageFromCC2d, shareAppText, null, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if (result) {
                                        try{
                                            AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                                        }catch(Exception e){}
                                        bonusStatusFromJava(1);
                                    } else {
                                        bonusStatusFromJava(2);
                                    }
                                }
                            });
                        }else if(typeOfMessageFromCC2d.contains("GPLUS_SHARE")) {
                            try{
                                AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                            }catch(Exception e){}
                            AppUtils.onGplusShare(mCocos2dxActivity, null);
                        } else if (typeOfMessageFromCC2d.contains("MAIL_SHARE")) {
                            try{
                                AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                            }catch(Exception e){}
                            // Email text is the share text, the stored app URL, and the stored
                            // GPLUS_TAG or the default tag, separated by spaces.
                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.setType("*/*");
                            email.putExtra(Intent.EXTRA_SUBJECT, "Check it out!!!");
                            email.putExtra(Intent.EXTRA_TEXT, mCocos2dxActivity.getResources().getString(R.string.shareapptext) + " " +
                                    PreferenceStore
                                            .getInstance(mCocos2dxActivity)
                                            .getStringOrDefault("APP_URL_SHARE",
                                                    mCocos2dxActivity.getResources().getString(
                                                            R.string.apphttp_url)) + " " + PreferenceStore
                                            .getInstance(mCocos2dxActivity)
                                            .getStringOrDefault("GPLUS_TAG",
                                                    mCocos2dxActivity.getResources().getString(R.string.defaulttag)));


                            try {
                                // the user can choose the email client
                                startActivity(Intent.createChooser(email, "Share with..."));

                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                }
                break;
            }
            case 824: {
                ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(true);
                break;
            }
            // 858 is the wheel video; its results go to wofStatusFromJava instead of
            // bonusStatusFromJava.
            case 858: {
                if (typeOfMessageFromCC2d.contains("WOF_VIDEO_AD")) {
                    try{
                        AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                    }catch(Exception e){}
                    ((AppActivity)mCocos2dxActivity).onDisplayVideoAd();
                }
                break;
            }
            // 989 runs the exit flow in close.
            case 989: {
                close();
                break;
            }
        }
    }

    /**
     * Shows the cross-promo install list when any apps are loaded. Picking "no" reports bonus 2;
     * picking a market link stores the app id in TRACK_INSTALL, which onResume case 288 checks
     * against installed packages when the user returns. With no apps, it reports bonus 2 and shows
     * the no-app message.
     */
    public void onShowInstallApp(){
        if (null != AppConstants.appList && AppConstants.appList.size() > 0) {
            DialogHelper.showExitCrossPromoListDialog(mCocos2dxActivity, new VarargCallback<String>() {
                @Override
                public void accept(String t, String... rest) {
                    if (t != null && t.length() > 0) {
                        if (t.equalsIgnoreCase("no")) {
                            bonusStatusFromJava(2);
                        } else if (t.contains("market")) {
                            String appId = t.replace("market://details?id=", "");
                            try{
                                Bundle params = new Bundle();
                                params.putString("user_clicked_to_install", ""+appId);
                                AppConstants.facebookLogger.logEvent("user_track_install_bonus", 1, params);
                            }catch(Exception e){}
                            PreferenceStore.getInstance(mCocos2dxActivity).setString("TRACK_INSTALL", appId);
                        }
                    }
                }
            },true);
        }else{
            try{
                AppConstants.facebookLogger.logEvent("user_install_bonus_no_app", 1);
            }catch(Exception e){}
            bonusStatusFromJava(2);
            DialogHelper.showMDialog(mCocos2dxActivity, mCocos2dxActivity.getString(R.string.noapp_toinstall_txt), null, mCocos2dxActivity.getString(R.string.ok),"");
        }
    }



    /**
     * Exit flow. Offline it goes straight to the plain exit dialog. Online it shows a cross-promo
     * list when more than one app is loaded, otherwise a single random promo. Answering yes
     * releases SDK resources and calls nativeExitCallBack(1); other answers call
     * nativeExitCallBack(0), and "rate" in the plain dialog opens the store page instead.
     */
    public void close() {
        boolean defaultExit = false;
        if(mCocos2dxActivity.findViewById(R.id.progress_id).getVisibility() == View.VISIBLE) {
            mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
        }
        if(!AppUtils.isNetworkPresent(mCocos2dxActivity)) {
            defaultExit = true;
        } else {
            AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
            // More than one app shows the list; zero or one goes to the single-app branch below.
            if (null != AppConstants.appList && AppConstants.appList.size() > 1) {
                DialogHelper.showExitCrossPromoListDialog(mCocos2dxActivity, new VarargCallback<String>() {
                    @Override
                    public void accept(String t, String... rest) {
                        if (t != null && t.length() > 0) {
                            if (t.equalsIgnoreCase("yes")) {
                                try{
                                    AppUtils.onDestroy(mCocos2dxActivity);
                                    mBannerController.destroyAds();
                                    if (mOpenIabHelper != null) mOpenIabHelper.dispose();
                                    mOpenIabHelper = null;
                                }catch(Exception e){}
                                nativeExitCallBack(1);
                            } else {
                                nativeExitCallBack(0);
                            }
                        }
                    }
                },false);
            } else {
                // falls back to the plain exit dialog if the single promo dialog cannot be shown
                defaultExit = true;
                try {
                    // With one app, randInt(0, 0) picks index 0. With an empty list, get throws;
                    // with a null list, size throws; either way the catch leaves defaultExit true.
                    CrossPromoApp crossPromoApp = AppConstants.appList.get(AppUtils.randInt(0, AppConstants.appList.size() - 1));
                    DialogHelper.showExitCrossPromoDialog(mCocos2dxActivity, crossPromoApp, new VarargCallback<String>() {
                        @Override
                        public void accept(String t, String... rest) {
                            if (t != null && t.length() > 0) {
                                if (t.equalsIgnoreCase("yes")) {
                                    try{
                                        AppUtils.onDestroy(mCocos2dxActivity);
                                        if (mOpenIabHelper != null) mOpenIabHelper.dispose();
                                        mOpenIabHelper = null;
                                    }catch(Exception e){}
                                    nativeExitCallBack(1);
                                } else {
                                    nativeExitCallBack(0);
                                }
                            }
                        }
                    });
                    // Reached only when the promo dialog was shown, which cancels the plain exit
                    // dialog.
                    defaultExit = false;
                } catch (Exception e) {
                }
            }
        }
        if(defaultExit) {
            DialogHelper.showExitDialog(mCocos2dxActivity, new VarargCallback<String>() {
                @Override
                public void accept(String t, String... rest) {
                    if (t != null && t.length() > 0) {
                        if (t.equalsIgnoreCase("yes")) {
                            try{
                                AppUtils.onDestroy(mCocos2dxActivity);
                                if (mOpenIabHelper != null) mOpenIabHelper.dispose();
                                mOpenIabHelper = null;
                            }catch(Exception e){}
                            nativeExitCallBack(1);
                        } else if (t.equalsIgnoreCase("rate")) {
                            String appPackageName = mCocos2dxActivity.getApplicationContext().getPackageName();
                            try {
                                mCocos2dxActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                mCocos2dxActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        } else {
                            nativeExitCallBack(0);
                        }
                    }
                }
            });
        }

    }

    /**
     * Logs the current level and puzzle index, then asks AppUtils for an interstitial unless the
     * FULLSCREEN_ADREMOVE preference is set.
     */
    public void onDisplayInterstitial(boolean bonusFullscreenAd) {
        try{
            Bundle params = new Bundle();
            params.putString("user_level", "" + PreferenceStore.getInstance(mCocos2dxActivity).getInt("CURRENT_PUZZLE_LEVEL"));
            params.putString("user_puzzle", "" + PreferenceStore.getInstance(mCocos2dxActivity).getInt("CURRENT_PUZZLE_INDEX"));
            AppConstants.facebookLogger.logEvent("user_game_stat", params);
        }catch(Exception e){}
        if(!PreferenceStore.getInstance(AppActivity.this).getBooleanOrDefault("FULLSCREEN_ADREMOVE", false)) {
            AppUtils.onRequestToShowInterstitialAd(mCocos2dxActivity);
        }
    }

    /**
     * Each of these four methods returns true only when its network started a video, and false
     * when none was ready or it threw. onDisplayVideoAd calls them by name through reflection, so
     * they must stay public, take no arguments and return boolean.
     */
    public boolean startappads() {
        boolean status = false;
        try {
            // The listener is set again on each call; on completion it reports 1 to the wheel for
            // code 858 and to the bonus otherwise.
            mStartAppAdRewardedVideo.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    if (typeOfCallFromCC2d == 858) {
                        wofStatusFromJava(1);
                    } else {
                        bonusStatusFromJava(1);
                    }
                }
            });
            // Shows only when the loaded ad is a rewarded video and is ready; otherwise status
            // stays false.
            if (mStartAppAdRewardedVideo.getType() == Ad.AdType.REWARDED_VIDEO && mStartAppAdRewardedVideo.isReady()) {
                mStartAppAdRewardedVideo.showAd();
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    public boolean vungle() {
        boolean status = false;
        try {
            // Vungle's completion is reported by vungleListener.onAdEnd.
            if (((AppActivity)mCocos2dxActivity).vunglePub.isAdPlayable()) {
                ((AppActivity)mCocos2dxActivity).vunglePub.playAd(((AppActivity)mCocos2dxActivity).globalAdConfig);
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
        }
        return status;
    }
    public boolean unityads() {
        boolean status = false;
        try {
            // Unity's completion is reported by mIUnityAdsListener.onUnityAdsFinish.
            if (UnityAds.isReady()) {
                UnityAds.show(mCocos2dxActivity);
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }
    public boolean chartboost() {
        boolean status = false;
        try {
            // Uses the same location cached in setVideoAds; completion is reported by the
            // Chartboost delegate.
            if (Chartboost.hasRewardedVideo("Level Complete")) {
                Chartboost.showRewardedVideo("Level Complete");
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Tries the video networks in the order given by VIDEO_AD_ORDER (stored value or resource
     * default), stopping at the first that starts a video. If none starts, the no-video dialog
     * reports 3 and shows an interstitial. A name that cannot be invoked ends the loop with a
     * fixed Vungle, Chartboost, Unity fallback chain.
     */
    public void onDisplayVideoAd() {
        AppUtils.onGlobalEventHandle(mCocos2dxActivity);
        try {
            // each entry names one of the ad network methods above, called by reflection
            String[] adNetworkCallOrder = (PreferenceStore.getInstance(mCocos2dxActivity).getStringOrDefault("VIDEO_AD_ORDER", mCocos2dxActivity.getString(R.string.video_ad_order))).split("-");
            Boolean adCalledStatus = false;
            for(int i=0;i<adNetworkCallOrder.length;i++) {
                try {
                    // getMethod finds only public no-argument methods, so a name with no such
                    // method throws and moves to the fallback chain below.
                    adCalledStatus = (Boolean) AppActivity.class.getMethod(adNetworkCallOrder[i]).invoke(this);
                    if(adCalledStatus) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (((AppActivity)mCocos2dxActivity).vunglePub.isAdPlayable()) {
                            ((AppActivity)mCocos2dxActivity).vunglePub.playAd(((AppActivity)mCocos2dxActivity).globalAdConfig);
                        } else if (Chartboost.hasRewardedVideo("Level Complete")) {
                            Chartboost.showRewardedVideo("Level Complete");
                        } else if (UnityAds.isReady()) {
                            UnityAds.show(mCocos2dxActivity);
                        } else {
                            DialogHelper.showMDialog(mCocos2dxActivity, AppUtils.getNoVideoAdWarning(mCocos2dxActivity), new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if (typeOfCallFromCC2d == 858) {
                                        ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(true);
                                        wofStatusFromJava(3);
                                    } else {
                                        ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(false);
                                        bonusStatusFromJava(3);
                                    }
                                }
                            }, mCocos2dxActivity.getString(R.string.ok),"");
                        }
                    } catch (Exception ex) {
                        DialogHelper.showMDialog(mCocos2dxActivity, AppUtils.getNoVideoAdWarning(mCocos2dxActivity), new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (typeOfCallFromCC2d == 858) {
                                    ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(true);
                                    wofStatusFromJava(3);
                                } else {
                                    ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(false);
                                    bonusStatusFromJava(3);
                                }
                            }
                        }, mCocos2dxActivity.getString(R.string.ok),"");
                    }
                    adCalledStatus = true; // the fallback above has answered: no second warning
                    break;
                }
            }
            // False here means every listed network returned false, so the warning dialog is shown
            // once.
            if(!adCalledStatus) {
                DialogHelper.showMDialog(mCocos2dxActivity, AppUtils.getNoVideoAdWarning(mCocos2dxActivity), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (typeOfCallFromCC2d == 858) {
                            ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(true);
                            wofStatusFromJava(3);
                        } else {
                            ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(false);
                            bonusStatusFromJava(3);
                        }
                    }
                }, mCocos2dxActivity.getString(R.string.ok),"");
            }
        } catch (Exception e) {
            DialogHelper.showMDialog(mCocos2dxActivity, AppUtils.getNoVideoAdWarning(mCocos2dxActivity), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (typeOfCallFromCC2d == 858) {
                        ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(true);
                        wofStatusFromJava(3);
                    } else {
                        ((AppActivity)mCocos2dxActivity).onDisplayInterstitial(false);
                        bonusStatusFromJava(3);
                    }
                }
            }, mCocos2dxActivity.getString(R.string.ok),"");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.onStart(mCocos2dxActivity);
    }

    /**
     * Sends each activity result to its consumer. Request 1239 is the Fortumo payment, other codes
     * go to the OpenIab helper when it exists, and every result is also passed to Facebook, the
     * Twitter login button and the notifications manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 343 goes only to the superclass.
        if (requestCode == 343) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            try {
                if (requestCode == 1239) {
                    if (resultCode == RESULT_OK) {
                        PaymentResponse pResponse = new PaymentResponse(data);
                        // Statuses 1 and 2 set the coin balance from the credit amount, for
                        // example "250" gives 250; status 3 sets -11. onResume case 188 reports
                        // any balance above 0 and reports 2 otherwise.
                        switch (pResponse.getBillingStatus()) {
                            case 1:
                                BillingProducts.coinBalance = Integer.parseInt(pResponse.getCreditAmount());
                                break;
                            case 2:
                                BillingProducts.coinBalance = Integer.parseInt(pResponse.getCreditAmount());
                                break;
                            case 3:
                                BillingProducts.coinBalance = -11;
                                break;
                        } // end switch
                    } // end if resultCode
                    super.onActivityResult(requestCode, resultCode, data);
                } else if (mOpenIabHelper != null) {
                    mOpenIabHelper.handleActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        // These run for every request code, after the billing handling above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(mTwitterLoginButton != null){
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        NotificationsManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases AppUtils resources, the IAB helper and both local receivers. Everything is inside
     * one try, so an exception stops the remaining cleanup silently.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        try{
            AppUtils.onDestroy(mCocos2dxActivity);
            super.onDestroy();
            if (mOpenIabHelper != null) mOpenIabHelper.dispose();
            mOpenIabHelper = null;
            if (mMyTweetResultReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mMyTweetResultReceiver);
                mMyTweetResultReceiver = null;
            }
            if (mCrossPromoStatusReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mCrossPromoStatusReceiver);
                mCrossPromoStatusReceiver = null;
            }
        }catch(Exception e){}
    }

    /**
     * These native methods carry results back to the game: nativeExitCallBack gets 1 to exit and 0
     * to stay; the status methods get 1 for success, 2 for cancel or failure, 3 when no video was
     * available, and 0 from some onResume paths. purchaseStatusFromJava can also get a positive
     * coin count from onResume case 188.
     */
    public static native void nativeAlertCallBack(int type);

    public static native void nativeExitCallBack(int type);

    public static native void purchaseStatusFromJava(int type);

    public static native void bonusStatusFromJava(int type);

    public static native void wofStatusFromJava(int type);

    /**
     * Created in setUpIAB; null before setup and after disposal in close or onDestroy, which is
     * why callers check it.
     */
    OpenIabHelper mOpenIabHelper;

    /**
     * After setup, caches the SkuDetails for the five coin SKUs and consumes one owned coin pack.
     * When no pack is owned, it runs the coin tally and hides the progress overlay.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                addpreviouscoin = 0;
                // SKUs are package + ".coin1" through package + ".coin5".
                for (int iProd = 1; iProd <= 5; iProd++) {
                    String purchasePack = mCocos2dxActivity.getApplicationContext().getPackageName() + ".coin" + iProd;
                    Purchase purchase = inventory.getPurchase(purchasePack);
                    try {
                        // Only the first details seen per SKU are cached; mConsumeFinishedListener
                        // uses them to log the purchase price.
                        if (!mypriceMap.containsKey(purchasePack)) {
                            mypriceMap.put(purchasePack, inventory.getSkuDetails(purchasePack));
                        }
                    } catch (Exception ex) {}

                    if (purchase != null) {
                        mOpenIabHelper.consumeAsync(inventory.getPurchase(purchasePack), new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if (!result.isFailure()) {
                                    try {
                                        if (purchase.getSku().contains("coin1")) {
                                            // The stored CoinN_Amount overrides the
                                            // BillingProducts amount for that SKU; for example, a
                                            // stored Coin2_Amount of 500 adds 500 for a coin2
                                            // purchase.
                                            addpreviouscoin = addpreviouscoin + PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin1_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                        } else if (purchase.getSku().contains("coin2")) {
                                            addpreviouscoin = addpreviouscoin + PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin2_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                        } else if (purchase.getSku().contains("coin3")) {
                                            addpreviouscoin = addpreviouscoin + PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin3_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                        } else if (purchase.getSku().contains("coin4")) {
                                            addpreviouscoin = addpreviouscoin + PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin4_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                        } else if (purchase.getSku().contains("coin5")) {
                                            addpreviouscoin = addpreviouscoin + PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin5_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        // Returns after starting one consumption, so only the first owned pack is
                        // consumed per query and the rest of the handler does not run.
                        return;
                    }
                }
                if (addpreviouscoin > 0) {
                    // Shows the total coins added and stores it as TOTAL_COIN_COUNT.
                    final String apptxt = "Your purchased coin successfully added now!!!\n" + addpreviouscoin + " Coin.";
                    PreferenceStore.getInstance(mCocos2dxActivity).setInt("TOTAL_COIN_COUNT", addpreviouscoin);
                    DialogHelper.showMDialog(mCocos2dxActivity, apptxt, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                        }
                    }, mCocos2dxActivity.getString(R.string.ok), "");
                }
                mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };


    /**
     * Runs after a coin purchase is consumed. For code 188 a failure shows the error; a coin SKU
     * reports purchase status 1, clears the operation code and logs the purchase with its cached
     * price details. The progress overlay is hidden at the end except when the failure path has
     * already returned.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            switch (typeOfCallFromCC2d) {
                case 188: {
                    if (result.isFailure()) {
                        complain(mCocos2dxActivity.getResources().getString(R.string.iapuperror));
                        return;
                    } else if (purchase.getSku().contains("coin")) {
                        purchaseStatusFromJava(1);
                        // Clearing the code stops onResume case 188 from reporting this purchase a
                        // second time.
                        typeOfCallFromCC2d = 0;
                        try {
                            // The price lookup key is the package name, a dot and the purchase
                            // SKU.
                            String packName = mCocos2dxActivity.getApplicationContext().getPackageName() + "." + purchase.getSku();
                            if (null != mypriceMap && mypriceMap.containsKey(packName)) {
                                final SkuDetails mypricedetail = mypriceMap.get(packName);
                                Bundle params = new Bundle();
                                try {
                                    int userCount = 0;
                                    if (purchase.getSku().contains("coin1")) {
                                        userCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin1_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                    } else if (purchase.getSku().contains("coin2")) {
                                        userCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin2_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                    } else if (purchase.getSku().contains("coin3")) {
                                        userCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin3_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                    } else if (purchase.getSku().contains("coin4")) {
                                        userCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin4_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                    } else if (purchase.getSku().contains("coin5")) {
                                        userCount = PreferenceStore.getInstance(AppActivity.this).getIntOrDefault("Coin5_Amount", BillingProducts.coinAmounts.get(purchase.getSku()));
                                    }
                                    params.putInt("user_purchased_coin", userCount);
                                } catch (Exception e) {
                                }
                                params.putString("fb_content_type", mypricedetail.b());
                                params.putString("fb_content_id", purchase.getSku());
                                AppConstants.facebookLogger.logPurchase(BigDecimal.valueOf(mypricedetail.c()), Currency.getInstance(mypricedetail.d()), params);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);

            Log.d(TAG, "End consumption flow.");
        }
    };


    /**
     * Details cache keyed by package + ".coinN", filled by the inventory listener.
     */
    public Map<String, SkuDetails> mypriceMap = new HashMap<String, SkuDetails>();


    /**
     * Refuses failed purchases and purchases whose payload does not match devpayload, with an
     * error dialog that reports status 2; accepted coin purchases are consumed next through
     * mConsumeFinishedListener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                complain(mCocos2dxActivity.getResources().getString(R.string.iapuperror));
                return;
            }

            else if (!verifyDeveloperPayload(purchase)) {
                complain(mCocos2dxActivity.getResources().getString(R.string.iapuperror));
                return;
            }

            else if (purchase.getSku().contains("coin")) {
                Log.d(TAG, "Purchase is coin. Starting coin consumption.");
                mOpenIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };


    /**
     * Starts a Google purchase for the given SKU with a fresh payload and request code 10001. It
     * returns false only when the launch throws, and the caller then shows the IAB warning. The
     * result arrives through onActivityResult and mPurchaseFinishedListener.
     */
    public boolean onPerformBuyAction(String command) {
        boolean buyStatus = false;
        try {
            // The Fortumo balance is cleared and the pending SKU recorded before the flow starts.
            BillingProducts.coinBalance = 0;
            BillingProducts.pendingSku = command;


            Log.d(TAG, "Launching purchase flow for gas.");
            devpayload = AppUtils.getRandomSessionString();
            mOpenIabHelper.launchPurchaseFlow(mCocos2dxActivity, BillingProducts.pendingSku, 10001, mPurchaseFinishedListener, devpayload);
            buyStatus = true;
        } catch (Exception e) {
        }
        return buyStatus;
    }

    /**
     * Shared Vungle instance, initialised in setVideoAds with the stored or default app id.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    AdConfig globalAdConfig;

    /**
     * Only onAdEnd acts: it reports 1 on the UI thread, to the wheel for code 858 and to the bonus
     * otherwise, whenever an ad ends.
     */
    private final EventListener vungleListener = new EventListener() {
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        }

        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdUnavailable(String reason) {
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        }

        @Override
        public void onAdEnd(boolean wasCallToActionClicked, boolean isCompletedView) {

            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (typeOfCallFromCC2d == 858) {
                        wofStatusFromJava(1);
                    } else {
                        bonusStatusFromJava(1);
                    }
                }
            });
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.onStop(mCocos2dxActivity);
    }

    /**
     * Records the timezone, logs game-finished state, resumes ads, then on the UI thread reports
     * results of flows that left the app, keyed by the operation code. For codes without a case it
     * only hides the progress overlay.
     */
    @Override
    public void onResume() {
        AppConstants.currentActivity = this;
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // The timezone id is stored under the user-timezone key as well as logged.
            PreferenceStore.getInstance(mCocos2dxActivity).setString(AppConstants.userTimeZoneKey, timeZone.getID());
            Bundle params = new Bundle();
            params.putString("user_timezone_display_name", "" + timeZone.getDisplayName());
            params.putString("user_timezone_id", "" + timeZone.getID());
            AppConstants.facebookLogger.logEvent("user_timezone", params);
        } catch (Exception e) {
        }
        try {
            if (PreferenceStore.getInstance(AppActivity.this).getBoolean("USER_FINISHED_GAME")) {
                AppConstants.facebookLogger.logEvent("user_finished_game", 1);
            }
        } catch (Exception e) {
        }
        mBannerController.resumeAds();
        super.onResume();
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.onResume(mCocos2dxActivity);
                switch (typeOfCallFromCC2d) {
                    case 144: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        bonusStatusFromJava(1);
                        break;
                    }
                    case 188: {
                        // Google purchases, when not on Fortumo and setup is done, are reported by
                        // the consume listener, so nothing is sent here.
                        if (!PreferenceStore.getInstance(AppActivity.this).getBoolean("FORTUMO_ENABLED") && setupDone) {
                            break;
                        }
                        // A positive Fortumo balance is sent as the status value and then set to
                        // -11, so a later resume sends 2 instead of reporting the coins again.
                        if (BillingProducts.coinBalance > 0) {
                            purchaseStatusFromJava(BillingProducts.coinBalance);
                            BillingProducts.coinBalance = -11;
                        } else {
                            purchaseStatusFromJava(2);
                        }
                        break;
                    }
                    case 244: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        bonusStatusFromJava(1);
                        break;
                    }
                    case 288: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        // A Twitter fallback was taken: close the Twitter dialog and grant the
                        // bonus.
                        if (typeOfMessageFromCC2d.contains("TWT_FOLLOW_BONUS_FALLBACK")
                                || typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS_FALLBACK")) {
                            if (DialogHelper.getCurrentDialog() != null && DialogHelper.getCurrentDialogName() != null && DialogHelper.getCurrentDialogName().equalsIgnoreCase("showTwitterDialog") && DialogHelper.getCurrentDialog().isShowing()) {
                                DialogHelper.getCurrentDialog().dismiss();
                            }
                            bonusStatusFromJava(1);
                        } else if (!typeOfMessageFromCC2d.contains("TWT_FOLLOW_BONUS")
                                && !typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS")
                                && !typeOfMessageFromCC2d.contains("FB_LIKE_BONUS")
                                && !typeOfMessageFromCC2d.contains("FB_SHARE_BONUS")
                                && !typeOfMessageFromCC2d.contains("RTUS_BONUS")) {
                            if (typeOfMessageFromCC2d.contains("INSTALL_APP")) {
                                // The bonus counts only if the package stored in TRACK_INSTALL now
                                // appears in the installed-package list; either way the tracked id
                                // is cleared.
                                if (AppUtils.getPkgAppsList(mCocos2dxActivity, true).contains(PreferenceStore.getInstance(mCocos2dxActivity).getString("TRACK_INSTALL"))) {
                                    try {
                                        Bundle params = new Bundle();
                                        params.putString("user_clicked_to_install", "" + PreferenceStore.getInstance(mCocos2dxActivity).getString("TRACK_INSTALL"));
                                        AppConstants.facebookLogger.logEvent("user_track_install_bonus", params);
                                    } catch (Exception e) {
                                    }
                                    PreferenceStore.getInstance(mCocos2dxActivity).setString("TRACK_INSTALL", "");
                                    bonusStatusFromJava(1);
                                } else {
                                    try {
                                        Bundle params = new Bundle();
                                        params.putString("user_clicked_and_not_install", "" + PreferenceStore.getInstance(mCocos2dxActivity).getString("TRACK_INSTALL"));
                                        AppConstants.facebookLogger.logEvent("user_track_install_bonus", params);
                                    } catch (Exception e) {
                                    }
                                    PreferenceStore.getInstance(mCocos2dxActivity).setString("TRACK_INSTALL", "");
                                    bonusStatusFromJava(2);
                                }
                            } else if (!typeOfMessageFromCC2d.contains("VIDEO")) {
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(0);
                            }
                        }
                        break;
                    }
                    case 388: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        // Help-share fallback closes the Twitter dialog and reports 1; email
                        // reports 0, other non-dialog shares report 1.
                        if (typeOfMessageFromCC2d.contains("TWT_SHARE_HELP_FALLBACK")) {
                            if (DialogHelper.getCurrentDialog() != null && DialogHelper.getCurrentDialogName() != null && DialogHelper.getCurrentDialogName().equalsIgnoreCase("showTwitterDialog") && DialogHelper.getCurrentDialog().isShowing()) {
                                DialogHelper.getCurrentDialog().dismiss();
                            }
                            bonusStatusFromJava(1);
                        } else if (!typeOfMessageFromCC2d.contains("TWT_SHARE_HELP")
                                && !typeOfMessageFromCC2d.contains("FB_SHARE_HELP")) {
                            if (!typeOfMessageFromCC2d.contains("MAIL")) {
                                bonusStatusFromJava(1);
                            } else {
                                bonusStatusFromJava(0);
                            }
                        }
                        break;
                    }
                    case 858: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        // The wheel reports 1 unless a wheel video was requested, in which case 0
                        // here and the ad listener reports completion.
                        if (!typeOfMessageFromCC2d.contains("WOF_VIDEO_AD")) {
                            wofStatusFromJava(1);
                        } else {
                            wofStatusFromJava(0);
                        }
                        break;
                    }
                    default: {
                        mCocos2dxActivity.findViewById(R.id.progress_id).setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        });
        mStartAppAdRewardedVideo.onResume();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // Clearing currentActivity marks the app as not in the foreground for code that reads
        // AppConstants.
        AppConstants.currentActivity = null;
        mBannerController.pauseAds();
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.onPause(mCocos2dxActivity);
            }
        });
        super.onPause();
        mStartAppAdRewardedVideo.onPause();
    }

    /**
     * Only onUnityAdsFinish acts: it reports 1 on the UI thread, to the wheel for code 858 and to
     * the bonus otherwise, whatever the finish state.
     */
    private final IUnityAdsListener mIUnityAdsListener = new IUnityAdsListener() {

        @Override
        public void onUnityAdsReady(String zoneId) {

        }

        @Override
        public void onUnityAdsStart(String zoneId) {

        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (typeOfCallFromCC2d == 858) {
                        wofStatusFromJava(1);
                    } else {
                        bonusStatusFromJava(1);
                    }
                }
            });
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    };

    /**
     * Reports a completed Chartboost rewarded video and caches the next one at the same location.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            if (typeOfCallFromCC2d == 858) {
                wofStatusFromJava(1);
            } else {
                bonusStatusFromJava(1);
            }
            Chartboost.cacheRewardedVideo("Level Complete");
        }
    };

    /**
     * Status 4, also the default when the extra is absent, and status 5 both reload the
     * cross-promo list; other values are ignored.
     */
    private class CrossPromoStatusReceiver extends BroadcastReceiver {
        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getIntExtra("com.pelrano.quiz.STATUS",4)){
                case 4:
                    AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
                    break;
                case 5:
                    AppUtils.onLoadCrossPromotion(mCocos2dxActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles tweet composer upload broadcasts. Success for a bonus share (288) or help share
     * (388) closes the Twitter dialog, logs the message and reports bonus 1. Failure for those
     * operations renames the message to its fallback and opens the share intent; onResume then
     * grants the bonus when the user returns.
     */
    public class MyTweetResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                Log.e("Tweet", "UPLOAD_SUCCESS");

                if ((typeOfCallFromCC2d==288 && typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS")) || (typeOfCallFromCC2d==388 && typeOfMessageFromCC2d.contains("TWT_SHARE_HELP"))) {
                    if (DialogHelper.getCurrentDialog() != null && DialogHelper.getCurrentDialogName() != null && DialogHelper.getCurrentDialogName().equalsIgnoreCase("showTwitterDialog") && DialogHelper.getCurrentDialog().isShowing()) {
                        DialogHelper.getCurrentDialog().dismiss();
                    }
                    if(typeOfCallFromCC2d==288 && typeOfMessageFromCC2d.contains("TWT_SHARE_BONUS")) {
                        try {
                            AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                        } catch (Exception e) {
                        }
                    }
                    if(typeOfCallFromCC2d==388 && typeOfMessageFromCC2d.contains("TWT_SHARE_HELP")){
                        try{
                            AppConstants.facebookLogger.logEvent(typeOfMessageFromCC2d, 1);
                        }catch(Exception e){}
                    }
                    bonusStatusFromJava(1);

                }

            } else {
                // Assumes the failure broadcast carries extras; the retry intent is read but not
                // used below.
                Intent retryIntent = intent.getExtras()
                        .getParcelable("EXTRA_RETRY_INTENT");
                if (typeOfCallFromCC2d == 288
                        && typeOfMessageFromCC2d
                        .contains("TWT_SHARE_BONUS")) {
                    typeOfMessageFromCC2d = "TWT_SHARE_BONUS_FALLBACK";
                    AppUtils.onTwitterShare(mCocos2dxActivity, null);
                } else if (typeOfCallFromCC2d == 388
                        && typeOfMessageFromCC2d
                        .contains("TWT_SHARE_HELP")) {
                    typeOfMessageFromCC2d = "TWT_SHARE_HELP_FALLBACK";
                    // The help-share fallback re-attaches the last help screenshot; the
                    // bonus-share fallback shares without a file.
                    AppUtils.onTwitterShare(mCocos2dxActivity, mHelpFileShare);
                }
            }
        }
    }
}
