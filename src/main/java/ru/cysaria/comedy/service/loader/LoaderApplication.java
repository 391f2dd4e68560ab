/*
 * Application subclass that builds the LoaderHelper used to start background loads when it is
 * created. It also activates YandexMetrica with activity auto-tracking. getApplication reaches
 * this instance from any Context.
 */
package ru.cysaria.comedy.service.loader;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.YandexMetrica;

public class LoaderApplication extends Application {

  /**
   * Prefix for the extra keys defined in LoaderService.
   */
  public static final String PACKAGE = "ru.ideast.comedy.service.loader";
  private LoaderHelper serviceHelper;

  @Override
  public void onCreate() {
    super.onCreate();
    serviceHelper = new LoaderHelper(this);
    YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
    YandexMetrica.enableActivityAutoTracking(this);
  }

  public LoaderHelper getServiceHelper() {
    return serviceHelper;
  }

  /**
   * Accepts the application itself, or any context whose application context is a
   * LoaderApplication; other contexts fail the cast with ClassCastException.
   */
  public static LoaderApplication getApplication(Context context) {
    return context instanceof LoaderApplication ? ((LoaderApplication) context) : ((LoaderApplication) context.getApplicationContext());
  }
}
