/*
 * String-keyed map of workflow results; the response sits under one reserved key beside any other
 * values.
 */
package com.amazon.device.iap.core;

import java.util.HashMap;
import java.util.Map;

public class ResultBundle {

  private static final String RESPONSE_KEY = "RESPONSE";

  public final Map<String, Object> values = new HashMap<String, Object>();  

  public Object getResponse() {
    return values.get(RESPONSE_KEY);
  }

  public Object get(final String key) {
    return values.get(key);
  }

  public void setResponse(final Object response) {
    // Null is rejected only when assertions are enabled.
    assert response != null;
    values.put(RESPONSE_KEY, response);
  }

  public void put(final String key, final Object value) {
    values.put(key, value);
  }

  public void clearResponse() {
    values.remove(RESPONSE_KEY);
  }
}
