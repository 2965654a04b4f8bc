/*
 * Robolectric tests for the bonus types of game call 288 and for wheel video call 858. Each test
 * sends a call, drives the resulting dialog by tapping named views, and checks the
 * bonusStatusFromJava or wofStatusFromJava text the host collects. In these tests 1 means granted,
 * 2 not granted and 3 no video. Installed packages, settings values and the HTTP proxy port are
 * changed between calls to steer which branch runs.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.talnodex.games.util.DialogHelper;
import com.talnodex.games.util.PreferenceStore;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 19-21: install-app bonus, video ad bonus / wheel-of-fortune video, rate-us bonus. */
@RunWith(RobolectricTestRunner.class)
public class BonusCallsTest {
    private final Host host = new Host();

    @Test
    public void installAppBonusTracksTheTappedAppAndGrantsOnceInstalled() {
        host.launch();
        host.game(288, "INSTALL_APP_BONUS");
        assertEquals("showExitCrossPromoListDialog", DialogHelper.getCurrentDialogName());
        // Tapping download stores the tapped app's package as TRACK_INSTALL and opens its market
        // link.
        host.tap("download");
        // the first listed app not installed: quizpromo.one, or .two when an earlier test installed it
        String tracked = shadowOf(host.app).getNextStartedActivity().getData().getQueryParameter("id");
        assertTrue(tracked.startsWith("com.example.quizpromo."));
        assertEquals(tracked, PreferenceStore.getInstance(host.app).getString("TRACK_INSTALL"));
        // The tracked package is installed before returning, which turns the return into a grant
        // of 1 and clears TRACK_INSTALL to empty.
        host.install(tracked);
        host.back();
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
        assertEquals("", PreferenceStore.getInstance(host.app).getString("TRACK_INSTALL"));
    }

    @Test
    public void installAppBonusNotInstalledCancelledOrServerDownGivesTwo() throws Exception {
        host.launch();
        host.game(288, "INSTALL_APP_BONUS");
        host.tap("download");
        // Returning without installing gives 2.
        host.back();
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        host.game(288, "INSTALL_APP_BONUS");
        host.tap("btn_cancel");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());

        // the settings fetch fails (a new client, its proxy gone): no apps to offer
        Host.reset(com.talnodex.games.util.AppApiClient.class, "instance");
        String port = System.getProperty("http.proxyPort");
        // Port 0 takes a free port, and closing the socket at the end of the block leaves a port
        // with no listener, so connections through that proxy fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            host.game(288, "INSTALL_APP_BONUS");
        } finally {
            // The old port is restored in finally, so later tests in the same JVM see the original
            // proxy even if the call throws.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        assertTrue(host.dialogText().contains(host.app.getString(com.guesstrivia.quizyoutuber.R.string.noapp_toinstall_txt)));
    }

    @Test
    public void videoAdWithNoNetworkReadyWarnsThenGivesThreeAndTheInterstitial() {
        host.launch();
        host.game(288, "VIDEO_AD_BONUS");
        // No video network is ready here, so a warning dialog shows first and the result waits for
        // btn_one.
        assertTrue(host.dialogText().contains("No video is available"));
        host.tap("btn_one");
        assertEquals("bonusStatusFromJava(3)", host.callbacks());
        host.game(858, "WOF_VIDEO_AD");
        host.tap("btn_one");
        assertEquals("wofStatusFromJava(3)", host.callbacks());
        // the interstitial is asked for after each warning (its game-stat event comes first)
        assertEquals(2, ShadowLog.getLogsForTag("AppEventsLogger").stream().filter(l -> l.msg.startsWith("user_game_stat")).count());
    }

    @Test
    public void unknownVideoNetworkNameTakesTheFallbackWithOneWarning() {
        host.launch();
        // The unknown name comes first in one order and second in the other, and in both cases
        // exactly one warning appears and the result is 3.
        for (String order : new String[] {"nosuchnet-vungle", "vungle-nosuchnet"}) {
            host.set("VIDEO_AD_ORDER", order);
            int before = shown();
            host.game(288, "VIDEO_AD_BONUS");
            // The order string is the assertion message, so a failure names its case.
            assertEquals(order, before + 1, shown());
            host.tap("btn_one");
            // After btn_one, no dialog opened by this call is still showing.
            assertEquals(order, 0, shown() - before);
            assertEquals("bonusStatusFromJava(3)", host.callbacks());
        }
    }

    /**
     * Counts only dialogs whose isShowing() is true, so dismissed dialogs in the shown list are
     * not counted.
     */
    private static int shown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) n++;
        return n;
    }

    @Test
    public void rateUsBonusGivesOneWhenRatedTwoWhenOnlyClosed() {
        host.launch();
        host.set("RTUS_STRING", "Rate us five stars");
        host.game(288, "RTUS_BONUS");
        assertTrue(host.dialogText().contains("txtmessage=\"Rate us five stars\""));
        // Tapping rate opens the market page, but nothing is reported until the dialog is closed
        // with cancelfb.
        host.tap("rate_layout");
        Intent market = shadowOf(host.app).getNextStartedActivity();
        assertEquals("market://details?id=" + host.app.getPackageName(), market.getDataString());
        host.back();
        assertEquals("", host.callbacks());
        host.tap("cancelfb");
        // Closing after rating gives 1. The second round closes without rating and gets 2.
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
        host.game(288, "RTUS_BONUS");
        host.tap("cancelfb");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        assertNull(host.showingDialog());
    }
}
