/*
 * The two outcomes notifyFulfillment sends to the Appstore, by constant name.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
  FULFILLED, UNAVAILABLE
}
