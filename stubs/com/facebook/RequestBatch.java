// Stand-in for the Facebook SDK (3.x), a sign-in service that can't be had here.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Requests sent to the Graph together; each one's callback runs in turn on the main looper. */
public class RequestBatch {
  private final List<Request> requests = new ArrayList<Request>();

  public boolean add(final Request request) {
    return requests.add(request);
  }

  public int size() {
    return requests.size();
  }

  /**
   * Returns no RequestAsyncTask, unlike the SDK's, and counts the batch in Graph.batches.
   */
  public void executeAsync() {
    Graph.batches++;
    new Handler(Looper.getMainLooper()).post(() -> {
      for (final Request request : requests) {
        request.complete();
      }
    });
  }
}
