// Stand-in for the Amazon Appstore, a billing service that can't be had here.
package com.amazon.venezia.command;

import java.util.Map;

/** The Appstore's answer to a command that it carried out. */
public class SuccessResult {
  private final Map<String, Object> data;

  public SuccessResult(final Map<String, Object> data) {
    this.data = data;
  }

  public Map<String, Object> getData() {
    return data;
  }
}
