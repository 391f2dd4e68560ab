/*
 * Called when a background request finishes, with its id, the intent that started it, the result
 * code and the result data.
 */
package ru.cysaria.comedy.service.loader;

import android.content.Intent;
import android.os.Bundle;

public interface LoaderCallbackListener {
  public void onServiceCallback(int requestId, Intent sourceIntent, int resultCode, Bundle resultData);
}
