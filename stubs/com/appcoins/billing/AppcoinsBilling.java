// Stand-in for the AppCoins billing SDK, a billing service that can't be had here.
package com.appcoins.billing;

import android.os.Bundle;
import android.os.RemoteException;

/** The wallet's billing interface (in-app billing API version 3). */
public interface AppcoinsBilling {
  /**
   * Unlike the wallet's AIDL interface, this is no IInterface and lacks isBillingSupported.
   */
  Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

  Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

  Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

  int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
