// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.model;

/** An answer that lists objects under "data". */
public interface GraphMultiResult extends GraphObject {
  GraphObjectList<GraphObject> getData();
}
