package ru.cysaria.comedy.loaders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.Serializable;

import ru.cysaria.comedy.service.Config;
import ru.cysaria.comedy.service.ServiceProvider;
import ru.cysaria.comedy.service.json.BroadcastHistoryResponse;
import ru.cysaria.comedy.service.loader.LoaderApplication;
import ru.cysaria.comedy.service.loader.LoaderBaseIntentHandler;

/**
 * Refreshes only the main station's history. It sends 0 even when the history response is null, so
 * receivers must check the bundle for the key.
 */
public class LiveUpdater extends LoaderBaseIntentHandler {

	@Override
	public void doExecute(Intent intent, Context context, ResultReceiver receiver) {
		
		Bundle resultData = new Bundle();
		ServiceProvider sp = ServiceProvider.getInstance(context);
		// Without network, code 2 is sent with an empty bundle.
		if (isConnected(context)) {
			// getting the list of a last played tracks
			BroadcastHistoryResponse bhr = sp.getBroadcastHistory(Config.ID_MAIN, 0, 20);
			if (bhr != null) {
				// The cast requires the tracks list to be Serializable, or it throws
				// ClassCastException.
				resultData.putSerializable(RESP_LIVE_HISTORY, (Serializable) bhr.tracks);
			}
			// 0 - ok
			sendUpdate(0, resultData);
		} else {
			// 2 - no network
			sendUpdate(2,resultData);
		}
	}

	/* The live updater sending values to the listener,
	 * user should take care about the types of retrieved values
	 */
	public static String ACTION = LoaderApplication.PACKAGE.concat(".ACTION_LIVE_UPDATER");
	// the key to retrieve ArrayList<TrackHistoryBean>
	public static String RESP_LIVE_HISTORY = LoaderApplication.PACKAGE.concat(".RESP_LIVE_HISTORY");

}
