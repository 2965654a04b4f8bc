/*
 * Robolectric tests for help sharing (call 388), mail sharing (call 488) and exit (call 989). Help
 * sharing needs both storage permissions: the app explains, then requests them, and on grant
 * copies the screenshot to help_qgame.png and shares it with the target app. A denial either ends
 * quietly or, when no rationale may be shown, reports 2 and offers the app settings. Exit shows a
 * promo list, a single promo or a plain dialog depending on the network and the cross-promo
 * settings, and reports nativeExitCallBack(1) on exit and 0 on cancel.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talnodex.games.util.DialogHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 22-24: help screenshot sharing, mail share, exit. */
@RunWith(RobolectricTestRunner.class)
public class HelpExitCallsTest {
    /**
     * Both storage permissions are granted together in the granted-path test, and the rationale
     * flag is set only on the first.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Host host = new Host();

    /** The latest activity started. */
    Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void helpShareAsksForStorageThenSharesTheCopiedScreenshot() throws Exception {
        host.launch();
        // The screenshot must exist before the call, because the share copies its bytes.
        File shot = host.screenshot();
        host.game(388, "GPLUS_SHARE_HELP");
        assertTrue(host.dialogText().contains("Storage permission is needed"));
        host.tap("btn_one");
        // btn_one starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        host.answerPermissions(true);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.google.android.apps.plus", share.getPackage());
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("help_qgame.png", copy.getName());
        // The copy must match the screenshot byte for byte.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(copy.toPath()));
        host.back();
        // Returning from the share gives 1.
        assertEquals("bonusStatusFromJava(1)", host.callbacks());
    }

    @Test
    public void storagePermissionCancelledDeniedOrDeniedForGood() {
        host.launch();
        host.screenshot();
        host.game(388, "FB_SHARE_HELP");
        // btn_two cancels at the explanation and gives 2 without asking for the permission.
        host.tap("btn_two");
        assertEquals("bonusStatusFromJava(2)", host.callbacks());

        // denied, may be asked again: nothing is shared and nothing is sent
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        host.game(388, "FB_SHARE_HELP");
        host.tap("btn_one");
        host.answerPermissions(false);
        // When the rationale may still be shown, a denial ends with no status and no dialog.
        assertEquals("", host.callbacks());
        assertNull(host.showingDialog());

        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        host.game(388, "FB_SHARE_HELP");
        host.tap("btn_one");
        host.answerPermissions(false);
        // When no rationale may be shown, a denial gives 2 and opens a dialog pointing to
        // settings.
        assertEquals("bonusStatusFromJava(2)", host.callbacks());
        assertTrue(host.dialogText().contains("Open the app settings"));
        host.tap("btn_one");
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings open on this app's detail page through a package: URI.
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
    }

    @Test
    public void helpShareToFacebookTwitterAndMailWithStorageGranted() {
        host.launch();
        host.screenshot();
        // Granting the permissions up front skips the explanation and goes straight to each share
        // dialog.
        shadowOf(host.app).grantPermissions(STORAGE);
        host.game(388, "FB_SHARE_HELP");
        assertEquals("showFBDialog", DialogHelper.getCurrentDialogName());
        host.tap("cancelfb");
        host.game(388, "TWT_SHARE_HELP");
        assertEquals("showTwitterDialog", DialogHelper.getCurrentDialogName());
        host.tap("twit__composer_close");
        // Closing either dialog gives 2, and the collected texts are separated by a space.
        assertEquals("bonusStatusFromJava(2) bonusStatusFromJava(2)", host.callbacks());

        host.game(388, "MAIL_SHARE_HELP");
        // Mail share wraps the mail intent in a chooser and attaches the copied help image.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Any idea???", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/help_qgame.png"));
        host.back();
        // Returning from mail gives 0, where the Google+ share above gave 1.
        assertEquals("bonusStatusFromJava(0)", host.callbacks());
    }

    @Test
    public void mailShareOpensTheChooserWithTextLinkAndTag() {
        host.launch();
        host.set("APP_URL_SHARE", "http://games.example/quiz");
        host.set("GPLUS_TAG", "#QuizTag");
        host.game(488, "MAIL_SHARE");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the shareapptext resource followed by the URL and the tag, each after one
        // space.
        assertEquals(host.app.getString(com.guesstrivia.quizyoutuber.R.string.shareapptext) + " http://games.example/quiz #QuizTag",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitWithSeveralPromoAppsShowsTheListAndExits() {
        host.launch();
        host.game(989, "");
        assertEquals("showExitCrossPromoListDialog", DialogHelper.getCurrentDialogName());
        // Exiting from the list reports 1.
        host.tap("btn_exit");
        assertEquals("nativeExitCallBack(1)", host.callbacks());
    }

    @Test
    public void exitOfflineOneAppOrNoApp() {
        host.launch();
        host.network(false);
        host.game(989, "");
        // Offline, the exit dialog leaves out the rate option.
        assertFalse(host.dialogText().contains("Rate us"));
        host.tap("btn_cancel");
        host.game(989, "");
        host.tap("btn_exit");
        // Cancel gives 0 and exit gives 1, in call order.
        assertEquals("nativeExitCallBack(0) nativeExitCallBack(1)", host.callbacks());

        host.network(true);
        // A single promo with a web URL shows the single-promo dialog instead of the list.
        host.set("CROSS_PROMO_COUNT", "1");
        host.set("promo_value_1", "http://games.example/one");
        host.game(989, "");
        assertEquals("showExitCrossPromoDialog", DialogHelper.getCurrentDialogName());
        host.tap("btn_cancel");
        assertEquals("nativeExitCallBack(0)", host.callbacks());

        // the only promo app is this app, installed: the plain dialog, online with rate
        host.set("promo_value_1", host.app.getPackageName());
        host.game(989, "");
        assertTrue(host.dialogText().contains("Rate us"));
        // Rate opens this app's market page and reports nothing to the game.
        host.tap("rate_layout");
        assertEquals("market://details?id=" + host.app.getPackageName(), started().getDataString());
        assertEquals("", host.callbacks());
    }
}
