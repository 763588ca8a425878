/*
 * Purchase workflow that runs a request command, then a result command, and then delivers whatever
 * PurchaseResponse they left in the shared result bundle.
 */
package com.amazon.device.iap.core.purchase;

import com.amazon.device.iap.sdk.builder.PurchaseResponseBuilder;
import com.amazon.device.iap.core.RequestWorkflow;
import com.amazon.device.iap.core.ResponseCommand;
import com.amazon.device.iap.sdk.core.callback.ResponseCallback;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

public final class PurchaseWorkflow extends RequestWorkflow {

  public PurchaseWorkflow(final RequestId requestId) {
    super(requestId);

    // The purchase request is followed by the purchase result command
    final ResponseCommand purchaseRequest = new PurchaseRequestCommand(this);
    purchaseRequest.setNextCommand(new PurchaseResultCommand(this));

    setCommand(purchaseRequest);
  }

  @Override
  public void onExecute() {
    final PurchaseResponse response = (PurchaseResponse) getResultBundle().getResponse();
    // Nothing is delivered when no response was stored, for example after the result command
    // cleared it for an untracked request.
    if (response != null) {
      // The callback's success flag depends only on whether a receipt is present, not on the
      // status; a FAILED response built by sendResponse never has one.
      final boolean isSuccessful = response.getReceipt() != null;
      deliverResponse(response, new ResponseCallback(this, isSuccessful));
    }
  }

  @Override
  public void onFailure() {
    PurchaseResponse response = (PurchaseResponse) getResultBundle().getResponse();

    // No response was recorded; report a failed purchase
    if (response == null) {
      response = new PurchaseResponseBuilder()
              .setRequestId(getRequestId())
              .setRequestStatus(PurchaseResponse.RequestStatus.FAILED)
              .build();
    }
    // On failure the callback is always marked unsuccessful, even when a stored response holds a
    // receipt.
    deliverResponse(response, new ResponseCallback(this, false));
  }
}
