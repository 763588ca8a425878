// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {
  private final String userId;

  GetUserIdResponse(final String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }
}
