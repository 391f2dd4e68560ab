package ru.cysaria.comedy.service.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import ru.cysaria.comedy.service.Utils;

/**
 * One loader job: LoaderService calls execute, and doExecute reports through sendUpdate to the
 * receiver that came with the intent.
 */
public abstract class LoaderBaseIntentHandler {

  private ResultReceiver receiver;

  public void execute(Intent intent, Context context, ResultReceiver receiver) {
    this.receiver = receiver;
    doExecute(intent, context, receiver);
  }

  public abstract void doExecute(Intent intent, Context context, ResultReceiver receiver);

  protected boolean isConnected(Context context) {
    return Utils.isConnected(context);
  }

  /**
   * Nothing is sent when the intent carried no receiver.
   */
  protected void sendUpdate(int resultCode, Bundle resultData) {
    if (receiver != null) {
      receiver.send(resultCode, resultData);
    }
  }
}
