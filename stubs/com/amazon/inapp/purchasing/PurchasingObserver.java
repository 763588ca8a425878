// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

import android.content.Context;

/** Receives the Appstore's answers, on the main looper. */
public abstract class PurchasingObserver {
  public PurchasingObserver(final Context context) {
  }

  public abstract void onSdkAvailable(boolean isSandboxMode);

  public abstract void onGetUserIdResponse(GetUserIdResponse response);

  public abstract void onItemDataResponse(ItemDataResponse response);

  public abstract void onPurchaseResponse(PurchaseResponse response);

  public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
