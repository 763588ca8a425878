/*
 * Result of a purchase: request id, status, user data and receipt, built through
 * PurchaseResponseBuilder. Only the status and the receipt have getters.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse {
  public enum RequestStatus {
    SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED;

    /**
     * The status of that name, or null for a name that no status has (and for null).
     */
    public static RequestStatus safeValueOf(final String name) {
      try {
        // Catching RuntimeException covers both IllegalArgumentException for an unknown name and
        // NullPointerException for null. For example, "REFUNDED" gives null.
        return valueOf(name);
      } catch (final RuntimeException e) {
        return null;
      }
    }
  }

  private final RequestId requestId;
  private final RequestStatus requestStatus;
  private final UserData userData;
  /**
   * Null for a failed purchase, as the FAILED case in PurchaseResultCommandTest checks.
   */
  private final Receipt receipt;

  public PurchaseResponse(final RequestId requestId, final RequestStatus requestStatus, final UserData userData, final Receipt receipt) {
    this.requestId = requestId;
    this.requestStatus = requestStatus;
    this.userData = userData;
    this.receipt = receipt;
  }

  public RequestStatus getRequestStatus() {
    return requestStatus;
  }

  public Receipt getReceipt() {
    return receipt;
  }
}
