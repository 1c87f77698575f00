// Stand-in for the anjlab Play billing library's TransactionDetails: carries the purchase
// record (field e = purchaseInfo).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    /** purchaseInfo */
    public final PurchaseInfo e;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.e = purchaseInfo;
    }
}
