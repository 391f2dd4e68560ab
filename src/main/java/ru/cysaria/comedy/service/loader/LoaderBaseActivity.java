/*
 * Ties each screen to the LoaderHelper held by the application object, and listens for its results
 * only while the screen is in the foreground.
 */
package ru.cysaria.comedy.service.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's screens: it hears LoaderHelper's results while it is shown.
 */
public class LoaderBaseActivity extends Activity implements LoaderCallbackListener {

  public LoaderHelper getServiceHelper() {
    return LoaderApplication.getApplication(this).getServiceHelper();
  }

  @Override
  protected void onResume() {
    super.onResume();
    getServiceHelper().addListener(this);
  }

  @Override
  protected void onPause() {
    // Results sent between pause and the next resume do not reach this screen.
    getServiceHelper().removeListener(this);
    super.onPause();
  }

  /**
   * Empty by default; subclasses override it to react.
   */
  @Override
  public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle resultData) {
  }
}
