/*
 * Runnable that deliver runs after the listener has a purchase response. It removes the workflow's
 * request id from RequestTracker and traces whether the response was a success.
 */
package com.amazon.device.iap.sdk.core.callback;

import com.amazon.device.iap.core.RequestWorkflow;
import com.amazon.device.iap.sdk.store.RequestTracker;
import com.amazon.device.iap.sdk.util.SdkLog;

/**
 * Runs once the listener has its response: the workflow's request is no longer tracked.
 */
public final class ResponseCallback implements Runnable {
  private static final String TAG = ResponseCallback.class.getSimpleName();

  private final RequestWorkflow workflow;
  /**
   * Used only in the trace; the id is untracked whether the request succeeded or not.
   */
  private final boolean isSuccessful;

  public ResponseCallback(final RequestWorkflow workflow, final boolean isSuccessful) {
    this.workflow = workflow;
    this.isSuccessful = isSuccessful;
  }

  @Override
  public void run() {
    RequestTracker.getInstance().untrack(workflow.getRequestId().toString());
    SdkLog.trace(TAG, "response delivered for " + workflow.getRequestId() + ", successful: " + isSuccessful);
  }
}
