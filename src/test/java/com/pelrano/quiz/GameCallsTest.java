/*
 * Robolectric tests for game calls that open links, show or hide the progress overlay, trigger
 * interstitials or ask for the internet. Each call is sent through the host and checked by started
 * activities, overlay visibility, toasts and the status text the host collects.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppConstants;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's calls 20 to 488 that need no sign-in: more apps, interstitial, rate, progress, offline. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private final Host host = new Host();

    /**
     * Returns the next started activity and consumes it, or null when none was started.
     */
    Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    int progress() {
        return host.activity.findViewById(R.id.progress_id).getVisibility();
    }

    String string(int id) {
        return host.app.getString(id);
    }

    @Test
    public void moreAppsOpensTheCompanyPageOrTheStoredLink() {
        host.launch();
        host.game(20, "");
        // The default link is the store prefix resource joined to the store name resource.
        assertEquals(string(R.string.appstore_link_prefix) + string(R.string.store_name), started().getDataString());
        host.set("MORE_APP_LINK", "market://search?q=pub:Other");
        host.game(20, "");
        assertEquals("market://search?q=pub:Other", started().getDataString());
    }

    @Test
    public void interstitialIsTriedEveryFrequencyThCallUnlessRemoved() {
        // Set before launch, so the value is in place when start-up reads it.
        host.set("FULLSCREEN_AD_FREQUENCY", "2");
        host.launch();
        host.game(24, "");
        // Call 24 only counts down, from 2 to 1.
        assertEquals(1, AppConstants.interstitialCountdown);
        host.game(824, "");
        // the second call tried the networks and refilled the count
        assertEquals(2, AppConstants.interstitialCountdown);
        // With ads removed, neither call changes the countdown.
        host.set("FULLSCREEN_ADREMOVE", "true");
        host.game(24, "");
        host.game(824, "");
        assertEquals(2, AppConstants.interstitialCountdown);
    }

    @Test
    public void rateTheAppOpensTheMarketAndGivesTheBonusOnReturn() {
        host.launch();
        // Both codes behave alike: they open the market page and show the overlay, and returning
        // hides it and grants 1.
        for (int code : new int[] {144, 244}) {
            host.game(code, "");
            assertEquals("market://details?id=" + host.app.getPackageName(), started().getDataString());
            assertEquals(View.VISIBLE, progress());
            host.back();
            assertEquals(View.INVISIBLE, progress());
            assertEquals("bonusStatusFromJava(1)", host.callbacks());
        }
    }

    @Test
    public void hideProgressCallsHideTheOverlay() {
        host.launch();
        host.game(144, "");
        // Call 200 hides the overlay that 144 showed, and 300 hides the one from 244; neither
        // reports a status.
        host.game(200, "");
        assertEquals(View.INVISIBLE, progress());
        host.game(244, "");
        host.game(300, "");
        assertEquals(View.INVISIBLE, progress());
        assertEquals("", host.callbacks());
    }

    @Test
    public void offlineSharingCallsAskForTheInternetAndGiveTwo() {
        host.launch();
        host.network(false);
        // Each row gives the call code, the bonus type and the button to tap. btn_one opens
        // settings, btn_two only dismisses, and every row gives 2.
        String[][] calls = {{"288", "GPLUS_SHARE_BONUS", "btn_one"}, {"388", "FB_SHARE_HELP", "btn_two"}, {"488", "TWT_SHARE", "btn_one"}};
        for (String[] call : calls) {
            host.game(Integer.parseInt(call[0]), call[1]);
            assertEquals(string(R.string.no_internet_txt), ((TextView) host.showingDialog().findViewById(R.id.title_text)).getText().toString());
            host.tap(call[2]);
            assertEquals("bonusStatusFromJava(2)", host.callbacks());
            Intent settings = started();
            // Both sides are null when btn_two started nothing.
            assertEquals(call[2].equals("btn_one") ? Settings.ACTION_SETTINGS : null, settings == null ? null : settings.getAction());
        }
    }

    @Test
    public void withNoAppForTheLinkTheCallsToast() {
        host.launch();
        // With checkActivities on, starting an activity that has no handler fails, so the calls
        // fall back to toasts.
        shadowOf(host.app).checkActivities(true);
        host.game(20, "");
        assertEquals(string(R.string.settings_toast_unavailable), ShadowToast.getTextOfLatestToast());
        host.game(144, "");
        // Call 144 shows a second toast and leaves the overlay hidden.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.INVISIBLE, progress());
        host.game(288, "GPLUS_SHARE_BONUS");
        assertEquals("Google+ app isn't found", ShadowToast.getTextOfLatestToast());
        // None of the three calls started an activity.
        assertNull(started());
    }
}
