// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.migrator;

import android.util.Log;

public final class Utils {
  private Utils() {
  }

  /** Reports the wallet's analytics event for a purchase intent; here it is only logged. */
  public static void addEventPurchaseIntent(final String packageName, final String sku) {
    Log.i("appcoins", "purchase intent: " + packageName + " " + sku);
  }
}
