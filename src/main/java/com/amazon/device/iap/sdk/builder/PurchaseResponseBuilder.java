/*
 * Fluent builder for PurchaseResponse: each setter stores a value and returns the builder for
 * chaining.
 */
package com.amazon.device.iap.sdk.builder;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

public class PurchaseResponseBuilder {
  private RequestId requestId;
  private PurchaseResponse.RequestStatus requestStatus;
  private UserData userData;
  private Receipt receipt;

  public PurchaseResponseBuilder setRequestId(final RequestId requestId) {
    this.requestId = requestId;
    return this;
  }

  public PurchaseResponseBuilder setRequestStatus(final PurchaseResponse.RequestStatus requestStatus) {
    this.requestStatus = requestStatus;
    return this;
  }

  public PurchaseResponseBuilder setUserData(final UserData userData) {
    this.userData = userData;
    return this;
  }

  public PurchaseResponseBuilder setReceipt(final Receipt receipt) {
    this.receipt = receipt;
    return this;
  }

  /**
   * Fields never set stay null; for example, a failed purchase built without setReceipt has a null
   * receipt. build can be called again and makes a new response each time.
   */
  public PurchaseResponse build() {
    return new PurchaseResponse(requestId, requestStatus, userData, receipt);
  }
}
