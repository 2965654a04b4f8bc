// Stand-in for OpenIAB's IabHelper: only the listener types the app implements.
package org.onepf.oms.appstore.googleUtils;

public final class IabHelper {

    /**
     * No instance can be made here; OpenIAB's IabHelper has a public constructor.
     */
    private IabHelper() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
