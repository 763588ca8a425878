// Stand-in for the Amazon Appstore, a billing service that can't be had here.
package com.amazon.venezia.command;

import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Appstore behind both in-app purchasing SDKs: a catalogue, the items the user owns and the
 * user's id, put in by the example or a test. It answers unpaid (orderStatus FAILED) unless a
 * test's own call to setPaid made the purchases paid. The v2 SDK reaches it through commands.
 */
public final class Appstore {
  /** Sku to its itemType (CONSUMABLE, ENTITLED or SUBSCRIPTION), price, title and description. */
  public static final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
  /** Sku to the receipt of what the user owns. */
  public static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
  /** Receipt id to the fulfillment that the app reported. */
  public static final Map<String, String> fulfillments = new LinkedHashMap<String, String>();
  public static String userId = "amazon-user";
  public static String marketplace = "US";
  /** Request id to the receipt of the purchase made for it. */
  private static final Map<String, JSONObject> purchases = new HashMap<String, JSONObject>();
  private static boolean paid;
  private static int receipts;

  private Appstore() {
  }

  public static void reset() {
    catalogue.clear();
    owned.clear();
    fulfillments.clear();
    purchases.clear();
    paid = false;
    receipts = 0;
  }

  public static void addItem(final String sku, final String itemType, final String price, final String title, final String description) {
    catalogue.put(sku, new JSONObject(Map.of("itemType", itemType, "price", price, "title", title, "description", description)));
  }

  public static void setPaid(final boolean paid) {
    Appstore.paid = paid;
  }

  /** Buys the sku; the receipt's orderStatus tells how it went. */
  public static JSONObject purchase(final String sku) {
    final JSONObject item = catalogue.get(sku);
    if (item == null) {
      return status("INVALID_SKU");
    }
    if ("ENTITLED".equals(item.optString("itemType")) && owned.containsKey(sku)) {
      return status("ALREADY_PURCHASED");
    }
    // No purchase screen is shown, unlike the Appstore; the answer comes at once.
    if (!paid) {
      return status("FAILED");
    }
    final JSONObject receipt = new JSONObject(Map.of("orderStatus", "SUCCESSFUL", "receiptId", "receipt-" + ++receipts,
        "sku", sku, "itemType", item.optString("itemType")));
    owned.put(sku, receipt);
    return receipt;
  }

  /** Carries out a command of the v2 SDK; every answer holds the userId and marketplace. */
  public static SuccessResult execute(final String command, final String version, final Map<String, Object> data) {
    Log.d("Appstore", command + " " + version + " " + data);
    final Map<String, Object> result = new HashMap<String, Object>();
    result.put("userId", userId);
    result.put("marketplace", marketplace);
    final String requestId = (String) data.get("requestId");
    switch (command) {
      case "purchase_item":
        purchases.put(requestId, purchase((String) data.get("sku")));
        break;
      case "purchase_response":
        final JSONObject receipt = purchases.remove(requestId);
        result.put("receipt", receipt == null ? null : receipt.toString());
        break;
      case "get_items":
        final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
        for (final Object sku : (Collection<?>) data.get("skus")) {
          if (catalogue.containsKey(sku)) {
            items.put((String) sku, catalogue.get(sku));
          }
        }
        result.put("items", new JSONObject(items).toString());
        break;
      case "get_purchase_updates":
        result.put("receipts", new JSONArray(owned.values()).toString());
        break;
      case "notify_fulfillment":
        fulfillments.put((String) data.get("receiptId"), (String) data.get("fulfillmentResult"));
        break;
      case "get_userdata":
        break;
      default:
        throw new IllegalArgumentException("Unknown command: " + command);
    }
    return new SuccessResult(result);
  }

  private static JSONObject status(final String orderStatus) {
    return new JSONObject(Map.of("orderStatus", orderStatus));
  }
}
