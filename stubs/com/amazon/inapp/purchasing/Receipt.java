// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

public final class Receipt {
  private final String sku;
  private final String purchaseToken;

  Receipt(final String sku, final String purchaseToken) {
    this.sku = sku;
    this.purchaseToken = purchaseToken;
  }

  public String getSku() {
    return sku;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }
}
