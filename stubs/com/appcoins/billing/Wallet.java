// Stand-in for the AppCoins wallet, a billing service that can't be had here.
package com.appcoins.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The wallet's billing service, reached through its binder. It holds a catalogue and the user's
 * purchases that the example or a test puts in, and answers from them. Its payment screen answers
 * unpaid; only a test's own call to setPaid makes the purchases paid.
 */
public final class Wallet extends Binder implements AppcoinsBilling {
  public static final Wallet INSTANCE = new Wallet();
  private static final String PAYMENT_ACTION = "com.appcoins.wallet.PAYMENT";

  /** Sku to its details: productId, type, price, title and description. */
  private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
  /** Sku to the purchase token of what the user owns. */
  public final Map<String, String> owned = new LinkedHashMap<String, String>();
  /** The app's connection while it is bound to the wallet, else null. */
  public ServiceConnection connection;
  private Context context;
  private String skuToPay;
  private boolean paid;
  private int tokens;

  private Wallet() {
  }

  public void reset() {
    catalogue.clear();
    owned.clear();
    connection = null;
    skuToPay = null;
    paid = false;
    tokens = 0;
  }

  public void addSku(final String sku, final String type, final String price, final String title, final String description) {
    catalogue.put(sku, new JSONObject(Map.of("productId", sku, "type", type, "price", price, "title", title, "description", description)));
  }

  public void setPaid(final boolean paid) {
    this.paid = paid;
  }

  public void bind(final Context context, final ServiceConnection connection) {
    this.context = context;
    this.connection = connection;
  }

  @Override
  public Bundle getSkuDetails(final int apiVersion, final String packageName, final String type, final Bundle skusBundle) {
    final ArrayList<String> details = new ArrayList<String>();
    // The type is ignored: every listed sku found in the catalogue is answered, whatever its type.
    for (final String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
      if (catalogue.containsKey(sku)) {
        details.add(catalogue.get(sku).toString());
      }
    }
    final Bundle bundle = response(0);
    bundle.putStringArrayList("DETAILS_LIST", details);
    return bundle;
  }

  @Override
  public Bundle getPurchases(final int apiVersion, final String packageName, final String type, final String continuationToken) {
    // The continuationToken and type are ignored: every owned sku comes on one page, without the
    // item and signature lists that billing v3 also returns.
    final ArrayList<String> purchases = new ArrayList<String>();
    for (final String sku : owned.keySet()) {
      purchases.add(purchaseData(sku));
    }
    final Bundle bundle = response(0);
    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
    return bundle;
  }

  @Override
  public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku, final String type, final String developerPayload) {
    if (!catalogue.containsKey(sku)) {
      return response(4);
    }
    if (owned.containsKey(sku)) {
      return response(7);
    }
    // No payment screen runs and developerPayload is dropped; the sku waits here until
    // answerPaymentScreen answers for it.
    skuToPay = sku;
    final Bundle bundle = response(0);
    bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
        new Intent(PAYMENT_ACTION).putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
    return bundle;
  }

  @Override
  public int consumePurchase(final int apiVersion, final String packageName, final String purchaseToken) {
    return owned.values().remove(purchaseToken) ? 0 : 8;
  }

  /**
   * The payment screen's answer to the last buy intent: RESULT_CANCELED when unpaid; when paid, the
   * purchase is recorded with a new token and the result carries its data.
   */
  public Instrumentation.ActivityResult answerPaymentScreen() {
    if (!paid || skuToPay == null) {
      return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
    }
    owned.put(skuToPay, "token-" + ++tokens);
    final String data = purchaseData(skuToPay);
    skuToPay = null;
    // The signature is the hex of the data's hashCode, not a signature made with a key as the
    // wallet's would be.
    return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
        .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(data.hashCode())));
  }

  private String purchaseData(final String sku) {
    return new JSONObject(Map.of("productId", sku, "purchaseToken", owned.get(sku))).toString();
  }

  private static Bundle response(final int responseCode) {
    final Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", responseCode);
    return bundle;
  }
}
