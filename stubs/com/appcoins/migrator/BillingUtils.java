// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.migrator;

import android.content.Context;
import android.content.ServiceConnection;

import com.appcoins.billing.Wallet;

import org.json.JSONObject;

import java.util.Map;

public final class BillingUtils {
  private BillingUtils() {
  }

  /** The action that binds the wallet's billing service. */
  public static String getBillingServiceActionProxy() {
    return "com.appcoins.wallet.iab.action.BIND";
  }

  public static String buildIntentPayload(final String developerPayload) {
    return new JSONObject(Map.of("developer_payload", developerPayload)).toString();
  }

  public static void unbindServiceProxyWallet(final Context context, final ServiceConnection connection) {
    // Unlike the real helper, no service is unbound; the wallet only forgets a matching
    // connection.
    if (Wallet.INSTANCE.connection == connection) {
      Wallet.INSTANCE.connection = null;
    }
  }
}
