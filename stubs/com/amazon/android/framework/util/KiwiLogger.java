// Stand-in for the Amazon Appstore's logger, which can't be had here: logs through android.util.Log.
package com.amazon.android.framework.util;

import android.util.Log;

public class KiwiLogger {
  public static final boolean TRACE_ON = true;
  public static final boolean ERROR_ON = true;

  private final String tag;

  public KiwiLogger(final String tag) {
    this.tag = tag;
  }

  public void trace(final String message) {
    Log.d(tag, message);
  }

  public void error(final String message) {
    Log.e(tag, message);
  }
}
