// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

import com.facebook.model.GraphObject;

/** What the Graph answered to a request: a graph object, or the error when it refused. */
public class Response {
  private final GraphObject graphObject;
  private final FacebookException error;

  Response(final GraphObject graphObject, final FacebookException error) {
    this.graphObject = graphObject;
    this.error = error;
  }

  /**
   * Gives a FacebookException, where the SDK's Response gives a FacebookRequestError.
   */
  public FacebookException getError() {
    return error;
  }

  public GraphObject getGraphObject() {
    return graphObject;
  }

  public <T extends GraphObject> T getGraphObjectAs(final Class<T> graphObjectClass) {
    return graphObjectClass.cast(graphObject);
  }
}
