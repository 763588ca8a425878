// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

/**
 * Lacks the SDK's CREATED and CREATED_TOKEN_LOADED states.
 */
public enum SessionState {
  OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
