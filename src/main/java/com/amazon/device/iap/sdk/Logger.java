package com.amazon.device.iap.sdk;

public interface Logger {
  void trace(String tag, String format);

  boolean isTraceEnabled();

  void error(String tag, String format);

  boolean isErrorEnabled();
}
