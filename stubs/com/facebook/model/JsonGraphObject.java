// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** A JSON object of the Graph, seen as whichever kind of graph object the caller asks for. */
public class JsonGraphObject implements GraphUser, GraphMultiResult {
  private final JSONObject json;

  public JsonGraphObject(final JSONObject json) {
    this.json = json;
  }

  @Override
  public JSONObject getInnerJSONObject() {
    return json;
  }

  @Override
  public Object getProperty(final String propertyName) {
    return json.opt(propertyName);
  }

  @Override
  public String getId() {
    return json.optString("id");
  }

  @Override
  public String getName() {
    return json.optString("name");
  }

  @Override
  public GraphObjectList<GraphObject> getData() {
    final JSONArray data = json.optJSONArray("data");
    if (data == null) {
      return null;
    }
    final GraphObjectList<GraphObject> list = new GraphObjectList<GraphObject>();
    for (int i = 0; i < data.length(); i++) {
      list.add(new JsonGraphObject(data.optJSONObject(i)));
    }
    return list;
  }
}
