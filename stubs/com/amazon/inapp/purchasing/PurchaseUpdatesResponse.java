// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse {
  public enum PurchaseUpdatesRequestStatus {
    SUCCESSFUL, FAILED
  }

  /**
   * No request id, user id or revoked SKUs here, unlike the SDK's response.
   */
  private final PurchaseUpdatesRequestStatus status;
  private final Set<Receipt> receipts;
  private final boolean more;
  private final Offset offset;

  PurchaseUpdatesResponse(final PurchaseUpdatesRequestStatus status, final Set<Receipt> receipts, final boolean more, final Offset offset) {
    this.status = status;
    this.receipts = receipts;
    this.more = more;
    this.offset = offset;
  }

  public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
    return status;
  }

  public Set<Receipt> getReceipts() {
    return receipts;
  }

  public boolean isMore() {
    return more;
  }

  public Offset getOffset() {
    return offset;
  }
}
