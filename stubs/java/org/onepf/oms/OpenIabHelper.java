// Stand-in for OpenIAB's OpenIabHelper: set-up succeeds, the inventory holds nothing, a purchase answers not paid.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every call at once, on the calling thread, but a purchase flow: like a store's purchase
 * screen, it answers on a later turn of the main thread. Only the test hooks below (for tests only,
 * never called by the app) put a paid purchase, owned purchases or a failed consume in place;
 * each hook applies to the next matching call only.
 */
public class OpenIabHelper {

    private static boolean payNextPurchase;
    private static String paidPayload;
    private static String[] nextOwnedSkus = new String[0];
    private static boolean failNextConsume;

    /** Test only: the next purchase flow answers paid, with a purchase of the asked SKU and payload. */
    public static void testPayNextPurchase() {
        testPayNextPurchase(null);
    }

    /** Test only: the next purchase flow answers paid, with a purchase of the asked SKU carrying this payload (null: the asked one). */
    public static void testPayNextPurchase(String developerPayload) {
        payNextPurchase = true;
        paidPayload = developerPayload;
    }

    /** Test only: the next inventory query holds purchases of these SKUs. */
    public static void testOwnOnNextQuery(String... skus) {
        nextOwnedSkus = skus;
    }

    /** Test only: the next consume answers failure. */
    public static void testFailNextConsume() {
        failNextConsume = true;
    }

    public OpenIabHelper(Context context, Options options) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        // Answers before returning; OpenIAB first picks and connects to a store, then answers
        // later.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        Map<String, Purchase> owned = new HashMap<>();
        for (String sku : nextOwnedSkus) {
            owned.put(sku, new Purchase(sku, ""));
        }
        nextOwnedSkus = new String[0];
        // Answers before returning; OpenIAB queries on a background thread and answers later.
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, final String developerPayload) {
        final boolean paid = payNextPurchase;
        final String payload = paidPayload != null ? paidPayload : developerPayload;
        payNextPurchase = false;
        paidPayload = null;
        // Answered from here, where OpenIAB starts the store's purchase screen and answers through
        // handleActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, payload));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
                }
            }
        });
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        // Answered before returning; OpenIAB consumes on a background thread.
        if (failNextConsume) {
            failNextConsume = false;
            listener.onConsumeFinished(purchase, new IabResult(6, "Error consuming sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        }
    }

    /** No purchase activity is ever started, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public static class Options {

        private Options() {
        }

        /** The stand-in store verifies nothing, so the modes and store keys are not kept. */
        public static class Builder {

            public Builder b(int mode) {
                return this;
            }

            public Builder a(int mode) {
                return this;
            }

            public Builder a(Map<String, String> storeKeys) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
