/*
 * Runs LiveUpdater directly and catches its answer in a ResultReceiver that records the result
 * code and bundle. Before each test, AppHost's remembered process state and the ApiServer's data
 * are reset. One case checks that a normal run reports code 0 with the main station's history. The
 * other checks that with no active network it reports code 2 and an empty bundle.
 */
package ru.cysaria.comedy.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apistub.ApiServer;
import ru.cysaria.comedy.AppHost;
import ru.cysaria.comedy.beans.TrackHistoryBean;
import ru.cysaria.comedy.service.Config;
import ru.cysaria.comedy.service.ServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdaterTest {

	/**
	 * Starts at -1 so that a missing answer can be told apart from code 0; onReceiveResult
	 * overwrites it.
	 */
	private int code = -1;
	private Bundle result;
	/**
	 * With a null Handler, ResultReceiver calls onReceiveResult on the sending thread, so the
	 * assertions right after execute can read code and result without waiting.
	 */
	private final ResultReceiver receiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			code = resultCode;
			result = resultData;
		}
	};

	@Before
	public void setUp() throws Exception {
		// Both resets run before every test so that users, favourites or server data from one test
		// do not leak into the next.
		AppHost.forgetProcessState();
		ApiServer.start().reset();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sendsTheMainStationsHistory() {
		Context app = RuntimeEnvironment.getApplication();
		new LiveUpdater().execute(new Intent(LiveUpdater.ACTION), app, receiver);
		assertEquals(0, code);
		List<TrackHistoryBean> history = (List<TrackHistoryBean>) result.getSerializable(LiveUpdater.RESP_LIVE_HISTORY);
		// Twenty entries whose first id matches the newest track ServiceProvider reports for
		// Config.ID_MAIN show that the main station's history was sent.
		assertEquals(20, history.size());
		assertEquals(ServiceProvider.getInstance(app).getBroadcastHistory(Config.ID_MAIN, 0, 1).tracks.get(0).id, history.get(0).id);
	}

	@Test
	public void withoutNetworkSendsCodeTwo() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection, which is the condition for result
		// code 2.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new LiveUpdater().execute(new Intent(LiveUpdater.ACTION), app, receiver);
		assertEquals(2, code);
		assertTrue(result.isEmpty());
	}
}
