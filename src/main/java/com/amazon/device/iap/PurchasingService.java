/*
 * Static facade over one SdkComponent that is shared by every call. Each method passes its
 * arguments on unchanged and returns the component's RequestId. The response arrives later through
 * the listener, so registerListener must run before any response is delivered.
 */
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.core.ImplementationRegistry;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.sdk.SdkComponent;

import java.util.Set;

/**
 * The SDK's entry point. Each request goes to the SdkComponent that ImplementationRegistry names,
 * and its response reaches the registered PurchasingListener.
 */
public final class PurchasingService {
  /**
   * Created once, when the class initializes, and used by every static method below.
   */
  private static final SdkComponent component = new ImplementationRegistry().create(SdkComponent.class);

  /**
   * Private: the class offers static methods only.
   */
  private PurchasingService() {
  }

  public static void registerListener(final Context context, final PurchasingListener listener) {
    component.registerListener(context, listener);
  }

  public static RequestId getUserData() {
    return component.getUserData();
  }

  public static RequestId purchase(final String sku) {
    return component.purchase(sku);
  }

  public static RequestId getProductData(final Set<String> skus) {
    return component.getProductData(skus);
  }

  public static RequestId getPurchaseUpdates(final boolean reset) {
    return component.getPurchaseUpdates(reset);
  }

  public static void notifyFulfillment(final String receiptId, final FulfillmentResult fulfillmentResult) {
    component.notifyFulfillment(receiptId, fulfillmentResult);
  }
}
