/*
 * Holds one static check, isBlank. trim strips every character up to U+0020, so tabs and newlines
 * alone also count as blank.
 */
package com.amazon.device.iap.sdk.util;

public final class StringChecks {
  private StringChecks() {
  }

  /**
   * True for null, the empty string and white space alone.
   */
  public static boolean isBlank(final String value) {
    return value == null || value.trim().isEmpty();
  }
}
