/*
 * Base class for purchase commands. It registers each one under the purchase_response name with
 * the API version the caller gives, and lets subclasses record a purchase response that has no
 * receipt in the workflow's result bundle.
 */
package com.amazon.device.iap.core.purchase;

import com.amazon.device.iap.sdk.builder.PurchaseResponseBuilder;
import com.amazon.device.iap.sdk.builder.UserDataBuilder;
import com.amazon.device.iap.core.RequestWorkflow;
import com.amazon.device.iap.core.ResponseCommand;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserData;

abstract class BasePurchaseCommand extends ResponseCommand {
  BasePurchaseCommand(final RequestWorkflow workflow, final String apiVersion) {
    super(workflow, "purchase_response", apiVersion);
  }

  /**
   * Uses the workflow's request id and a null receipt, and overwrites any earlier response in the
   * bundle; PurchaseWorkflow.onExecute treats a response with no receipt as unsuccessful.
   */
  protected void sendResponse(final String userId, final String marketplace, final String requestId, final PurchaseResponse.RequestStatus status) {
    RequestWorkflow workflow = getWorkflow();
    UserData user = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace).build();

    PurchaseResponse response = new PurchaseResponseBuilder()
      .setRequestId(workflow.getRequestId())
      .setRequestStatus(status)
      .setUserData(user)
      .setReceipt(null)
      .build();
    workflow.getResultBundle().setResponse(response);
  }
}
