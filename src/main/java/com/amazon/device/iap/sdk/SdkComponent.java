/*
 * Operations that PurchasingService forwards to. Each request method returns its RequestId at
 * once, and the response reaches the listener later; notifyFulfillment returns nothing.
 */
package com.amazon.device.iap.sdk;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.Set;

/**
 * Carries out the requests of PurchasingService.
 */
public interface SdkComponent {
  void registerListener(Context context, PurchasingListener listener);

  RequestId getUserData();

  RequestId purchase(String sku);

  RequestId getProductData(Set<String> skus);

  RequestId getPurchaseUpdates(boolean reset);

  void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult);
}
