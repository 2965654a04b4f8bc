// Stand-in for OpenIAB's Purchase: the SKU bought and the developer payload it carries.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
