// Stand-in for OpenIAB's Inventory: the owned purchases by SKU; the stand-in store lists no product details.
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases;

    public Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        // The SKU is ignored and the result is always null, whereas OpenIAB's Inventory returns
        // the details stored for that SKU.
        return null;
    }
}
