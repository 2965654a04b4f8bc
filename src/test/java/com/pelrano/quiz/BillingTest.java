/*
 * Robolectric tests for in-app coin purchases. Each test launches the app with a chosen installer
 * and sends game call 100 (billing set-up) and call 188 (buy a pack). It reads the outcome from
 * log tags, the showing dialog and started activities. OpenIabHelper and PaymentResponse test
 * hooks decide what the next query, purchase, consume or Fortumo bill returns, so each hook must
 * be armed before the call that uses it. The FORTUMO_ENABLED preference shows which store set-up
 * chose, and purchaseStatusFromJava(n) is the status the game receives.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import mp.PaymentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own Host.
     */
    private final Host host = new Host();

    /** Launches the app as installed by that store (null: none). */
    private void launch(String installer) {
        // A null installer leaves the installer unset, which leads to the Fortumo path that
        // buyCoinsWithFortumo expects.
        if (installer != null) {
            host.app.getPackageManager().setInstallerPackageName(host.app.getPackageName(), installer);
        }
        host.launch();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        // Collects the messages logged under one tag in order, so size() counts calls and the last
        // entry is the latest outcome.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static String last(String tag) {
        List<String> lines = logs(tag);
        // Returns null when nothing was logged under the tag, so a comparison against it fails
        // instead of throwing.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** The showing dialog's message. */
    private String dialogText() {
        Dialog dialog = host.showingDialog();
        // Takes the first text found in the dialog's view tree as its message, or null when no
        // dialog is showing.
        return dialog == null ? null : Host.texts(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0);
    }

    private String text(int id) {
        // Builds the title_text="..." form that the collected dialog texts use, so a string
        // resource can be compared with them directly.
        return "title_text=\"" + host.app.getString(id) + "\"";
    }

    private boolean fortumo() {
        // Reads the stored flag that records whether the latest set-up chose Fortumo.
        return PreferenceStore.getInstance(host.app).getBoolean("FORTUMO_ENABLED");
    }

    /** Job 25 (100): installed from Play, OpenIAB is set up and an owned coin pack is consumed. */
    @Test
    public void setUpFromPlayChoosesOpenIabAndConsumesOwnedCoins() {
        launch("com.android.vending");
        // the owned pack's consume takes the failure put in place, so the purchase below consumes fine
        OpenIabHelper.testOwnOnNextQuery(host.app.getPackageName() + ".coin2");
        OpenIabHelper.testFailNextConsume();
        host.game(100, "");
        assertFalse(fortumo());
        // The latest analytics event names the payment method that set-up chose.
        assertTrue(last("AppEventsLogger").contains("user_payment_method=GooglePlay"));

        OpenIabHelper.testPayNextPurchase();
        host.game(188, ".coin2");
        // Status 1 tells the game the purchase completed.
        assertEquals("purchaseStatusFromJava(1)", last("cocos2d-x"));
        assertNull(host.showingDialog());
        assertEquals(View.INVISIBLE, host.activity.findViewById(R.id.progress_id).getVisibility());
    }

    /** GLOBAL_FORTUMO_ENABLED chooses Fortumo even from Play; neither from Play nor with Play services: Fortumo. */
    @Test
    public void storeChoice() {
        launch("com.android.vending");
        host.set("GLOBAL_FORTUMO_ENABLED", "true");
        host.game(100, "");
        assertTrue(fortumo());
        host.set("GLOBAL_FORTUMO_ENABLED", "false");
        host.game(100, "");
        assertFalse(fortumo());

        // This Host is discarded; launch below still uses the host field.
        new Host(); // a new process: the OpenIAB set-up runs once per process
        launch("com.example.otherstore");
        host.game(100, "");
        assertTrue(fortumo());
    }

    /** Job 26 (188), OpenIAB: the stand-in store answers unpaid; OK on the error gives 2. */
    @Test
    public void buyCoinsUnpaidShowsPurchaseErrorAndGives2() {
        launch("com.android.vending");
        host.game(100, "");
        host.game(188, ".coin1");
        // Without payment, the purchase error dialog shows, and status 2 is sent only after its
        // button is tapped.
        assertEquals(text(R.string.iapuperror), dialogText());
        host.tap("btn_one");
        assertEquals("purchaseStatusFromJava(2)", last("cocos2d-x"));
        assertEquals(View.INVISIBLE, host.activity.findViewById(R.id.progress_id).getVisibility());
    }

    /** A paid purchase with another payload, or whose consume fails, is an error; no set-up, the set-up error. */
    @Test
    public void purchaseErrorsGive2() {
        launch("com.android.vending");
        // No call 100 has run yet, so buying shows the set-up error instead of a purchase error.
        host.game(188, ".coin1");
        assertEquals(text(R.string.iabsetuperror), dialogText());
        host.tap("btn_one");
        assertEquals("purchaseStatusFromJava(2)", last("cocos2d-x"));

        host.game(100, "");
        // A paid purchase whose payload differs from the one the purchase flow sends counts as an
        // error.
        OpenIabHelper.testPayNextPurchase("not-the-flow-payload");
        host.game(188, ".coin1");
        assertEquals(text(R.string.iapuperror), dialogText());
        host.tap("btn_one");
        // There are two status lines so far, one per failed purchase, so no extra callback was
        // sent.
        assertEquals(2, logs("cocos2d-x").size());

        OpenIabHelper.testPayNextPurchase();
        OpenIabHelper.testFailNextConsume();
        host.game(188, ".coin3");
        assertEquals(text(R.string.iapuperror), dialogText());
        host.tap("btn_one");
        assertEquals(3, logs("cocos2d-x").size());
        // Neither failure reported success at any point.
        assertFalse(logs("cocos2d-x").contains("purchaseStatusFromJava(1)"));
    }

    /** Job 26 (188), Fortumo: SMS permission, payment request 1239; failed gives 2, billed the credit. */
    @Test
    public void buyCoinsWithFortumo() {
        launch(null);
        host.game(100, "");
        host.game(188, ".coin1");
        // Fortumo first explains the SMS permission, and the system request follows only after
        // btn_one.
        assertEquals(text(R.string.need_permission_needed_1), dialogText());
        host.tap("btn_one");
        host.answerPermissions(true);
        ShadowActivity.IntentForResult request = shadowOf(host.activity).peekNextStartedActivityForResult();
        // The payment screen is started for a result with code 1239, and product_name carries the
        // pack suffix the game sent.
        assertEquals(1239, request.requestCode);
        assertEquals(".coin1", request.intent.getStringExtra("product_name"));
        // Returning without a billed response gives status 2.
        host.back();
        assertEquals("purchaseStatusFromJava(2)", last("cocos2d-x"));

        // The next bill carries credit 750, and that value comes back as the status in place of 1.
        PaymentResponse.testBillNext("750");
        // No permission dialog is handled here, since the permission was granted earlier in this
        // test.
        host.game(188, ".coin3");
        host.back();
        assertEquals("purchaseStatusFromJava(750)", last("cocos2d-x"));
    }

    /** SMS permission denied for good: 2 and a dialog whose OK opens the app's settings. */
    @Test
    public void fortumoDeniedForGoodOffersSettings() {
        launch(null);
        host.game(100, "");
        host.game(188, ".coin1");
        host.tap("btn_one");
        host.answerPermissions(false);
        // Denial sends 2 at once, before the settings dialog is used.
        assertEquals("purchaseStatusFromJava(2)", last("cocos2d-x"));
        assertEquals(text(R.string.need_permission_needed_2), dialogText());
        // Earlier started activities are cleared, so the next one read is the one started by the
        // dialog's OK.
        shadowOf(host.app).clearNextStartedActivities();
        host.tap("btn_one");
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** The game's store key sets up the coin packs: package name plus .coin1 to .coin5, for the Play store. */
    @Test
    public void billingProductsInitMapsCoinPacks() {
        // Called directly with a literal key, without launching the app.
        com.talnodex.games.util.BillingProducts.init(host.app, "KEY");
        String pack = host.app.getPackageName();
        assertEquals("KEY", com.talnodex.games.util.BillingProducts.storeIds.get("com.google.play"));
        // Exactly five packs, keyed by package name plus suffix: coin1, coin3 and coin5 map to
        // 100, 750 and 5000.
        assertEquals(5, com.talnodex.games.util.BillingProducts.coinAmounts.size());
        assertEquals(Integer.valueOf(100), com.talnodex.games.util.BillingProducts.coinAmounts.get(pack + ".coin1"));
        assertEquals(Integer.valueOf(750), com.talnodex.games.util.BillingProducts.coinAmounts.get(pack + ".coin3"));
        assertEquals(Integer.valueOf(5000), com.talnodex.games.util.BillingProducts.coinAmounts.get(pack + ".coin5"));
    }
}
