// Stand-in for Amazon's first in-app purchasing SDK, which no registry serves.
package com.amazon.inapp.purchasing;

/** Where a page of purchase updates starts. */
public final class Offset {
  public static final Offset BEGINNING = new Offset();

  private Offset() {
  }
}
