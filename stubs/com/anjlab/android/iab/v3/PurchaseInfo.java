// Stand-in for the anjlab Play billing library's PurchaseInfo: holds the raw purchase data
// (field a = responseData).
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    /** responseData */
    public final String a;

    public PurchaseInfo(String responseData) {
        this.a = responseData;
    }
}
