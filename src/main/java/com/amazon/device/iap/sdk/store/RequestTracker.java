/*
 * Singleton set of request-id strings. purchase tracks its id before the workflow runs, and
 * ResponseCallback untracks it after delivery. All access synchronizes on the instance.
 */
package com.amazon.device.iap.sdk.store;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the purchase requests still waiting for their response.
 */
public final class RequestTracker {
  private static final RequestTracker instance = new RequestTracker();

  private final Set<String> requestIds = new HashSet<String>();

  private RequestTracker() {
  }

  public static RequestTracker getInstance() {
    return instance;
  }

  public synchronized void track(final String requestId) {
    // Adding the same id twice keeps one entry, so a single untrack removes it.
    requestIds.add(requestId);
  }

  public synchronized boolean isTracked(final String requestId) {
    return requestIds.contains(requestId);
  }

  public synchronized void untrack(final String requestId) {
    // Removing an id that is not tracked does nothing.
    requestIds.remove(requestId);
  }
}
