/*
 * Wraps the UserData that getUserData delivers; it carries no status and no request id.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse {
  private final UserData userData;

  public UserDataResponse(final UserData userData) {
    this.userData = userData;
  }

  public UserData getUserData() {
    return userData;
  }
}
