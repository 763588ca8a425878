// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class here, whereas the SDK's GraphObjectList is an interface.
 */
public class GraphObjectList<T> extends ArrayList<T> {
  public <U extends GraphObject> List<U> castToListOf(final Class<U> graphObjectClass) {
    final List<U> list = new ArrayList<U>();
    for (final T item : this) {
      list.add(graphObjectClass.cast(item));
    }
    return list;
  }
}
