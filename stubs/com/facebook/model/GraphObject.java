// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.model;

import org.json.JSONObject;

/** An object that the Graph answered with. */
public interface GraphObject {
  JSONObject getInnerJSONObject();

  Object getProperty(String propertyName);
}
