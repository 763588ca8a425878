// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphUser;
import com.facebook.model.JsonGraphObject;

import java.util.List;

import org.json.JSONException;

/** A request to the Graph; it runs against the in-memory Graph and calls back on the main looper. */
public class Request {
  final Session session;
  final String graphPath;
  final Bundle parameters;
  final HttpMethod httpMethod;
  private final Callback callback;

  public interface Callback {
    void onCompleted(Response response);
  }

  public interface GraphUserCallback {
    void onCompleted(GraphUser user, Response response);
  }

  public interface GraphUserListCallback {
    void onCompleted(List<GraphUser> users, Response response);
  }

  public Request(final Session session, final String graphPath, final Bundle parameters, final HttpMethod httpMethod, final Callback callback) {
    this.session = session;
    this.graphPath = graphPath;
    this.parameters = parameters;
    this.httpMethod = httpMethod;
    this.callback = callback;
  }

  /**
   * Returns nothing, whereas the SDK's returns a RequestAsyncTask.
   */
  public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
    new Request(session, "me", null, HttpMethod.GET,
        response -> callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response)).executeAsync();
  }

  public static void executeMyFriendsRequestAsync(final Session session, final GraphUserListCallback callback) {
    new Request(session, "me/friends", null, HttpMethod.GET, response -> {
      final GraphMultiResult result = response.getGraphObjectAs(GraphMultiResult.class);
      callback.onCompleted(result == null ? null : result.getData().castToListOf(GraphUser.class), response);
    }).executeAsync();
  }

  /**
   * Returns no RequestAsyncTask, unlike the SDK's executeAsync, and runs the request on the main
   * looper, not on a background thread.
   */
  public void executeAsync() {
    new Handler(Looper.getMainLooper()).post(this::complete);
  }

  void complete() {
    Response response;
    try {
      response = new Response(new JsonGraphObject(Graph.run(this)), null);
    } catch (final FacebookException e) {
      response = new Response(null, e);
    } catch (final JSONException e) {
      response = new Response(null, new FacebookException(e.toString()));
    }
    callback.onCompleted(response);
  }
}
