/*
 * Carries out each SDK request against the Appstore and turns the Appstore's data into the model
 * responses. A purchase is tracked in RequestTracker and runs as a PurchaseWorkflow. User data,
 * product data and purchase updates each send one command through run and build their response
 * directly, while fulfillment sends a command and delivers nothing. Every response goes through
 * deliver, which posts to the main looper, so the listener is never called inside the request
 * method itself. The listener is one static field, shared by all instances and replaced by each
 * registration.
 */
package com.amazon.device.iap.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.core.purchase.PurchaseWorkflow;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.device.iap.sdk.SdkComponent;
import com.amazon.device.iap.sdk.builder.UserDataBuilder;
import com.amazon.device.iap.sdk.store.RequestTracker;
import com.amazon.device.iap.sdk.util.ReceiptParser;
import com.amazon.device.iap.sdk.util.SdkLog;
import com.amazon.venezia.command.Appstore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A purchase runs through PurchaseWorkflow; the other requests ask the Appstore once. Every
 * response reaches the registered listener on the main looper.
 */
public final class SdkComponentImpl implements SdkComponent {
  private static final String TAG = SdkComponentImpl.class.getSimpleName();

  /**
   * Static, so every instance and deliver share it. It stays null until registerListener runs, and
   * deliver reads it only when the posted task runs.
   */
  private static PurchasingListener listener;

  @Override
  public void registerListener(final Context context, final PurchasingListener purchasingListener) {
    // context is used only for this trace; a null context throws here, before the listener is set.
    SdkLog.trace(TAG, "listener registered for " + context.getPackageName());
    listener = purchasingListener;
  }

  @Override
  public RequestId getUserData() {
    final RequestId requestId = new RequestId();
    final Map<String, Object> result = run("get_userdata", requestId);
    // userId and marketplace are read from the Appstore's data as Strings; a key the data lacks
    // leaves that field null.
    final UserData userData = new UserDataBuilder().setUserId((String) result.get("userId"))
        .setMarketplace((String) result.get("marketplace")).build();
    // No callback, because user data requests are never tracked.
    deliver(new UserDataResponse(userData), null);
    return requestId;
  }

  @Override
  public RequestId purchase(final String sku) {
    final RequestId requestId = new RequestId();
    // Tracked before the workflow runs, so the id is in RequestTracker when the response is
    // delivered, and ResponseCallback untracks it afterwards. PurchaseResultCommandTest shows that
    // an untracked workflow saves its receipt but delivers nothing.
    RequestTracker.getInstance().track(requestId.toString());
    final PurchaseWorkflow workflow = new PurchaseWorkflow(requestId);
    // PurchaseRequestCommand reads the sku from the ResultBundle into its command data.
    workflow.getResultBundle().put("sku", sku);
    // Runs the command chain on the calling thread; only the listener call is posted.
    workflow.execute();
    return requestId;
  }

  @Override
  public RequestId getProductData(final Set<String> skus) {
    final RequestId requestId = new RequestId();
    // LinkedHashMap keeps the products in the order the JSON keys are iterated.
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    // Stays SUCCESSFUL unless parsing throws. On a throw, FAILED is delivered along with any
    // products added before the failure. For example, if the second item has an unknown itemType,
    // the first product is kept.
    ProductDataResponse.RequestStatus status = ProductDataResponse.RequestStatus.SUCCESSFUL;
    try {
      // items is the text of a JSON object whose keys are skus and whose values hold itemType,
      // price, title and description.
      final JSONObject items = new JSONObject((String) run("get_items", requestId, "skus", skus).get("items"));
      for (final Iterator<String> it = items.keys(); it.hasNext();) {
        final String sku = it.next();
        final JSONObject item = items.getJSONObject(sku);
        // getString throws for a missing key, and ProductType.valueOf throws
        // IllegalArgumentException for an itemType that matches no constant; either one ends the
        // loop with FAILED.
        products.put(sku, new Product(sku, ProductType.valueOf(item.getString("itemType")), item.getString("price"),
            item.getString("title"), item.getString("description")));
      }
    } catch (final Exception e) {
      SdkLog.error(TAG, "getProductData: " + e);
      status = ProductDataResponse.RequestStatus.FAILED;
    }
    deliver(new ProductDataResponse(status, products), null);
    return requestId;
  }

