// Stand-in for the anjlab Play billing library's SkuDetails: the listing of a product
// (fields h = priceText, e = currency code, f = priceValue).
package com.anjlab.android.iab.v3;

public class SkuDetails {
    /** priceText, e.g. "RM3.50" */
    public final String h;
    /** currency code, e.g. "MYR" */
    public final String e;
    /** priceValue */
    public final Double f;

    public SkuDetails(String priceText, String currency, Double priceValue) {
        this.h = priceText;
        this.e = currency;
        this.f = priceValue;
    }
}
