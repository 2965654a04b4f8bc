/*
 * Robolectric tests that call DialogHelper and AppUtils directly on a launched activity instead of
 * through game calls. Dialog callbacks append to one shared list in the order they fire, so each
 * check reads the index its dialog should have filled. They cover subscribe validation, app
 * sharing, the internet, message, exit and rate dialogs, the cross-promo list, the installation
 * file, session strings, the interstitial countdown and the store company link.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppConstants;
import com.talnodex.games.util.AppUtils;
import com.talnodex.games.util.CrossPromoApp;
import com.talnodex.games.util.DialogHelper;
import com.talnodex.games.util.InstallationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Host host = new Host();
    /**
     * Holds every callback result in a test, in firing order. The final check compares the whole
     * list.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * A promo with a web link and an empty icon URL, so its action button starts a view of that
     * link.
     */
    private final CrossPromoApp promo = new CrossPromoApp("Flag Quiz", "Get", "http://games.example/flags", "", "Open", "Flags");

    /**
     * Sets a field in the dialog now showing, and throws if no dialog shows.
     */
    private void type(int id, String text) {
        ((TextView) host.showingDialog().findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the song_title text of the custom toast layout, because these toasts carry their
        // text in a view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.song_title)).getText().toString();
    }

    @Test
    public void subscribeDialogChecksPhoneAndEmailThenCancelsOrOpensPromo() {
        AppActivity activity = host.launch();
        DialogHelper.showSubscribeDialog(activity, promo, (first, rest) -> results.add(first + Arrays.toString(rest)));
        type(R.id.mUserphone, "5551234567");
        // These digits are rejected, while the same digits with +1 in front pass below.
        host.tap("submitnow_btn");
        assertEquals(activity.getString(R.string.notvalidphone_bntext), toast());
        type(R.id.mUserphone, "");
        // With the phone empty, the email is checked next and fails here.
        type(R.id.mUseremail, "not-an-address");
        host.tap("submitnow_btn");
        assertEquals(activity.getString(R.string.notvalidemail_bntext), toast());
        type(R.id.mUserphone, "+15551234567");
        type(R.id.mUseremail, "player@mail.example");
        host.tap("submitnow_btn");
        // The callback gets the email first and the phone in the rest array.
        assertEquals("player@mail.example[+15551234567]", results.get(0));
        assertNull(host.showingDialog());

        // With a null promo, cancel passes null as the first result.
        DialogHelper.showSubscribeDialog(activity, null, (first, rest) -> results.add(first));
        host.tap("cancel");
        assertNull(results.get(1));
        DialogHelper.showSubscribeDialog(activity, promo, (first, rest) -> results.add(first));
        host.tap("promo_action_button");
        // The promo button reports an empty string and opens the promo's URL.
        assertEquals("", results.get(2));
        assertEquals("http://games.example/flags", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAppDialogSharesApkOrCopiesAndSharesText() {
        AppActivity activity = host.launch();
        DialogHelper.showShareAppDialog(activity, "Play this quiz");
        host.tap("shareAppBtn");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // shareAppBtn copies the text to the clipboard and sends it through a chooser whose inner
        // intent sits under EXTRA_INTENT.
        assertEquals("Play this quiz", clip.getPrimaryClip().getItemAt(0).getText());
        Intent shared = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play this quiz", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(host.showingDialog());

        DialogHelper.showShareAppDialog(activity, "Play this quiz");
        host.tap("shareApkBtn");
        shared = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // shareApkBtn attaches a stream instead.
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM));
        DialogHelper.showShareAppDialog(activity, "");
        host.tap("cancelShareApp");
        assertNull(host.showingDialog());
    }

    @Test
    public void internetMessageExitAndRateDialogsGiveTheirResults() {
        AppActivity activity = host.launch();
        DialogHelper.showAskForInternetActivationDialog(activity, promo, results::add);
        assertEquals(activity.getString(R.string.need_internet_forapp_txt), ((TextView) host.showingDialog().findViewById(R.id.title_text)).getText().toString());
        // In the internet dialog, btn_exit opens system settings.
        host.tap("btn_exit");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());

        DialogHelper.showMDialog(activity, "Sure?", results::add, "Yes", "");
        // An empty second label hides btn_two.
        assertEquals(View.GONE, host.showingDialog().findViewById(R.id.btn_two).getVisibility());
        host.tap("btn_one");

        DialogHelper.showExitDialog(activity, (first, rest) -> results.add(first));
        host.tap("rate_layout");
        // Going offline before the second exit dialog makes it hide rate_layout.
        host.network(false);
        DialogHelper.showExitDialog(activity, (first, rest) -> results.add(first));
        assertEquals(View.GONE, host.showingDialog().findViewById(R.id.rate_layout).getVisibility());
        host.tap("btn_exit");

        DialogHelper.showRateDialog(activity, results::add);
        ((RatingBar) host.showingDialog().findViewById(R.id.mRating_bar)).setRating(3);
        host.tap("btn_exit");
        // In order: true from the internet dialog, true from the message dialog, "rate" and "yes"
        // from the two exit dialogs, and rating 3 from the rate dialog.
        assertEquals(Arrays.asList(true, true, "rate", "yes", 3), results);
    }

    @Test
    public void crossPromoInstallationIdSessionsInterstitialsAndStoreLink() throws Exception {
        AppActivity activity = host.launch();
        // Installing promo one first makes the list skip it, leaving two and three.
        host.install("com.example.quizpromo.one");
        AppUtils.getPkgAppsList(activity, true);
        AppUtils.onLoadCrossPromotion(activity);
        assertEquals(2, AppConstants.appList.size());
        assertEquals("market://details?id=com.example.quizpromo.two", AppConstants.appList.get(0).getUrl());
        assertEquals("http://games.example/quizpromo/three", AppConstants.appList.get(1).getUrl());
        // Setting CROSS_PROMO_COUNT to 0 leaves the list that was already built at two entries.
        host.set("CROSS_PROMO_COUNT", "0");
        AppUtils.onLoadCrossPromotion(activity);
        assertEquals(2, AppConstants.appList.size());

        String id = activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("USER_UNIQUE_ID", "");
        // The file name comes from stringHelper.generate, the first line holds the stored unique
        // id and the second starts with the encoded package name.
        List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), AppUtils.stringHelper.generate("INSTALLATION")).toPath());
        assertEquals("uid:" + id, lines.get(0));
        assertTrue(lines.get(1).startsWith(AppUtils.stringHelper.generate(activity.getPackageName()) + "-id-"));
        // Clearing the cached id forces a fresh lookup, which must return the same id.
        Host.reset(InstallationManager.class, "installationId");
        assertEquals(id, InstallationManager.id(activity));

        String session = AppUtils.getRandomSessionString();
        // The session string matches lowercase base-32 digits up to 26 characters, and two calls
        // differ.
        assertTrue(session.matches("[0-9a-v]{1,26}"));
        assertNotEquals(session, AppUtils.getRandomSessionString());

        AppConstants.interstitialFrequency = 3;
        AppConstants.interstitialCountdown = 2;
        // Countdown 2 drops to 1 without showing. At 1 the next request tries to show and refills
        // to the frequency, 3.
        AppUtils.onRequestToShowInterstitialAd(activity);
        assertEquals(1, AppConstants.interstitialCountdown);
        AppUtils.onRequestToShowInterstitialAd(activity);
        assertEquals(3, AppConstants.interstitialCountdown);

        // Without MORE_APP_LINK the default developer page is returned, and a stored value
        // replaces it.
        assertEquals("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME", AppUtils.getAppStoreCompanyLink(activity));
        host.set("MORE_APP_LINK", "market://search?q=pub:Maker");
        assertEquals("market://search?q=pub:Maker", AppUtils.getAppStoreCompanyLink(activity));
    }
}
