/*
 * Handles service intents, with its pool set up through asFixedThreadPool(5), and dispatches each
 * one by action. Only LiveLoader.ACTION is recognised. It runs a new LiveLoader with the intent,
 * the application context and the ResultReceiver that LoaderHelper put in the intent. Intents with
 * an empty or unknown action are dropped without any reply.
 */
package ru.cysaria.comedy.service.loader;

import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import ru.cysaria.comedy.loaders.LiveLoader;

public class LoaderService extends LoaderThreadPoolIntentService {

    private static final String TAG = "LoaderService";

    /**
     * Key names are built from LoaderApplication.PACKAGE, so they must match what LoaderHelper
     * puts into the intent.
     */
    public static final String EXTRA_REQUEST_ID = LoaderApplication.PACKAGE.concat(".EXTRA_REQUEST_ID");
    public static final String EXTRA_STATUS_RECEIVER = LoaderApplication.PACKAGE.concat(".STATUS_RECEIVER");

    @Override
    protected PoolConfigurator setupConfigurator() {
        return asFixedThreadPool(5);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "In thread: " + Thread.currentThread().getName());
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            ResultReceiver receiver = getReceiver(intent);
            if (LiveLoader.ACTION.equals(action)) {
                LiveLoader loader = new LiveLoader();
                loader.execute(intent, getApplicationContext(), receiver);
            }
        }

    }

    /**
     * Returns null when the intent carries no receiver under EXTRA_STATUS_RECEIVER.
     */
    protected ResultReceiver getReceiver(Intent i) {
        return i.getParcelableExtra(EXTRA_STATUS_RECEIVER);
    }
}
