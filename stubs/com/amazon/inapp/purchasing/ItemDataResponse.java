// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse {
  public enum ItemDataRequestStatus {
    SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
  }

  /**
   * No request id is kept here, unlike the SDK's responses, which carry one.
   */
  private final ItemDataRequestStatus status;
  private final Map<String, Item> itemData;
  private final Set<String> unavailableSkus;

  ItemDataResponse(final ItemDataRequestStatus status, final Map<String, Item> itemData, final Set<String> unavailableSkus) {
    this.status = status;
    this.itemData = itemData;
    this.unavailableSkus = unavailableSkus;
  }

  public ItemDataRequestStatus getItemDataRequestStatus() {
    return status;
  }

  public Map<String, Item> getItemData() {
    return itemData;
  }

  public Set<String> getUnavailableSkus() {
    return unavailableSkus;
  }
}
