// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's Facebook session. Logging in and asking for permissions start Facebook's screen for
 * result with REQUEST_CODE; the activity hands its result to onActivityResult. A login screen that
 * answers RESULT_OK names the user in EXTRA_USER_ID; a permission screen that answers RESULT_OK
 * grants what was asked. Every change of state calls the session's StatusCallback.
 */
public class Session {
  public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
  private static final int REQUEST_CODE = 0xface;
  private static final String LOGIN_ACTION = "com.facebook.LOGIN";
  private static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";

  static Session activeSession;
  private static int tokens;

  /** The app's id on Facebook, from the manifest's com.facebook.sdk.ApplicationId. */
  final String applicationId;
  String userId;
  private final StatusCallback callback;
  private final List<String> permissions = new ArrayList<String>();
  private List<String> requestedPermissions;
  private SessionState state = SessionState.OPENING;
  private String accessToken;

  public interface StatusCallback {
    void call(Session session, SessionState state, Exception exception);
  }

  public static class NewPermissionsRequest {
    private final Activity activity;
    private final List<String> permissions;

    public NewPermissionsRequest(final Activity activity, final List<String> permissions) {
      this.activity = activity;
      this.permissions = permissions;
    }
  }

  private Session(final Activity activity, final StatusCallback callback) {
    this.callback = callback;
    try {
      applicationId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
    } catch (final PackageManager.NameNotFoundException e) {
      throw new FacebookException(e.toString());
    }
  }

  public static Session getActiveSession() {
    return activeSession;
  }

  /**
   * allowLoginUI is ignored here and the login screen always starts, whereas the SDK, given false,
   * opens only from a cached token and shows no login screen.
   */
  public static Session openActiveSession(final Activity activity, final boolean allowLoginUI, final StatusCallback callback) {
    activeSession = new Session(activity, callback);
    activeSession.setState(SessionState.OPENING, null);
    activity.startActivityForResult(new Intent(LOGIN_ACTION), REQUEST_CODE);
    return activeSession;
  }

  public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    if (requestCode != REQUEST_CODE) {
      return false;
    }
    final boolean ok = resultCode == Activity.RESULT_OK;
    if (requestedPermissions != null) {
      if (ok) {
        permissions.addAll(requestedPermissions);
        accessToken = newToken();
      }
      requestedPermissions = null;
      setState(ok ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
    } else if (state == SessionState.OPENING) {
      userId = ok && data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
      if (userId != null) {
        accessToken = newToken();
        setState(SessionState.OPENED, null);
      } else {
        setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt aborted."));
      }
    }
    return true;
  }

  /**
   * No check that the session is open, whereas the SDK throws UnsupportedOperationException for a
   * session that is not opened.
   */
  public void requestNewPublishPermissions(final NewPermissionsRequest request) {
    requestedPermissions = request.permissions;
    request.activity.startActivityForResult(new Intent(LOGIN_ACTION)
        .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(request.permissions)), REQUEST_CODE);
  }

  public void closeAndClearTokenInformation() {
    accessToken = null;
    permissions.clear();
    setState(SessionState.CLOSED, null);
  }

  public List<String> getPermissions() {
    return permissions;
  }

  public String getAccessToken() {
    return accessToken;
  }

  boolean isOpened() {
    return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
  }

  private static String newToken() {
    return "token-" + ++tokens;
  }

  private void setState(final SessionState newState, final Exception exception) {
    state = newState;
    callback.call(this, newState, exception);
  }
}
