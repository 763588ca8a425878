// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

/** An error of the Facebook stand-in: a refused login or a request that the Graph refused. */
public class FacebookException extends RuntimeException {
  public FacebookException(final String message) {
    super(message);
  }
}
