// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
  public enum PurchaseRequestStatus {
    SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
  }

  /**
   * No request id or user id here, unlike the SDK.
   */
  private final PurchaseRequestStatus status;
  private final Receipt receipt;

  PurchaseResponse(final PurchaseRequestStatus status, final Receipt receipt) {
    this.status = status;
    this.receipt = receipt;
  }

  public PurchaseRequestStatus getPurchaseRequestStatus() {
    return status;
  }

  public Receipt getReceipt() {
    return receipt;
  }
}
