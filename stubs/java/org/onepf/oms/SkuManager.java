// Stand-in for OpenIAB's SkuManager: the stand-in store uses SKUs unchanged, so mappings are accepted and not kept.
package org.onepf.oms;

public class SkuManager {

    private static final SkuManager INSTANCE = new SkuManager();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        return this;
    }
}
