// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

/** An item of the Appstore's catalogue. */
public final class Item {
  public enum ItemType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
  }

  /**
   * The SDK's Item also has a small icon URL, which this stub leaves out.
   */
  private final String sku;
  private final ItemType itemType;
  private final String price;
  private final String title;
  private final String description;

  Item(final String sku, final ItemType itemType, final String price, final String title, final String description) {
    this.sku = sku;
    this.itemType = itemType;
    this.price = price;
    this.title = title;
    this.description = description;
  }

  public String getSku() {
    return sku;
  }

  public ItemType getItemType() {
    return itemType;
  }

  public String getPrice() {
    return price;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
