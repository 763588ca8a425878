/*
 * Product kinds; an Appstore itemType must match one of these names exactly, or valueOf throws.
 */
package com.amazon.device.iap.model;

public enum ProductType {
  CONSUMABLE, ENTITLED, SUBSCRIPTION
}
