/*
 * Each test launches the activity through Host and may first store values with host.set. It then
 * sends a game call made of a number and a name, taps views found by their resource name, presses
 * back, and checks the dialog shown, the next started intent and host.callbacks(). The checks
 * expect callbacks() to give only the calls made since it was last read: one test reads
 * bonusStatusFromJava(2) twice after two separate closes. The Twitter session and the twitter4j
 * property are process-wide, and only the signed-in tests set them.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppUtils;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's Google+, Facebook and Twitter calls (288 bonus, 488 share), signed out as the stand-ins are, and signed in by a test. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallsTest {
    /**
     * A new Host for every test, since JUnit makes a new test instance for each test method.
     */
    private final Host host = new Host();

    /**
     * Takes the next activity start off the shadow application's queue, so each call uses one up;
     * null when nothing was started.
     */
    Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    /**
     * Looked up again on every call, so after a further game call it is the dialog that call
     * opened.
     */
    Dialog dialog() {
        return host.showingDialog();
    }

    /**
     * Reads a view's text in the current dialog; an id the dialog lacks gives a
     * NullPointerException.
     */
    String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * A test's own sign-in; twitter4j is pointed at a closed local port, so a post or follow fails at once.
     * Robolectric (SDK 35) cannot decode an image file for ImageView.setImageURI, so the icon folder is made
     * unwritable: the composer then shows no icon, as on a device whose storage cannot be written.
     */
    void signInToTwitter() throws Exception {
        // A plain file under that name stops a folder of the same name from being made;
        // createNewFile just returns false when the file already exists.
        new File(AppUtils.getRootFolder(), "." + AppUtils.stringHelper.generate(host.app.getPackageName())).createNewFile();
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:1/");
        // Any token pair will do, as every request goes to the closed port.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("token", "secret")));
    }

    /**
     * Registers the composer for plain-text shares in the shadow package manager; the signed-in
     * tests show that both fallbacks change once it is there.
     */
    void installTwitterApp() throws Exception {
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Android adds CATEGORY_DEFAULT to an implicit intent passed to startActivity, so a filter
        // without it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(composer, filter);
    }

    @After
    public void tearDown() {
        // Cleared after each test so that a later test in the same process does not inherit the
        // closed port.
        System.clearProperty("twitter4j.restBaseURL");
    }

    @Test
    public void googlePlusShareOpensGooglePlusAndTheBonusComesOnReturn() {
        host.launch();
        host.set("APP_URL_SHARE", "https://apps.example/quiz");
        host.game(288, "GPLUS_SHARE_BONUS");
        Intent share = started();
        assertEquals("com.google.android.apps.plus", share.getPackage());
        assertEquals(host.app.getString(R.string.sharegplushelptxt) + " " + host.app.getString(R.string.defaulttag) + " https://apps.example/quiz",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Only the return with back yields bonusStatusFromJava(1); the 488 share that follows
        // opens the same app.
        host.back();
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
        host.game(488, "GPLUS_SHARE");
        assertEquals("com.google.android.apps.plus", started().getPackage());
    }

    @Test
    public void facebookLikeSignedOutShowsTheLoginAndClosingGivesTwo() {
        host.launch();
        host.game(288, "FB_LIKE_BONUS");
        Dialog fb = dialog();
        assertEquals(host.app.getString(R.string.fb_login_message), text(R.id.fbmessage));
        assertEquals(View.GONE, fb.findViewById(R.id.like_view).getVisibility());
        // The login tap leaves the dialog open and sends no callback; only closing it reports 2.
        host.tap("fb_login_button");
        assertTrue(fb.isShowing());
        assertEquals("", host.callbacks());
        host.tap("cancelfb");
        assertFalse(fb.isShowing());
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
    }

    @Test
    public void facebookShareSignedOutClosingGivesTwo() {
        host.launch();
        // Both the bonus and the plain share report 2 on close, and neither starts an activity, as
        // the final null check shows.
        host.game(288, "FB_SHARE_BONUS");
        host.tap("cancelfb");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        host.game(488, "FB_SHARE");
        assertEquals(host.app.getString(R.string.fbshare_dialog_message), text(R.id.fbmessage));
        host.tap("cancelfb");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        assertNull(started());
    }

    @Test
    public void twitterFollowSignedOutFailedSignInOrCloseGivesTwo() {
        host.launch();
        host.game(288, "TWT_FOLLOW_BONUS");
        Dialog twitter = dialog();
        assertEquals(View.VISIBLE, twitter.findViewById(R.id.login_button).getVisibility());
        // A failed sign-in closes the dialog and reports 2, as closing does for the second call.
        host.tap("login_button");
        assertFalse(twitter.isShowing());
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        host.game(288, "TWT_FOLLOW_BONUS");
        host.tap("twit__composer_close");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
    }

    @Test
    public void twitterShareSignedOutHidesTheComposerAndClosingGivesTwo() {
        host.launch();
        host.game(288, "TWT_SHARE_BONUS");
        // Signed out, both the 288 bonus and the 488 share report bonusStatusFromJava(2), here
        // through close and through the login tap.
        assertEquals(View.GONE, dialog().findViewById(R.id.twit__post_tweet).getVisibility());
        host.tap("twit__composer_close");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        host.game(488, "TWT_SHARE");
        host.tap("login_button");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
    }

    @Test
    public void twitterShareSignedInBuildsTheTextAndFallsBackToTheTwitterApp() throws Exception {
        signInToTwitter();
        host.launch();
        host.set("APP_URL_SHARE", "https://apps.example/quiz");
        host.game(488, "TWT_SHARE");
        // Two spaces come before the link and one before the tag; the fallback share text further
        // down has one space and no tag.
        assertEquals(host.app.getString(R.string.shareapptext) + "  https://apps.example/quiz " + host.app.getString(R.string.defaulttag),
                text(R.id.twit__edit_tweet));
        host.tap("twit__composer_close");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());

        // the text is cut to 100 before the link goes in, so a long text loses -appurl-
        String longText = new String(new char[120]).replace('\0', 'q');
        host.set("SHAREAPPTEXT", longText);
        host.game(288, "TWT_SHARE_BONUS");
        assertEquals(longText.substring(0, 100), text(R.id.twit__edit_tweet));
        EditText tweet = dialog().findViewById(R.id.twit__edit_tweet);
        tweet.setText("");
        // An empty tweet posts nothing and raises no toast.
        host.tap("twit__post_tweet");
        assertEquals(0, ShadowToast.shownToastCount());

        // the post fails: the Twitter app's share is the fallback, a toast when it is missing
        tweet.setText("my tweet");
        // A non-empty tweet is posted and fails on the closed port; with no Twitter app, the
        // fallback shows this toast.
        host.tap("twit__post_tweet");
        assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
        installTwitterApp();
        host.tap("twit__post_tweet");
        Intent share = started();
        assertEquals("com.twitter.android", share.getComponent().getPackageName());
        // The fallback uses the shareapptext resource and the link, not the typed "my tweet" or
        // the SHAREAPPTEXT value set above.
        assertEquals(host.app.getString(R.string.shareapptext) + " https://apps.example/quiz", share.getStringExtra(Intent.EXTRA_TEXT));
        Dialog composer = dialog();
        // The composer stays up while the Twitter app is open; back closes it and reports 1.
        host.back();
        assertFalse(composer.isShowing());
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
    }

    @Test
    public void twitterFollowSignedInFallsBackToTheProfileAndGivesOneOnReturn() throws Exception {
        signInToTwitter();
        host.launch();
        host.set("TWITTER_USER", "quizmaker");
        host.game(288, "TWT_FOLLOW_BONUS");
        assertEquals("twitter://user?screen_name=quizmaker", started().getDataString());
        // The progress view stays shown while the profile is open.
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.progress_id).getVisibility());
        host.back();
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
        installTwitterApp();
        host.game(288, "TWT_FOLLOW_BONUS");
        // With the app installed, the fallback names ProfileActivity instead.
        assertEquals("com.twitter.android.ProfileActivity", started().getComponent().getClassName());
    }
}
