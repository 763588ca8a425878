/*
 * Base for one request. A subclass sets its command chain with setCommand and keeps its inputs in
 * the ResultBundle. execute runs the chain synchronously and then calls onExecute or onFailure,
 * which hand the response to deliverResponse.
 */
package com.amazon.device.iap.core;

import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.sdk.core.callback.ResponseCallback;

/**
 * One request: its commands run in turn, and their outcome decides what the listener is given.
 */
public abstract class RequestWorkflow {
  private final RequestId requestId;
  private final ResultBundle resultBundle = new ResultBundle();
  /**
   * Head of the chain. It stays null until setCommand runs, and execute dereferences it, so
   * setCommand must come first.
   */
  private ResponseCommand command;

  public RequestWorkflow(final RequestId requestId) {
    this.requestId = requestId;
  }

  public RequestId getRequestId() {
    return requestId;
  }

  public ResultBundle getResultBundle() {
    return resultBundle;
  }

  protected void setCommand(final ResponseCommand command) {
    this.command = command;
  }

  /**
   * onExecute when every command succeeded, else onFailure.
   */
  public void execute() {
    if (command.execute()) {
      onExecute();
    } else {
      onFailure();
    }
  }

  public abstract void onExecute();

  public abstract void onFailure();

  /**
   * The callback runs on the main looper, after the listener has had the response.
   */
  protected void deliverResponse(final Object response, final ResponseCallback callback) {
    SdkComponentImpl.deliver(response, callback);
  }
}
