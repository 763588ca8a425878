// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.sdk.billing.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class AppCoinsPendingIntentCaller {
  private AppCoinsPendingIntentCaller() {
  }

  /** Starts the wallet's payment screen for result. */
  public static void startPendingAppCoinsIntent(final Activity activity, final IntentSender intentSender, final int requestCode,
      final Intent fillInIntent, final Integer flagsMask, final Integer flagsValues, final Integer extraFlags)
      throws IntentSender.SendIntentException {
    activity.startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
  }
}
