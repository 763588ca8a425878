// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.model;

public interface GraphUser extends GraphObject {
  String getId();

  String getName();
}
