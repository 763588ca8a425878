/*
 * Logger that sends trace and error messages to one shared KiwiLogger, prefixing each message with
 * its tag.
 */
package com.amazon.device.iap.core;

import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.device.iap.sdk.Logger;

public class ProductionLogger implements Logger {

  private static KiwiLogger logger = new KiwiLogger("In App Purchasing SDK - Production Mode");

  /**
   * Joins the tag and the message with a colon; for example, tag "Purchase" and message "done"
   * give "Purchase: done".
   */
  private static String format(final String tag, final String logMessage) {
    return tag + ": " + logMessage;
  }

  @Override
  public void trace(final String tag, final String message) {
    logger.trace(format(tag, message));
  }

  @Override
  public boolean isTraceEnabled() {
    // Reports KiwiLogger's static flag; trace in this class calls the logger without checking it.
    return KiwiLogger.TRACE_ON;
  }

  @Override
  public void error(final String tag, final String message) {
    logger.error(format(tag, message));   
  }

  @Override
  public boolean isErrorEnabled() {
    return KiwiLogger.ERROR_ON;
  }
}
