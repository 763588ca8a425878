/*
 * Sink that SdkLog writes through. Each level has its own enabled check, which SdkLog consults
 * before writing.
 */
package com.amazon.device.iap.sdk;

public interface Logger {
  void trace(String tag, String message);

  boolean isTraceEnabled();

  void error(String tag, String message);

  boolean isErrorEnabled();
}
