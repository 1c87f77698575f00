package com.anjlab.android.iab.v3;

/** Test-only switches of the billing stand-in: what the user owns and whether billing is there. */
public final class Billing {

  /** Makes the user own the subscription, with the given purchase data; returns its details. */
  public static TransactionDetails own(String productId, String purchaseData) {
    TransactionDetails details = new TransactionDetails(new PurchaseInfo(purchaseData));
    BillingProcessor.ownedPurchases.put(productId, details);
    return details;
  }

  public static void setAvailable(boolean available) {
    BillingProcessor.serviceAvailable = available;
  }

  /** Back to the unpaid user with billing available. */
  public static void reset() {
    BillingProcessor.ownedPurchases.clear();
    BillingProcessor.serviceAvailable = true;
  }

  private Billing() {
  }
}
