/*
 * Starts background requests on LoaderService and routes each result back to the registered
 * listeners. Each request gets an id from a counter, an intent carrying a ResultReceiver tied to
 * that id, and an entry in the pending map before the service starts. When the service reports
 * through the receiver, the entry is removed and every listener then registered is called with the
 * id, the original intent and the result. A listener added after the result arrives never sees it.
 */
package ru.cysaria.comedy.service.loader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ru.cysaria.comedy.loaders.LiveLoader;

public class LoaderHelper {

  protected Application application;
  protected SparseArray<Intent> pendingActivities;
  protected AtomicInteger idCounter;
  protected ArrayList<LoaderCallbackListener> currentListeners;

  public LoaderHelper(Application application) {

    currentListeners = new ArrayList<LoaderCallbackListener>();
    idCounter = new AtomicInteger();

    pendingActivities = new SparseArray<Intent>();
    this.application = application;
  }

  /**
   * The list allows duplicates, so a listener added twice is called twice per result;
   * removeListener drops one occurrence.
   */
  public void addListener(LoaderCallbackListener listener) {
    currentListeners.add(listener);

  }

  public void removeListener(LoaderCallbackListener listener) {
    currentListeners.remove(listener);

  }

  public boolean isPending(int requestId) {
    return pendingActivities.get(requestId) != null;
  }

  /**
   * Ids start at 0 and rise by one per request.
   */
  protected int createId() {
    return idCounter.getAndIncrement();
  }

  protected int runRequest(int requestId, Intent i) {
    // Recorded before startService, so the receiver finds the entry even if the result comes back
    // quickly.
    pendingActivities.append(requestId, i);
    application.startService(i);
    return requestId;
  }

  protected Intent createIntent(Context context, String action, final int requestId) {
    Intent i = new Intent(context, LoaderService.class);
    i.setAction(action);

    // new Handler() binds to the calling thread's Looper, so results arrive on that thread, which
    // must have a Looper.
    i.putExtra(LoaderService.EXTRA_STATUS_RECEIVER, new ResultReceiver(new Handler()) {

      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        Intent originalIntent = pendingActivities.get(requestId);
        // Only the first result for an id is delivered; removing the entry turns any later result
        // for the same id into a no-op.
        if (isPending(requestId)) {
          pendingActivities.remove(requestId);
          // Null entries in the listener list are skipped.
          for (LoaderCallbackListener listener : currentListeners) {
            if (listener != null) {
              listener.onServiceCallback(requestId, originalIntent, resultCode, resultData);
            }
          }
        }
      }
    });
    return i;
  }

  /**
   * Returns the id so callers can match it in onServiceCallback or query isPending.
   */
  public int actionLive() {
    final int requestId = createId();
    Intent i = createIntent(application, LiveLoader.ACTION, requestId);
    return runRequest(requestId, i);
  }
}
