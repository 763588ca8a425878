/*
 * Fluent builder for UserData. getUserData sets userId and marketplace from the Appstore's data,
 * and build passes them on unchanged, with null for any value never set.
 */
package com.amazon.device.iap.sdk.builder;

import com.amazon.device.iap.model.UserData;

public class UserDataBuilder {
  private String userId;
  private String marketplace;

  public UserDataBuilder setUserId(final String userId) {
    this.userId = userId;
    return this;
  }

  public UserDataBuilder setMarketplace(final String marketplace) {
    this.marketplace = marketplace;
    return this;
  }

  public UserData build() {
    return new UserData(userId, marketplace);
  }
}
