/*
 * Immutable receipt that ReceiptParser builds from the Appstore's JSON: receipt id, sku and
 * product type.
 */
package com.amazon.device.iap.model;

public final class Receipt {
  private final String receiptId;
  private final String sku;
  private final ProductType productType;

  public Receipt(final String receiptId, final String sku, final ProductType productType) {
    this.receiptId = receiptId;
    this.sku = sku;
    this.productType = productType;
  }

  public String getReceiptId() {
    return receiptId;
  }

  public String getSku() {
    return sku;
  }

  public ProductType getProductType() {
    return productType;
  }

  @Override
  public String toString() {
    // Colon-joined, such as r1:sword:ENTITLED, which is how each receipt appears in
    // PurchaseUpdatesResponse.toString.
    return receiptId + ":" + sku + ":" + productType;
  }
}
