/*
 * Turns one receipt JSON object from the Appstore into a Receipt; userId and requestId only label
 * the trace line.
 */
package com.amazon.device.iap.sdk.util;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptParser {
  private static final String TAG = ReceiptParser.class.getSimpleName();

  private ReceiptParser() {
  }

  /**
   * Makes the Receipt of an Appstore receipt: receiptId, sku and itemType. A missing key or an
   * unknown item type throws.
   */
  public static Receipt parse(final JSONObject json, final String userId, final String requestId) throws JSONException {
    SdkLog.trace(TAG, "receipt of request " + requestId + " for user " + userId + ": " + json);
    // {"receiptId":"r1","sku":"sword","itemType":"ENTITLED"} gives the receipt r1:sword:ENTITLED.
    // Keys other than these three are ignored.
    return new Receipt(json.getString("receiptId"), json.getString("sku"), ProductType.valueOf(json.getString("itemType")));
  }
}
