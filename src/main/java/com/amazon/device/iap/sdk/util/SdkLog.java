/*
 * Static logging front for the whole SDK. Each method checks its level's enabled flag and only
 * then passes the tag and message on.
 */
package com.amazon.device.iap.sdk.util;

import com.amazon.device.iap.core.ImplementationRegistry;
import com.amazon.device.iap.sdk.Logger;

/**
 * Logs through the Logger that ImplementationRegistry names, when it is enabled.
 */
public final class SdkLog {
  /**
   * Created when SdkLog is first used and shared by every log call.
   */
  private static final Logger logger = new ImplementationRegistry().create(Logger.class);

  private SdkLog() {
  }

  public static void trace(final String tag, final String message) {
    if (logger.isTraceEnabled()) {
      logger.trace(tag, message);
    }
  }

  public static void error(final String tag, final String message) {
    if (logger.isErrorEnabled()) {
      logger.error(tag, message);
    }
  }
}
