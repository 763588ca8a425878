/*
 * User id and marketplace from get_userdata; the marketplace is stored but has no getter.
 */
package com.amazon.device.iap.model;

public final class UserData {
  private final String userId;
  private final String marketplace;

  public UserData(final String userId, final String marketplace) {
    this.userId = userId;
    this.marketplace = marketplace;
  }

  public String getUserId() {
    return userId;
  }
}
