// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.sdk.billing.helpers;

import android.os.IBinder;

import com.appcoins.billing.AppcoinsBilling;

public final class AppcoinsBillingStubHelper {
  private AppcoinsBillingStubHelper() {
  }

  public static final class Stub {
    private Stub() {
    }

    /** The wallet's billing interface behind its binder. */
    public static AppcoinsBilling asInterface(final IBinder binder) {
      return (AppcoinsBilling) binder;
    }
  }
}
