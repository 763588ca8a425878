/*
 * toString gives the UUID text that commands send under requestId and that RequestTracker stores.
 */
package com.amazon.device.iap.model;

import java.util.UUID;

/**
 * A new, unique id for each request.
 */
public final class RequestId {
  private final String id = UUID.randomUUID().toString();

  @Override
  public String toString() {
    return id;
  }
}
