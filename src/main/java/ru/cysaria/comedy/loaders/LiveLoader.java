package ru.cysaria.comedy.loaders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;

import ru.cysaria.comedy.beans.PlayingTrackBean;
import ru.cysaria.comedy.beans.TrackHistoryBean;
import ru.cysaria.comedy.service.Config;
import ru.cysaria.comedy.service.ServiceProvider;
import ru.cysaria.comedy.service.json.BroadcastHistoryResponse;
import ru.cysaria.comedy.service.json.PlayingTrackResponse;
import ru.cysaria.comedy.service.loader.LoaderApplication;
import ru.cysaria.comedy.service.loader.LoaderBaseIntentHandler;

/**
 * Loads the main station's recent history and its current track in one pass.
 */
public class LiveLoader extends LoaderBaseIntentHandler {
	
	@Override
	public void doExecute(Intent intent, Context context, ResultReceiver receiver) {
		
		Bundle resultData = new Bundle();
		ServiceProvider sp = ServiceProvider.getInstance(context);
		// Without network, code 2 is sent with an empty bundle. With network, the code is 1
		// whenever history is missing, even if the current track loaded, else 0.
		if (isConnected(context)) {
			ArrayList<TrackHistoryBean> historyTracks = null;
			// getting the list of a last played tracks
			BroadcastHistoryResponse bhr = sp.getBroadcastHistory(Config.ID_MAIN, 0, 20);
			if (bhr != null) {
				// The raw cast assumes the tracks list is an ArrayList; any other List type throws
				// ClassCastException here.
				historyTracks = (ArrayList) bhr.tracks;
				resultData.putSerializable(RESP_LIVE_HISTORY, historyTracks);
			} // otherwise historyTracks might be null, so the receiver may check it
			// getting the playing track bean
			PlayingTrackResponse ptr = sp.getPlayingTrackInfo(Config.ID_MAIN, false);
			// The current track is optional: it is added only when both the response and its track
			// are non-null, and it never changes the result code.
			if (ptr != null) {
				if (ptr.track != null) {
					PlayingTrackBean playingTrack = ptr.track;
					resultData.putSerializable(RESP_LIVE_CURRENT, playingTrack);
				}
			}
			// 0 - ok, 1 - no history loaded
			sendUpdate(historyTracks == null ? 1 : 0, resultData);
		} else {
			// 2 - no network
			sendUpdate(2,resultData);
		}
	}
	
	/* The live loader sending values to the listener,
	 * user should take care about the types of retrieved values
	 */
	public static String ACTION = LoaderApplication.PACKAGE.concat(".ACTION_LIVE");
	// the key to retrieve ArrayList<TrackHistoryBean>
	public static String RESP_LIVE_HISTORY = LoaderApplication.PACKAGE.concat(".RESP_LIVE_HISTORY");
	// the key to retrieve PlayingTrackBean
	public static String RESP_LIVE_CURRENT = LoaderApplication.PACKAGE.concat(".RESP_LIVE_CURRENT");
}
