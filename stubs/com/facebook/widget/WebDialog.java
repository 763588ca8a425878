// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Graph;
import com.facebook.Session;

/**
 * Facebook's requests dialog. Shown, it sends the message to every friend of the session's user on
 * the Graph and completes with their ids as to[0], to[1], ...
 */
public class WebDialog {
  private final Session session;
  private final Bundle parameters;
  private final OnCompleteListener listener;

  public interface OnCompleteListener {
    void onComplete(Bundle values, FacebookException error);
  }

  private WebDialog(final Session session, final Bundle parameters, final OnCompleteListener listener) {
    this.session = session;
    this.parameters = parameters;
    this.listener = listener;
  }

  /**
   * Shows nothing and completes at once, whereas the SDK shows a web dialog where the user picks
   * recipients or cancels.
   */
  public void show() {
    final Bundle values = new Bundle();
    int index = 0;
    for (final String recipient : Graph.sendRequests(session, parameters.getString("message"))) {
      values.putString("to[" + index++ + "]", recipient);
    }
    listener.onComplete(values, null);
  }

  public static class RequestsDialogBuilder {
    private final Session session;
    private final Bundle parameters;
    private OnCompleteListener listener;

    public RequestsDialogBuilder(final Context context, final Session session, final Bundle parameters) {
      this.session = session;
      this.parameters = parameters;
    }

    public RequestsDialogBuilder setOnCompleteListener(final OnCompleteListener listener) {
      this.listener = listener;
      return this;
    }

    public WebDialog build() {
      return new WebDialog(session, parameters, listener);
    }
  }
}
