// Stand-in for OpenIAB's SkuDetails, members under the names the app calls; the stand-in store never lists one.
package org.onepf.oms.appstore.googleUtils;

public abstract class SkuDetails {

    /** The product type. */
    public abstract String b();

    /** The price as a number. */
    public abstract double c();

    /** The price's currency code. */
    public abstract String d();
}
