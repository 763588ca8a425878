// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.sdk.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.appcoins.billing.Wallet;
import com.appcoins.migrator.BillingUtils;

public final class WalletBinderUtil {
  private WalletBinderUtil() {
  }

  /**
   * Binds the wallet's billing service. As Android does, the connection learns of it later, on the
   * main looper.
   */
  public static boolean bindService(final Context context, final Intent service, final ServiceConnection connection, final int flags) {
    if (!BillingUtils.getBillingServiceActionProxy().equals(service.getAction())) {
      return false;
    }
    Wallet.INSTANCE.bind(context, connection);
    new Handler(Looper.getMainLooper()).post(() ->
        connection.onServiceConnected(new ComponentName("com.appcoins.wallet", "BillingService"), Wallet.INSTANCE));
    return true;
  }
}
