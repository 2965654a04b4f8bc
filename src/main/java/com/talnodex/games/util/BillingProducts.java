/*
 * Sets up the coin products for in-app billing. init puts the given public key in a store-to-key
 * map, fills a map from full product id to coin count, and registers each short SKU with
 * SkuManager. init must run before either map is read, since both stay null until then.
 */
package com.talnodex.games.util;

import android.content.Context;

import org.onepf.oms.SkuManager;

import java.util.HashMap;
import java.util.Map;

public final class BillingProducts {

    public static Map<String, String> storeIds;
    public static Map<String, Integer> coinAmounts;
    public static String pendingSku = "";

    public static int coinBalance = 0;

    public static void init(Context context, String publicKey) {
        storeIds = new HashMap<>();
        coinAmounts = new HashMap<>();
        storeIds.put("com.google.play", publicKey);
        // Keys are full product ids: for package com.example.app, com.example.app.coin3 maps to
        // 750 coins. Calling init again replaces both maps.
        coinAmounts.put(context.getApplicationContext().getPackageName() + ".coin1", 100);
        coinAmounts.put(context.getApplicationContext().getPackageName() + ".coin2", 250);
        coinAmounts.put(context.getApplicationContext().getPackageName() + ".coin3", 750);
        coinAmounts.put(context.getApplicationContext().getPackageName() + ".coin4", 2000);
        coinAmounts.put(context.getApplicationContext().getPackageName() + ".coin5", 5000);

        // Maps the short names coin1 to coin5 to the same full ids under the com.google.play
        // store, so a short SKU and its coinAmounts key differ by the package prefix.
        SkuManager.getInstance()
                .mapSku("coin1", "com.google.play", context.getApplicationContext().getPackageName() + ".coin1")
                .mapSku("coin2", "com.google.play", context.getApplicationContext().getPackageName() + ".coin2")
                .mapSku("coin3", "com.google.play", context.getApplicationContext().getPackageName() + ".coin3")
                .mapSku("coin4", "com.google.play", context.getApplicationContext().getPackageName() + ".coin4")
                .mapSku("coin5", "com.google.play", context.getApplicationContext().getPackageName() + ".coin5");
    }
}
