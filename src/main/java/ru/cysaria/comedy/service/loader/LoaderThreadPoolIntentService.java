package ru.cysaria.comedy.service.loader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;

/**
 * A started service that runs onHandleIntent for each start on the pool that setupConfigurator
 * describes, and stops itself once the latest start has been handled.
 */
public abstract class LoaderThreadPoolIntentService extends Service {

  private ExecutorService executor;

  protected abstract PoolConfigurator setupConfigurator();

  protected abstract void onHandleIntent(Intent intent);

  protected PoolConfigurator asFixedThreadPool(int threadCount) {
    return new PoolConfigurator(threadCount);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    executor = setupConfigurator().createExecutor();
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, final int startId) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        onHandleIntent(intent);
        stopSelf(startId);
      }
    });
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    executor.shutdown();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
