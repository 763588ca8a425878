/*
 * Handles a purchase result. On success it first stores any successful receipt as pending; then,
 * for a request that is still tracked, it parses the receipt JSON into a PurchaseResponse in the
 * workflow's result bundle. A blank receipt, or a successful receipt that fails to parse, gives a
 * FAILED response with no receipt. For an untracked request it clears any stored response, so the
 * workflow delivers nothing.
 */
package com.amazon.device.iap.core.purchase;

import com.amazon.device.iap.sdk.builder.PurchaseResponseBuilder;
import com.amazon.device.iap.sdk.builder.UserDataBuilder;
import com.amazon.device.iap.sdk.util.SdkLog;
import com.amazon.device.iap.sdk.util.StringChecks;
import com.amazon.device.iap.sdk.util.ReceiptParser;
import com.amazon.device.iap.sdk.store.PendingReceiptStore;
import com.amazon.device.iap.sdk.store.RequestTracker;
import com.amazon.device.iap.core.RequestWorkflow;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

import org.json.JSONObject;

public final class PurchaseResultCommand extends BasePurchaseCommand {
  private final static String TAG = PurchaseResultCommand.class.getSimpleName();

  public PurchaseResultCommand(final RequestWorkflow workflow) {
    super(workflow, "1.0");
  }

  /**
   * Saves only when all three inputs are present and orderStatus maps to SUCCESSFUL; any parse or
   * store error is logged and swallowed, so it never stops onSuccess.
   */
  private void savePendingReceipt(final String requestId, final String userId, final String receiptJson) {

        if (requestId == null) {
            return;
        }

        if (userId == null) {
            return;
        }

        if (receiptJson == null) {
            return;
        }

        try {
            final JSONObject json = new JSONObject(receiptJson);
            final PurchaseResponse.RequestStatus requestStatus = PurchaseResponse.RequestStatus.safeValueOf(json.getString("orderStatus"));

            if (requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                final Receipt receipt = ReceiptParser.parse(json, userId, requestId);
                // Keyed by request id and stores the parsed receipt's id together with the
                // unparsed JSON.
                PendingReceiptStore.getInstance().save(requestId,
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5H1Mx+ZSsUQdFCZXMoj5/t9kROC3kKI+G6uY/cyVunoAf/sB9fdqRIhBLcOvwa0OB07UYj3xZ59X/NPM0Ad6AtCIkalU4MglqvWiy4QuD4e2FaPlbuWdFm05CXk0H8STHpUM+s59TENI6NvPiqjv1IBt/YxLHejPItXDMIaB07AhbHqqul5q2KG1SB2sFge9wQ9jEjpBJDPUa8dBuVTLRvVJo/spkU+HU7ch8LI8u3+C6I5vJupJ8ECAipBV0i7H+xl36fg9W6wQKjGyDMNacI0QhLeW4eNnYEheuKghllr3RUKqpb19m5Ji7W3sokQ14kvPQVzR1zcGJy5c+/VX+QIDAQAB",
                        receipt.getReceiptId(), receiptJson);
            }
        } catch (final Throwable e) {
            SdkLog.error(TAG, "Error in savePendingReceipt: " + e);
        }
     }

  @Override
  protected boolean onSuccess(final SuccessResult successResult) throws Exception {
    final Map resultData = successResult.getData();
    SdkLog.trace(TAG, "data: " + resultData);

    // The request id comes from the command's own data, while the user, marketplace and receipt
    // come from the result payload.
    final String requestId =  (String) getCommandData().get("requestId");
    final String userId = (String) resultData.get("userId");
    final String marketplace = (String) resultData.get("marketplace");
    final String receiptJson = (String) resultData.get("receipt");

    savePendingReceipt(requestId, userId, receiptJson);
    boolean success = true;
    if (requestId != null && RequestTracker.getInstance().isTracked(requestId)) {
      // A blank receipt ends the step as failed, with a FAILED response that has no receipt.
      if (StringChecks.isBlank(receiptJson)) {
        success = false;
        sendResponse(userId, marketplace, requestId, PurchaseResponse.RequestStatus.FAILED);
      } else {
        // Unlike in savePendingReceipt, errors from bad JSON or a missing orderStatus are not
        // caught here; they propagate out of onSuccess.
        final JSONObject json = new JSONObject(receiptJson);
        final PurchaseResponse.RequestStatus requestStatus = PurchaseResponse.RequestStatus.safeValueOf(json.getString("orderStatus"));

        Receipt receipt = null;
        // Only a SUCCESSFUL status gets a parsed receipt; any other status is reported as it is,
        // with a null receipt, and success stays true.
        if (requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
          try {
            receipt = ReceiptParser.parse(json, userId, requestId);
          } catch (Throwable t) {
            // A receipt that cannot be parsed replaces the response with FAILED and ends the step
            // as failed at once.
            sendResponse(userId, marketplace, requestId, PurchaseResponse.RequestStatus.FAILED);
            return false;
          }
        }

        RequestWorkflow workflow = getWorkflow();
        UserData user = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace).build();
        PurchaseResponse response = new PurchaseResponseBuilder()
          .setRequestId(workflow.getRequestId())
          .setRequestStatus(requestStatus)
          .setUserData(user)
          .setReceipt(receipt)
          .build();

        workflow.getResultBundle().setResponse(response);
      }
    } else {
      // Request is not tracked: drop any stored response
      getWorkflow().getResultBundle().clearResponse();
    }

    // Also true for untracked requests, where the only effect is that the stored response is
    // cleared.
    return success;
  }
}
