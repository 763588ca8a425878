// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import com.amazon.venezia.command.Appstore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Sends requests to the Appstore; each answer reaches the registered observer on the main looper. */
public final class PurchasingManager {
  private static PurchasingObserver observer;

  private PurchasingManager() {
  }

  /** Keeps the observer and tells it that the SDK is available, in sandbox mode. */
  public static void registerObserver(final PurchasingObserver purchasingObserver) {
    observer = purchasingObserver;
    // Sandbox mode is always reported as true here; the real SDK reports whether it actually runs
    // in sandbox.
    answer(() -> observer.onSdkAvailable(true));
  }

  /**
   * Returns void here, whereas the real initiate calls return a request id.
   */
  public static void initiateGetUserIdRequest() {
    final GetUserIdResponse response = new GetUserIdResponse(Appstore.userId);
    answer(() -> observer.onGetUserIdResponse(response));
  }

  public static void initiateItemDataRequest(final Set<String> skus) {
    final Map<String, Item> items = new HashMap<String, Item>();
    final Set<String> unavailable = new HashSet<String>();
    for (final String sku : skus) {
      final JSONObject item = Appstore.catalogue.get(sku);
      if (item == null) {
        unavailable.add(sku);
      } else {
        items.put(sku, new Item(sku, Item.ItemType.valueOf(item.optString("itemType")), item.optString("price"),
            item.optString("title"), item.optString("description")));
      }
    }
    final ItemDataResponse response = new ItemDataResponse(unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
        : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, items, unavailable);
    answer(() -> observer.onItemDataResponse(response));
  }

  public static void initiatePurchaseRequest(final String sku) {
    final JSONObject receipt = Appstore.purchase(sku);
    final String orderStatus = receipt.optString("orderStatus");
    final PurchaseResponse.PurchaseRequestStatus status = "ALREADY_PURCHASED".equals(orderStatus)
        ? PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED : PurchaseResponse.PurchaseRequestStatus.valueOf(orderStatus);
    final PurchaseResponse response = new PurchaseResponse(status,
        status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(sku, receipt.optString("receiptId")) : null);
    answer(() -> observer.onPurchaseResponse(response));
  }

  /** Every receipt the user owns fits on one page. */
  public static void initiatePurchaseUpdatesRequest(final Offset offset) {
    // The offset is ignored and isMore is false: all owned receipts come on one page.
    final Set<Receipt> receipts = new HashSet<Receipt>();
    for (final JSONObject receipt : Appstore.owned.values()) {
      receipts.add(new Receipt(receipt.optString("sku"), receipt.optString("receiptId")));
    }
    final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts, false, offset);
    answer(() -> observer.onPurchaseUpdatesResponse(response));
  }

  private static void answer(final Runnable answer) {
    new Handler(Looper.getMainLooper()).post(answer);
  }
}
