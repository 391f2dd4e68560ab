/*
 * Drives RadioService inside the running app from AppHost in three ways: clicking the player
 * buttons, sending Messenger messages to the bound service, and changing network, call and
 * audio-focus state through Robolectric shadows. A broadcast receiver records every state code and
 * track metadata the service broadcasts. The ExoPlayer in the service's mPlayer field is read to
 * see which URI was prepared and whether it is buffered. host.run and runUntil give posted work
 * and player callbacks time to happen before the assertions.
 */
package ru.cysaria.comedy.service.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.cysaria.comedy.AppHost;
import ru.cysaria.comedy.R;
import ru.cysaria.comedy.beans.PlayListBean;
import ru.cysaria.comedy.beans.TrackBean;
import ru.cysaria.comedy.service.CTags;
import ru.cysaria.comedy.service.PreferencesStorage;
import ru.cysaria.comedy.service.ServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private AppHost host;
	/**
	 * State codes in broadcast order; tests look for a code anywhere in the list or compare the
	 * last entry.
	 */
	private final List<Integer> states = new ArrayList<>();
	private final List<TrackMetadata> metadata = new ArrayList<>();
	/**
	 * Its sample URL is what the player must prepare when a one-track playlist starting at 1007 is
	 * sent.
	 */
	private final TrackBean track = new TrackBean(1007, "Группа - Летний хит", null, "http://localhost/samples/1007.mp3");

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		// Registered before any test acts, so broadcasts from the first command are caught. The
		// double-brace IntentFilter adds the meta action to the state action, so one receiver gets
		// both.
		host.activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra(CTags.RADIOSRV_BCAST_DATA_STATE)) {
					states.add(intent.getIntExtra(CTags.RADIOSRV_BCAST_DATA_STATE, 0));
				}
				if (intent.hasExtra(CTags.RADIOSRV_BCAST_DATA_META)) {
					metadata.add((TrackMetadata) intent.getSerializableExtra(CTags.RADIOSRV_BCAST_DATA_META));
				}
			}
		}, new IntentFilter(CTags.RADIOSRV_BCAST_ACTION_MP_STATE) {{ addAction(CTags.RADIOSRV_BCAST_ACTION_META); }});
	}

	private RadioService radio() {
		return host.service(RadioService.class);
	}

	private ExoPlayer player() {
		// The player is private to the service, so reflection is the way to read its URI and
		// buffer state.
		return ReflectionHelpers.getField(radio(), "mPlayer");
	}

	private String playing() {
		// String.valueOf turns a null URI into the text null, which one test checks for when
		// nothing was prepared.
		return String.valueOf(player().getUri());
	}

	private int playButton() {
		ImageButton button = host.activity.findViewById(R.id.playPauseButton);
		// Tells the button's image by the drawable resource it was created from: pause00 while
		// playing, play00 when stopped.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private void send(int what, Bundle data) throws RemoteException {
		Message msg = Message.obtain(null, what);
		msg.setData(data);
		// Wraps the service's binder in a Messenger, so the message reaches the service the way a
		// bound client's would.
		new Messenger(radio().onBind(null)).send(msg);
	}

	private static Bundle station(long id) {
		Bundle data = new Bundle();
		data.putLong(CTags.MSG_DATA_TAG, id);
		return data;
	}

	private void play() {
		host.activity.findViewById(R.id.playPauseButton).performClick();
		// Waits for both conditions because the service's playing flag and the button image are
		// checked separately and need not change together.
		assertTrue(host.runUntil(() -> RadioService.isPlaying() && playButton() == R.drawable.pause00));
	}

	@Test
	public void playButtonPlaysTheMainStreamAndStops() throws Exception {
		play();
		// The main station is 202, and its 128 kbit/s stream is the one prepared.
		assertEquals("http://s1.example.net:8000/station202_128.mp3", playing());
		assertTrue(states.contains(-101));

		host.activity.findViewById(R.id.playPauseButton).performClick();
		assertTrue(host.runUntil(() -> playButton() == R.drawable.play00));
		assertFalse(RadioService.isPlaying());
		assertEquals(Integer.valueOf(-301), states.get(states.size() - 1));
	}

	@Test
	public void closingTheAppWhilePlayingDestroysTheServiceAndReleasesThePlayer() throws Exception {
		play();
		ExoPlayer player = player();
		assertEquals(100, player.getBufferedPercentage());

		// Pausing, stopping and destroying the activity must bring the service down. The captured
		// player's buffer falling to 0 shows it left the ready state.
		host.controller.pause().stop().destroy();
		host.run(100);
		assertEquals(0, player.getBufferedPercentage());
	}

	@Test
	public void stationWithoutStreamToastsAndStaysStopped() throws Exception {
		// Station 204 has no stream URL, so the service broadcasts -301, shows the
		// error_get_stream_url toast and stays stopped; run(500) gives the toast time to appear.
		send(RadioService.MSG_SAY_PLAY_MAINSTREAM, station(204));
		assertTrue(host.runUntil(() -> states.contains(-301)));
		host.run(500);
		assertEquals(host.activity.getString(R.string.error_get_stream_url), ShadowToast.getTextOfLatestToast());
		assertFalse(RadioService.isPlaying());
		assertEquals(R.drawable.play00, playButton());
	}

	@Test
	public void qualitySwitchRestartsTheStreamLow() throws Exception {
		play();
		host.activity.findViewById(R.id.soundQualityImageButton).performClick();
		assertTrue(host.runUntil(() -> playing().endsWith("station202_48.mp3") && playButton() == R.drawable.pause00));
		// The quality button sets stored quality 1, and the stream restarts on the 48 kbit/s URL
		// with the label showing low_quality.
		assertEquals(Integer.valueOf(1), PreferencesStorage.getInstance(host.activity).getStreamQuality());
		assertEquals(host.activity.getString(R.string.low_quality),
				((TextView) host.activity.findViewById(R.id.soundQualityTextView)).getText().toString());
		// The restarted stream is still counted for the main station.
		List<String> stats = PreferencesStorage.getInstance(host.activity).getStats();
		assertEquals("202", stats.get(stats.size() - 1));
	}

	/**
	 * Sets a connected network of the given type and subtype and broadcasts CONNECTIVITY_ACTION so
	 * that the app's connectivity handling reacts; run(300) lets it finish before the checks.
	 */
	private void connect(int type, int networkType) {
		ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, networkType, true, NetworkInfo.State.CONNECTED));
		host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(300);
	}

	@Test
	public void slowNetworkDropsToLowQualityAndFastKeepsHigh() throws Exception {
		play();
		// LTE keeps quality 2 and the 128 stream; EDGE lowers the stored quality to 1 and switches
		// playback to the 48 stream.
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(Integer.valueOf(2), PreferencesStorage.getInstance(host.activity).getStreamQuality());
		assertEquals("http://s1.example.net:8000/station202_128.mp3", playing());

		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(Integer.valueOf(1), PreferencesStorage.getInstance(host.activity).getStreamQuality());
		assertEquals("http://s1.example.net:8000/station202_48.mp3", playing());
	}

	@Test
	public void networkChangesLeaveAStoppedRadioAndATrackAlone() throws Exception {
		play();
		host.activity.findViewById(R.id.playPauseButton).performClick();
		assertTrue(host.runUntil(() -> playButton() == R.drawable.play00));
		// While the radio is stopped, network changes must not start it.
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		assertFalse(RadioService.isPlaying());

		send(RadioService.MSG_SAY_PLAY_TRACKS, playlist(new PlayListBean(Arrays.asList(track), 1007L)));
		host.run(200);
		// While a track plays, a network change keeps the track's URI instead of switching to a
		// station stream.
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(track.sample, playing());
	}

	@Test
	public void aStopDuringACallStaysStoppedWhenTheCallEnds() throws Exception {
		play();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) radio().getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call pauses the radio. Pressing stop during the call means the return to idle
		// must not resume, and the buffer at 0 shows the player is not ready.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		host.run(100);
		assertTrue(RadioService.isPaused());
		host.activity.findViewById(R.id.playPauseButton).performClick();
		assertTrue(host.runUntil(() -> playButton() == R.drawable.play00));

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.run(100);
		assertFalse(RadioService.isPlaying());
		assertEquals(0, player().getBufferedPercentage());
	}

	@Test
	public void aStopBeforeTheStationAnswersPlaysNothing() throws Exception {
		send(RadioService.MSG_SAY_PLAY_STREAM, station(202));
		// Stop is sent right after the play request, before the stream lookup answers, and the
		// player's URI stays null, so no stream was ever prepared.
		send(RadioService.MSG_SAY_STOP, null);
		host.run(1000);
		assertFalse(RadioService.isPlaying());
		assertEquals("null", playing());
	}

	@Test
	public void playbackPausedForAnotherAppResumesWhenFocusReturns() throws Exception {
		play();
		AudioManager audio = (AudioManager) radio().getSystemService(Context.AUDIO_SERVICE);
		// Takes the focus listener from the last audio focus request the service made, so the test
		// can call it as the system would.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		host.run(100);
		assertFalse(RadioService.isPlaying());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		host.run(100);
		assertTrue(RadioService.isPlaying());
		assertEquals(Integer.valueOf(-101), states.get(states.size() - 1));
	}

	@Test
	public void stationsPairServersByHostAndPlayHighWithoutALowStream() throws Exception {
		// MSG_DATA_TAG carries the quality constant here; the station helper only puts a long into
		// the bundle.
		send(RadioService.MSG_SAY_SET_QUALITY, station(RadioService.LOW_QUALITY));
		send(RadioService.MSG_SAY_PLAY_STREAM, station(203));
		// With low quality set, station 203 plays its 48 stream from its own host.
		assertTrue(host.runUntil(() -> playing().equals("http://s3-jokes.example.net:8010/station203_48.mp3")));

		// Station 301 serves its low quality from another server than its high one.
		send(RadioService.MSG_SAY_SET_QUALITY, station(RadioService.HIGH_QUALITY));
		send(RadioService.MSG_SAY_PLAY_STREAM, station(301));
		assertTrue(host.runUntil(() -> playing().equals("http://s4.example.net:8020/station301_128.mp3")));
	}

	@Test
	public void playlistsWithoutTheirStartTrackStop() throws Exception {
		// Both an empty playlist and one whose start id 9999 is not among its tracks must
		// broadcast exactly one -300 and not play. states is cleared for each case so the
		// comparison is exact.
		for (PlayListBean list : new PlayListBean[] {new PlayListBean(), new PlayListBean(Arrays.asList(track), 9999L)}) {
			states.clear();
			send(RadioService.MSG_SAY_PLAY_TRACKS, playlist(list));
			host.run(200);
			assertEquals(Arrays.asList(-300), states);
			assertFalse(RadioService.isPlaying());
		}
	}

	private static Bundle playlist(PlayListBean list) {
		Bundle data = new Bundle();
		data.putSerializable(CTags.MSG_DATA_TAG, list);
		return data;
	}

	@Test
	public void boundClientsPlayStationsAndTracksPauseAndResume() throws Exception {
		send(RadioService.MSG_SAY_PLAY_STREAM, station(301));
		// No button was clicked, so the wait is on the broadcast state code instead of the button
		// image.
		assertTrue(host.runUntil(() -> states.contains(-100)));
		assertEquals("http://s4.example.net:8020/station301_128.mp3", playing());

		send(RadioService.MSG_SAY_PLAY_TRACKS, playlist(new PlayListBean(Arrays.asList(track), 1007L)));
		host.run(200);
		assertEquals(track.sample, playing());

		// Pause and resume on a track must leave -200 and then -100 as the last broadcast code.
		send(RadioService.MSG_SAY_PAUSE, null);
		host.run(100);
		assertTrue(RadioService.isPaused());
		assertEquals(Integer.valueOf(-200), states.get(states.size() - 1));
		send(RadioService.MSG_SAY_RESUME, null);
		host.run(100);
		assertTrue(RadioService.isPlaying());
		assertEquals(Integer.valueOf(-100), states.get(states.size() - 1));
	}

	@Test
	public void tickSendsTheTrackTheApiSaysIsPlaying() throws Exception {
		play();
		// Runs for UI_NOTIFY_DELAY times (UI_TAG_NOTIFY_DELAY + 1), which for example gives 6000
		// ms with values of 1000 and 5, so the periodic track lookup gets time to fire.
		host.run(RadioService.UI_NOTIFY_DELAY * (RadioService.UI_TAG_NOTIFY_DELAY + 1));
		assertTrue(host.runUntil(() -> !metadata.isEmpty()));
		// The expected title is the brief track info's trackTitle for station 202, so the
		// broadcast metadata must match what the API reports as playing.
		String title = ServiceProvider.getInstance(host.activity).getPlayingTrackInfo(202, true).track.trackTitle;
		assertEquals(title, metadata.get(metadata.size() - 1).getTitle());
	}
}
