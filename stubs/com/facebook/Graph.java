// Stand-in for Facebook's Graph server, which can't be reached from here.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small in-memory Graph that the example or a test seeds with users, friendships, who has the
 * app installed and scores. Requests and the requests dialog run against it; what they post stays
 * in it.
 */
public final class Graph {
  /** User id to name. */
  public static final Map<String, String> users = new LinkedHashMap<String, String>();
  public static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
  /** Users who have the app installed. */
  public static final Set<String> installed = new HashSet<String>();
  /** User id to the scores by application id. */
  public static final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
  /** "userId/edge" to the parameters of each post made there. */
  public static final Map<String, List<Bundle>> posts = new HashMap<String, List<Bundle>>();
  /** Recipient to the messages of the app requests sent to them. */
  public static final Map<String, List<String>> requests = new HashMap<String, List<String>>();
  public static int batches;

  /** Empties the Graph and ends the active session. */
  public static void reset() {
    users.clear();
    friends.clear();
    installed.clear();
    scores.clear();
    posts.clear();
    requests.clear();
    batches = 0;
    Session.activeSession = null;
  }

  public static void addUser(final String id, final String name, final boolean hasApp) {
    users.put(id, name);
    friends.put(id, new LinkedHashSet<String>());
    scores.put(id, new LinkedHashMap<String, Integer>());
    if (hasApp) {
      installed.add(id);
    }
  }

  public static void befriend(final String userId, final String friendId) {
    friends.get(userId).add(friendId);
    friends.get(friendId).add(userId);
  }

  static JSONObject run(final Request request) throws JSONException {
    final Session session = request.session;
    if (session == null || !session.isOpened()) {
      throw new FacebookException("The session is not open.");
    }
    if (request.httpMethod != HttpMethod.GET && !session.getPermissions().contains("publish_actions")) {
      throw new FacebookException("(#200) Requires extended permission: publish_actions");
    }
    final String[] path = request.graphPath.split("/", 2);
    final String node = "me".equals(path[0]) ? session.userId : path[0];
    final String edge = path.length > 1 ? path[1] : "";
    if (!users.containsKey(node)) {
      throw new FacebookException("Unknown path components: /" + request.graphPath);
    }
    final JSONObject result = new JSONObject();
    final JSONArray data = new JSONArray();
    if (edge.isEmpty() && request.httpMethod == HttpMethod.GET) {
      return user(node);
    } else if (edge.equals("friends") && request.httpMethod == HttpMethod.GET) {
      for (final String friend : friends.get(node)) {
        data.put(installed.contains(friend) ? user(friend).put("installed", true) : user(friend));
      }
      return result.put("data", data);
    } else if (edge.equals("scores") && request.httpMethod == HttpMethod.GET) {
      for (final Map.Entry<String, Integer> score : scores.get(node).entrySet()) {
        data.put(new JSONObject().put("score", score.getValue()).put("user", user(node))
            .put("application", new JSONObject().put("id", score.getKey())));
      }
      return result.put("data", data);
    } else if (edge.equals("scores") && request.httpMethod == HttpMethod.DELETE) {
      scores.get(node).remove(session.applicationId);
      return result.put("success", true);
    } else if (edge.equals("scores") && request.httpMethod == HttpMethod.POST) {
      scores.get(node).put(session.applicationId, Integer.valueOf(request.parameters.getString("score")));
      return result.put("success", true);
    } else if (!edge.isEmpty() && request.httpMethod == HttpMethod.POST) {
      final String key = node + "/" + edge;
      if (!posts.containsKey(key)) {
        posts.put(key, new ArrayList<Bundle>());
      }
      posts.get(key).add(request.parameters);
      return result.put("id", key + "/" + posts.get(key).size());
    }
    throw new FacebookException("Unsupported request: " + request.httpMethod + " " + request.graphPath);
  }

  /** Sends an app request with the message to each friend of the session's user; gives their ids. */
  public static List<String> sendRequests(final Session session, final String message) {
    final List<String> recipients = new ArrayList<String>(friends.get(session.userId));
    for (final String recipient : recipients) {
      if (!requests.containsKey(recipient)) {
        requests.put(recipient, new ArrayList<String>());
      }
      requests.get(recipient).add(message);
    }
    return recipients;
  }

  private static JSONObject user(final String id) throws JSONException {
    return new JSONObject().put("id", id).put("name", users.get(id));
  }
}
