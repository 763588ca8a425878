/*
 * Process-wide singleton map from receipt id to receipt JSON. save and get synchronize on the
 * instance, so threads see each other's writes.
 */
package com.amazon.device.iap.sdk.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the receipts of successful purchases, by receipt id.
 */
public final class PendingReceiptStore {
  private static final PendingReceiptStore instance = new PendingReceiptStore();

  private final Map<String, String> receipts = new HashMap<String, String>();

  private PendingReceiptStore() {
  }

  public static PendingReceiptStore getInstance() {
    return instance;
  }

  /**
   * Saves the receipt under its receipt id, in place of any earlier one.
   */
  public synchronized void save(final String requestId, final String key, final String receiptId, final String receiptJson) {
    receipts.put(receiptId, receiptJson);
  }

  public synchronized String get(final String receiptId) {
    // Null for a receipt id that was never saved.
    return receipts.get(receiptId);
  }
}
