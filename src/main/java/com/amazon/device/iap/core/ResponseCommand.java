/*
 * Sends one named, versioned command to the Appstore and moves on to the next command only when
 * this one succeeds. The commandData map starts out holding the workflow's request id, and
 * subclasses add their own keys to it.
 */
package com.amazon.device.iap.core;

import com.amazon.device.iap.sdk.util.SdkLog;
import com.amazon.venezia.command.Appstore;
import com.amazon.venezia.command.SuccessResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A command sent to the Appstore with its data (which holds the workflow's "requestId"); the
 * Appstore's answer goes to onSuccess. Commands form a chain through setNextCommand.
 */
public abstract class ResponseCommand {
  private static final String TAG = ResponseCommand.class.getSimpleName();

  private final RequestWorkflow workflow;
  private final String name;
  private final String version;
  /**
   * One map per command. getCommandData returns this same map, so keys a subclass adds stay in it
   * between calls.
   */
  private final Map<String, Object> commandData = new HashMap<String, Object>();
  private ResponseCommand nextCommand;

  protected ResponseCommand(final RequestWorkflow workflow, final String name, final String version) {
    this.workflow = workflow;
    this.name = name;
    this.version = version;
    commandData.put("requestId", workflow.getRequestId().toString());
  }

  protected RequestWorkflow getWorkflow() {
    return workflow;
  }

  protected Map<String, Object> getCommandData() {
    return commandData;
  }

  public void setNextCommand(final ResponseCommand nextCommand) {
    this.nextCommand = nextCommand;
  }

  /**
   * False ends the chain as failed.
   */
  protected abstract boolean onSuccess(SuccessResult successResult) throws Exception;

  /**
   * True when this command and the rest of the chain succeeded; a command that throws fails.
   */
  boolean execute() {
    try {
      // getCommandData is called here each time rather than cached, so a subclass override that
      // adds keys always takes effect.
      if (!onSuccess(Appstore.execute(name, version, getCommandData()))) {
        return false;
      }
    } catch (final Exception e) {
      SdkLog.error(TAG, name + " failed: " + e);
      return false;
    }
    // Recursive: with a chain A then B then C, A returns true only when B and C also return true.
    // A false result or an exception anywhere stops every command after it.
    return nextCommand == null || nextCommand.execute();
  }
}