  /**
   * The Appstore gives every receipt in one page.
   */
  @Override
  public RequestId getPurchaseUpdates(final boolean reset) {
    final RequestId requestId = new RequestId();
    final List<Receipt> receipts = new ArrayList<Receipt>();
    PurchaseUpdatesResponse.RequestStatus status = PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL;
    try {
      // reset goes to the Appstore as given.
      final Map<String, Object> result = run("get_purchase_updates", requestId, "reset", reset);
      final JSONArray receiptsJson = new JSONArray((String) result.get("receipts"));
      for (int i = 0; i < receiptsJson.length(); i++) {
        // Every receipt gets the same userId from the result and this request's id; ReceiptParser
        // uses both only in its trace.
        receipts.add(ReceiptParser.parse(receiptsJson.getJSONObject(i), (String) result.get("userId"), requestId.toString()));
      }
    } catch (final Exception e) {
      SdkLog.error(TAG, "getPurchaseUpdates: " + e);
      // Receipts parsed before the error are still delivered, with FAILED.
      status = PurchaseUpdatesResponse.RequestStatus.FAILED;
    }
    deliver(new PurchaseUpdatesResponse(status, receipts, false), null);
    return requestId;
  }

  @Override
  public void notifyFulfillment(final String receiptId, final FulfillmentResult fulfillmentResult) {
    // A fresh RequestId only fills the requestId key; it is not returned, and nothing reaches the
    // listener. fulfillmentResult is sent as its constant name, FULFILLED or UNAVAILABLE.
    run("notify_fulfillment", new RequestId(), "receiptId", receiptId, "fulfillmentResult", fulfillmentResult.toString());
  }

  /**
   * Sends the command with the request id and the given keys and values; gives the Appstore's data.
   */
  private static Map<String, Object> run(final String command, final RequestId requestId, final Object... keysAndValues) {
    // requestId goes in first, then the pairs in argument order; a key repeated later overwrites
    // the earlier value.
    final Map<String, Object> data = new LinkedHashMap<String, Object>();
    data.put("requestId", requestId.toString());
    // keysAndValues alternate key and value, so ("reset", true) adds reset=true. An odd count
    // throws ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
    // ClassCastException.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      data.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    // Always version 1.0, unlike ResponseCommand, where each subclass gives the version.
    return Appstore.execute(command, "1.0", data).getData();
  }

  /**
   * Hands the response to the listener on the main looper, then runs the callback, if any.
   */
  static void deliver(final Object response, final Runnable callback) {
    // A new Handler on the main looper for each call. The posted task runs later on the main
    // thread, so the listener field is read at that point, not when deliver was called.
    new Handler(Looper.getMainLooper()).post(() -> {
      SdkLog.trace(TAG, "delivering " + response.getClass().getSimpleName());
      // Dispatch is by runtime class. Anything not matched earlier is cast to UserDataResponse, so
      // any other type throws ClassCastException inside the posted task.
      if (response instanceof PurchaseResponse) {
        listener.onPurchaseResponse((PurchaseResponse) response);
      } else if (response instanceof ProductDataResponse) {
        listener.onProductDataResponse((ProductDataResponse) response);
      } else if (response instanceof PurchaseUpdatesResponse) {
        listener.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
      } else {
        listener.onUserDataResponse((UserDataResponse) response);
      }
      // The callback runs only after the listener returns; if the listener throws, the callback
      // does not run.
      if (callback != null) {
        callback.run();
      }
    });
  }
}
