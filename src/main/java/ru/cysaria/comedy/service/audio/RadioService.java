/*
 * Plays radio station streams and single tracks through ExoPlayer inside a bound Android service,
 * controlled by client messages and reporting back by broadcasts. Requests arrive through the
 * Messenger's IncomingHandler. For a station, GetStationUrlTask first fetches the high-quality URL
 * list and then the low-quality one, onStationUrlReady pairs them by server, and startPlay picks a
 * URL from the head pair by the stored quality preference before MP_PlayStream builds the renderer
 * chain. Player state changes, audio focus changes and phone calls feed back into pause, resume,
 * stop, quality drop and server switch, while a one-second uiNotifier loop broadcasts buffer
 * progress and launches MetadataTask.
 */
package ru.cysaria.comedy.service.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.cysaria.comedy.R;
import ru.cysaria.comedy.beans.PlayListBean;
import ru.cysaria.comedy.beans.PlayingTrackBean;
import ru.cysaria.comedy.beans.StationStreamBean;
import ru.cysaria.comedy.db.entity.PlaylistURLPair;
import ru.cysaria.comedy.listeners.OnStationUrlReady;
import ru.cysaria.comedy.service.CTags;
import ru.cysaria.comedy.service.PreferencesStorage;
import ru.cysaria.comedy.service.ServiceProvider;
import ru.cysaria.comedy.service.Utils;
import ru.cysaria.comedy.service.json.PlayingTrackResponse;
import ru.cysaria.comedy.service.json.StationStreamResponse;
import ru.cysaria.comedy.utils.ConnectHelper;

/**
 * Acts as its own audio focus listener and as the listener that receives station URL lists from
 * GetStationUrlTask.
 */
public class RadioService extends Service implements AudioManager.OnAudioFocusChangeListener, OnStationUrlReady {

	private static final String HEADERS_TAG = "user-agent";
	private static final String USER_AGENT = "Android";
	private static final String D_TAG = "RadioServiceAuto ";
	/**
	 * Static so the static isPlaying() and isPaused() accessors can read them without a service
	 * reference; every play, pause, resume and stop path updates them.
	 */
	private static Boolean isPlaying = false;
	private static Boolean isPaused = false;
	private static Boolean isBuffering = false;
	enum LogMsgType {
		DBG, ERROR, FATAL_ERROR
	}

	/**
	 * Values of Message.what that IncomingHandler switches on; clients send them through the
	 * Messenger returned by onBind.
	 */
	public static final int MSG_SAY_PLAY_MAINSTREAM = 0;
	public static final int MSG_SAY_PLAY_STREAM = 1;
	public static final int MSG_SAY_PLAY_TRACKS = 2;
	public static final int MSG_SAY_STOP = 3;
	public static final int MSG_SAY_PAUSE = 4;
	public static final int MSG_SAY_RESUME = 5;
	public static final int MSG_SAY_SET_VOLUME = 6;
	public static final int MSG_SAY_SET_SEEKPOS = 7;
	public static final int MSG_SAY_SET_QUALITY = 8;
	public static final int MSG_SAY_SWITCH_QUALITY = 9;
	public static final int MSG_SAY_NETWORK_CHANGED = 10;

	/**
	 * Passed as the second argument to GetStationUrlTask and compared with the stored preference;
	 * onStationUrlReady uses them to tell the first fetch from the second.
	 */
	public static final long HIGH_QUALITY = 2L;
	public static final long LOW_QUALITY = 1L;

	/**
	 * uiNotifier ticks every 1000 ms and requests metadata every 10 ticks, so track info is
	 * refreshed about every 10 000 ms.
	 */
	static final int UI_NOTIFY_DELAY = 1000;
	static final int UI_TAG_NOTIFY_DELAY = 10;  // Количество time задержек для получения мета
	//инфы

	private final static int NOTIF_ID = 1;

	/**
	 * 160 segments of 64 KiB give the 10 485 760-byte buffer target handed to each
	 * ExtractorSampleSource.
	 */
	private static final int BUFFER_SEGMENT_COUNT = 160;
	private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

	/**
	 * Seconds of audio that startPlay multiplies by the bitrate to derive currentBuffer.
	 */
	private static final int BUFFER_SIZE_WIFI = 3; //s
	private static final int BUFFER_SIZE_LTE = 5; //s

	private static Pattern URL_PATTERN = Pattern.compile("http(s)*://[a-zA-Z0-9.:-]+/");

	/**
	 * A buffering event waits 7000 ms before refreshStreaming checks the buffer; the lagging
	 * window is 60 000 ms and needs 6 buffering events to force a switch.
	 */
	private static final int STATION_TIMEOUT = 7000;
	private static final int STATION_LAGGING_TIME = 60000;
	private static final int STATION_MAX_COUNT_LAGGING_PER_MIN = 6;


	/**
	 * One entry per server for the current station; startPlay always plays index 0, and entries
	 * are removed when a stream ends or switchToNextServer drops the failing server.
	 */
	private ArrayList<PlaylistURLPair> mPlayList = new ArrayList<PlaylistURLPair>();
	private String currentUrl = "";
	private int currentBitrate = 0;
	/**
	 * Recomputed in startPlay from link type and bitrate before each stream starts.
	 */
	private long currentBuffer = 1024 * 1024;
	private int currentHighBitrate = 0;
	private int currentLowBitrate = 0;
	private long mStationId = 0;
	private Handler handler = new Handler();
	/**
	 * Posted 7 s after a low-buffer buffering event; if the buffer is still under 10 %, tries to
	 * drop to low quality, and when switchToLowQuality returns false because quality was not high,
	 * moves on to the next server.
	 */
	private Runnable refreshStreaming = new Runnable() {
		@Override
		public void run() {
			if (currentBufferPercent < 10) {
				if (!switchToLowQuality())
					switchToNextServer();
			}
		}
	};


	/**
	 * Ticks every UI_NOTIFY_DELAY ms: sends the buffered percentage, and asks for metadata every
	 * UI_TAG_NOTIFY_DELAY ticks.
	 */
	private Runnable uiNotifier = new Runnable() {
		@Override
		public void run() {
			currentBufferPercent = mPlayer.getBufferedPercentage();
			sendBuffered(currentBufferPercent);
			// Pre-decrement means a counter reset to 10 fires MetadataTask on the tenth tick; play
			// requests reset it, so the first metadata for a new stream arrives about 10 s later.
			if (--timeCounter <= 0) {
				timeCounter = UI_TAG_NOTIFY_DELAY;
				new MetadataTask().execute();
			}
			// Reposts itself, so the loop runs from onCreate until onDestroy removes it.
			handler.postDelayed(this, UI_NOTIFY_DELAY);
		}
	};

	/**
	 * Mirror the last network state reported by MSG_SAY_NETWORK_CHANGED, so only a change of state
	 * triggers a quality action.
	 */
	private boolean isWifi = false;
	private boolean isSlow = false;

	/**
	 * startLagging is the time of the first buffering event in the current window, with 0 meaning
	 * no window is open; laggingCount counts buffering events in it.
	 */
	private long startLagging = 0;
	private int laggingCount = 0;

	/**
	 * The single metadata object shared by all paths; its type chooses between the mainstream and
	 * ordinary state codes and is copied into currentSourceType when a stream starts.
	 */
	private TrackMetadata metaDataBean;

	private int currentBufferPercent = 0;

	private int timeCounter = UI_TAG_NOTIFY_DELAY;
	// уведомление УИ

	// что надо получить инфу
	private int currentSourceType = -1;
	/**
	 * Set in onDestroy so a MetadataTask finishing later does not fill in metadata.
	 */
	private Boolean isExit = false;
	private TelephonyManager telephonyManager;

	/**
	 * currentStreamId is the playing station and becomes -1 after a stop; currentPlayingID is the
	 * id MetadataTask queries and MP_Resume requires to be positive.
	 */
	private Long currentStreamId = 0L;
	private Long currentTrackId = 0L;
	private Long currentPlayingID = 0L;
	private String currentStream = "";

	private PlayListBean playlist;
	private GetStationUrlTask stationUrlTask;
	WifiManager.WifiLock wifiLock;
	AudioManager audioManager;
	private Intent intent2open;
	String deviceId;

	/**
	 * Maps ExoPlayer state codes to names that the player listener compares against.
	 */
	private final static SparseArray<String> EXO_PLAYER_STATES = new SparseArray<String>(5);

	{
		EXO_PLAYER_STATES.put(ExoPlayer.STATE_BUFFERING, "STATE_BUFFERING");
		EXO_PLAYER_STATES.put(ExoPlayer.STATE_ENDED, "STATE_ENDED");
		EXO_PLAYER_STATES.put(ExoPlayer.STATE_IDLE, "STATE_IDLE");
		EXO_PLAYER_STATES.put(ExoPlayer.STATE_PREPARING, "STATE_PREPARING");
		EXO_PLAYER_STATES.put(ExoPlayer.STATE_READY, "STATE_READY");
	}

	private ExoPlayer mPlayer;
	private Handler mHandler;
	Allocator allocator;
	SampleSource sampleSource;
	MediaCodecAudioTrackRenderer audioRenderer;
	DataSource dataSource;
	DefaultBandwidthMeter bandwidthMeter;

	private ExoPlayer.Listener mExoPlayerListener = new ExoPlayer.Listener() {

		@Override
		public void onPlayerError(ExoPlaybackException error) {

		}

		@Override
		public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
			// READY cancels any pending refreshStreaming check, takes audio focus, sets the flags
			// and broadcasts playing, with the mainstream code when the metadata type is
			// mainstream.
			if (EXO_PLAYER_STATES.get(playbackState).equals("STATE_READY")) {

				Toast.makeText(getApplicationContext(), "stateReady", Toast.LENGTH_SHORT);

				handler.removeCallbacks(refreshStreaming);
				sayToLog("OnPrepared", LogMsgType.DBG);
				requestAudioFocus();
				isPlaying = true;
				isPaused = false;
				if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
					sendPlayerState(CTags.RADIOSRV_M_STATE_PLAYING);
				else
					sendPlayerState(CTags.RADIOSRV_STATE_PLAYING);
			}
			if (EXO_PLAYER_STATES.get(playbackState).equals("STATE_BUFFERING")) {

				Toast.makeText(getApplicationContext(), "stateB", Toast.LENGTH_SHORT);

				// Opens a lagging window on the first buffering event of a window and counts each
				// event.
				if (startLagging == 0) {
					startLagging = System.currentTimeMillis();
				}

				laggingCount++;
				// With the buffer under 10 % inside the first minute, schedules refreshStreaming
				// after 7 s and resets the window; once a minute has passed, six or more events
				// force a quality drop or server switch and fewer just reset the window.
				if (mPlayer.getBufferedPercentage() < 10) {
					if (System.currentTimeMillis() >= (startLagging + STATION_LAGGING_TIME)) {
						if (laggingCount >= STATION_MAX_COUNT_LAGGING_PER_MIN){
							if (!switchToLowQuality())
								switchToNextServer();
						}else {
							startLagging = 0;
							laggingCount = 0;
						}
					} else {
						handler.postDelayed(refreshStreaming, STATION_TIMEOUT);
						startLagging = 0;
						laggingCount = 0;
					}
				} else {
					// A buffer of 10 % or more cancels the pending check, since playback can
					// continue.
					handler.removeCallbacks(refreshStreaming);
					startLagging = 0;
					laggingCount = 0;
				}
			} else if (EXO_PLAYER_STATES.get(playbackState).equals("STATE_ENDED")) {
				// On end, a station stream with another server left drops the head server and
				// restarts from the next; a track, or the last server, releases focus and the
				// Wi-Fi lock and broadcasts stopped.
				if (mPlayList != null) {
					if (currentSourceType != TrackMetadata.META_TYPE_FILE && mPlayList.size() > 1) {
						mPlayList.remove(0);
						startPlay(mStationId);
					} else {
						abandonAudioFocus();
						wifiLockRelese();
						isPlaying = false;
						isPaused = false;
						sendPlayerState(CTags.RADIOSRV_STATE_STOPPED);
					}
				} else {
					isPlaying = false;
					isPaused = false;
					abandonAudioFocus();
					wifiLockRelese();
					sendPlayerState(CTags.RADIOSRV_STATE_STOPPED);
				}
			}

		}

		@Override
		public void onPlayWhenReadyCommitted() {

		}
	};

	private MediaCodecAudioTrackRenderer.EventListener mMediaCodecAudioTrackRendererEventListener = new MediaCodecAudioTrackRenderer
			.EventListener() {
		@Override
		public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {

		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e) {

		}

		@Override
		public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long
				initializationDurationMs) {

		}

		@Override
		public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {

		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e) {

		}
	};

	/**
	 * Wraps IncomingHandler; built in the constructor so onBind hands every client the binder of
	 * the same handler.
	 */
	final Messenger mMessenger;

	public RadioService() {
		mMessenger = new Messenger(new IncomingHandler());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sent with each station stream request in GetStationUrlTask.
		deviceId = PreferencesStorage.getInstance(this).getDevId();

		// Held while audio streams and released on pause or stop; the isHeld checks in wifiLockSet
		// and wifiLockRelese keep repeated calls to a single acquire and release.
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager
				.WIFI_MODE_FULL, CTags.WIFI_LOCK_NAME);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		metaDataBean = new TrackMetadata();
		initMediaPlayer();
		// Starts the one-second buffer and metadata loop for the life of the service.
		handler.postDelayed(uiNotifier, UI_NOTIFY_DELAY);
	}

	/**
	 * Stores the AudioManager here, so abandonAudioFocus does nothing until focus has been
	 * requested at least once.
	 */
	private void requestAudioFocus() {
		Log.i("AudioFocus", "Getting focus AUTORADIO");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager
				.AUDIOFOCUS_GAIN);
		Log.i("requestAudioFocus", "resukt=" + result);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			String msg = "не могу получить аудиофокус :(";
			sayToLog(msg, LogMsgType.FATAL_ERROR);
		}
	}

	private void abandonAudioFocus() {

		Log.i("AudioFocus", "abandonAudioFocus");

		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
		}

	}

	private void initMediaPlayer() {
		mHandler = new Handler();
		// One renderer slot, matching the single audio renderer passed to prepare.
		mPlayer = ExoPlayer.Factory.newInstance(1);
		mPlayer.addListener(mExoPlayerListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system will not recreate the service after killing it; its life follows the clients
		// bound to it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Set first so a metadata task that completes during teardown is ignored, then all posted
		// runnables, focus, lock and the call listener are released before the player.
		isExit = true;
		handler.removeCallbacks(uiNotifier);
		handler.removeCallbacks(refreshStreaming);
		abandonAudioFocus();

		wifiLockRelese();
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, 0);
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		sayToLog("Radio Service destroied.", LogMsgType.DBG);
		super.onDestroy();
	}

	/**
	 * Builds a fresh allocator, bandwidth meter, data source, extractor and renderer for each URL;
	 * setPlayWhenReady(true) makes the player start as soon as it reaches READY, which the
	 * listener then reports.
	 */
	private void MP_PlayStream(Long id, StationStreamBean.PlaylistURL url) {
		try {

			currentStreamId = id;
			currentPlayingID = id;
			// Taken from the metadata type that IncomingHandler set before the URL fetch began.
			currentSourceType = metaDataBean.getType();

			// Only a playing player is stopped first; a paused or buffering one is prepared again
			// directly.
			if (isPlaying)
				mPlayer.stop();

			allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
			bandwidthMeter = new DefaultBandwidthMeter(mHandler, null);
			dataSource = new DefaultUriDataSource(this, bandwidthMeter, getUserAgent());
			sampleSource = new ExtractorSampleSource(
					Uri.parse(url.url), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
			audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true, mHandler,
					mMediaCodecAudioTrackRendererEventListener);
			mPlayer.prepare(audioRenderer);
			mPlayer.setPlayWhenReady(true);
			wifiLockSet();

			if (currentSourceType == TrackMetadata.META_TYPE_MAINSTREAM) {
				sendPlayerState(CTags.RADIOSRV_M_STATE_BUFFERING);
				isBuffering = true;
			}
			// Stores the station id as a play statistic once the stream has been set up.
			PreferencesStorage.getInstance(this).saveStats(currentStreamId);

		} catch (IllegalArgumentException e) {
			// On any of these exceptions playback is not started and no state broadcast is sent.
			sayToLog("MP_PlayStream - IllegalArgumentException", LogMsgType.ERROR);
		} catch (SecurityException e) {
			sayToLog("MP_PlayStream - SecurityException", LogMsgType.ERROR);
		} catch (IllegalStateException e) {
			sayToLog("MP_PlayStream - IllegalStateException", LogMsgType.ERROR);
		}
		sayToLog("Play! " + id, LogMsgType.DBG);
	}


	private void MP_PlayTrack() {
		try {
			currentHighBitrate = -1;
			currentLowBitrate = -1;
			currentStreamId = 0L;
			// The track id becomes currentPlayingID, so MetadataTask queries the track rather than
			// a station.
			currentPlayingID = currentTrackId = playlist.getTrackId();
			metaDataBean.setType(TrackMetadata.META_TYPE_FILE);
			currentSourceType = TrackMetadata.META_TYPE_FILE;
			if (isPlaying)
				mPlayer.stop();

			// Without a connection, releases the lock, clears metadata, broadcasts stopped and
			// shows an error instead of building a source.
			if (!Utils.isConnected(RadioService.this)) {
				wifiLockRelese();
				metaDataBean.setToZero();
				sendPlayerState(CTags.RADIOSRV_STATE_STOPPED);
				Toast.makeText(RadioService.this, getString(R.string.error_inet), Toast
						.LENGTH_LONG).show();
				return;
			}
			String sample = playlist.getTrackUrl();
			// A playlist entry without a URL ends in MP_Stop, which broadcasts stopped.
			if (sample == null) {
				MP_Stop();
				return;
			}

			Map<String, String> headers = new HashMap<String, String>();
			headers.put(HEADERS_TAG, getUserAgent());
			allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
			bandwidthMeter = new DefaultBandwidthMeter(mHandler, null);
			dataSource = new DefaultUriDataSource(this, bandwidthMeter, getUserAgent());
			sampleSource = new ExtractorSampleSource(
					Uri.parse(sample), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
			audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true, mHandler,
					mMediaCodecAudioTrackRendererEventListener);
			mPlayer.prepare(audioRenderer);
			wifiLockSet();
			mPlayer.setPlayWhenReady(true);
		} catch (IllegalArgumentException e) {
			sayToLog("MP_PlayTrack - IllegalArgumentException", LogMsgType.ERROR);
			MP_Stop();
		} catch (SecurityException e) {
			sayToLog("MP_PlayTrack - SecurityException", LogMsgType.ERROR);
			MP_Stop();
		} catch (IllegalStateException e) {
			sayToLog("MP_PlayTrack - IllegalStateException", LogMsgType.ERROR);
			MP_Stop();
		}
		sayToLog("Play! Track", LogMsgType.DBG);
	}


	/**
	 * Stops like MP_Stop but sends no broadcast and keeps isPaused and metadata, so switching
	 * stations does not report a stop between the two streams.
	 */
	private void MP_PrivateStop() {
		if (mPlayer != null) {
			if (isPlaying) {
				mPlayer.stop();
				isPlaying = false;
			}
			abandonAudioFocus();
			wifiLockRelese();
			currentStreamId = -1L;
			currentTrackId = -1L;

			// After the ids are reset, a mainstream stop records -1 as the statistic.
			if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
				PreferencesStorage.getInstance(this).saveStats(currentStreamId);

		}
	}

	/**
	 * Full stop: clears both flags, sets the ids to -1, clears metadata and broadcasts the
	 * matching stopped state.
	 */
	private void MP_Stop() {
		if (mPlayer != null) {
			// Also stops a stream still buffering or paused, so it can neither start nor resume.
			mPlayer.stop();
			isPlaying = false;
			isPaused = false;
			abandonAudioFocus();
			wifiLockRelese();
			currentStreamId = -1L;
			currentTrackId = -1L;

			if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
				PreferencesStorage.getInstance(this).saveStats(currentStreamId);

			metaDataBean.setToZero();

			if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
				sendPlayerState(CTags.RADIOSRV_M_STATE_STOPPED);
			else
				sendPlayerState(CTags.RADIOSRV_STATE_STOPPED);
		}
	}

	/**
	 * Only a playing player pauses; setPlayWhenReady(false) keeps the prepared source, so
	 * MP_Resume continues without rebuilding it.
	 */
	private void MP_Pause() {
		if (mPlayer != null && isPlaying) {

			wifiLockRelese();
			abandonAudioFocus();
			mPlayer.setPlayWhenReady(false);
			isPlaying = false;
			isPaused = true;

			if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
				sendPlayerState(CTags.RADIOSRV_M_STATE_PAUSED);
			else
				sendPlayerState(CTags.RADIOSRV_STATE_PAUSED);
		}
	}

	/**
	 * Resumes only when not playing, when isPaused is set and when a positive id was played; after
	 * MP_Stop isPaused is false, so a stopped stream cannot be resumed here.
	 */
	private void MP_Resume() {
		if (mPlayer != null && !isPlaying) {
			if (currentPlayingID > 0 && isPaused) {
				wifiLockSet();
				requestAudioFocus();
				mPlayer.setPlayWhenReady(true);
				isPlaying = true;
				isPaused = false;
				if (metaDataBean.getType() == TrackMetadata.META_TYPE_MAINSTREAM)
					sendPlayerState(CTags.RADIOSRV_M_STATE_PLAYING);
				else
					sendPlayerState(CTags.RADIOSRV_STATE_PLAYING);
			}
		}
	}


	private void wifiLockSet() {
		sayToLog("LOCK_Set", LogMsgType.DBG);
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	private void wifiLockRelese() {
		// Every release also removes any foreground notification, since true asks stopForeground
		// to drop it.
		stopForeground(true);
		sayToLog("LOCK relesed", LogMsgType.DBG);
		if (wifiLock.isHeld())
			wifiLock.release();
	}

	private void sendPlayerState(int state) { // посылаем броадкаст всем приемникам
		Intent intent = new Intent();
		intent.setAction(CTags.RADIOSRV_BCAST_ACTION_MP_STATE);
		intent.putExtra(CTags.RADIOSRV_BCAST_DATA_STATE, state);
		sendBroadcast(intent);
	}

	private void sendTags(TrackMetadata meta) { // посылаем броадкаст всем приемникам
		Intent intent = new Intent();
		intent.setAction(CTags.RADIOSRV_BCAST_ACTION_META);
		intent.putExtra(CTags.RADIOSRV_BCAST_DATA_META, meta);
		sendBroadcast(intent);
	}

	/**
	 * Uses the same action as sendTags but a different extra key, so receivers tell buffer updates
	 * from metadata by the extra.
	 */
	private void sendBuffered(int b) {
		Intent intent = new Intent();
		intent.setAction(CTags.RADIOSRV_BCAST_ACTION_META);
		intent.putExtra(CTags.RADIOSRV_BCAST_DATA_BUFFER, b);
		sendBroadcast(intent);
	}

	/**
	 * Focus changes reuse the pause, resume and stop paths, so the same broadcasts reach the UI.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				// lost focus for an unbounded amount of time: stop playback and release media player
				if (isPlaying) {
					MP_Stop();
				}
				break;

			case AudioManager.AUDIOFOCUS_GAIN:

				if (mPlayer == null)
					initMediaPlayer();

				else if (!isPlaying) {
					if (!isPaused) {
						// isPaused is forced to true so MP_Resume's check passes; a pause the user
						// asked for leaves isPaused true and is therefore not resumed here.
						isPaused = true;
						MP_Resume();
					}
				}

				// Restores full volume after a ducked period.
				mPlayer.sendMessage(audioRenderer, 1, 1.0f);

				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Lost focus for a short time, but we have to stop
				// playback. We don't release the media player because playback
				// is likely to resume

				if (isPlaying) {
					MP_Pause();
					// MP_Pause set isPaused to true; clearing it lets a later AUDIOFOCUS_GAIN take
					// the branch that resumes, for example transient loss, pause, then gain, then
					// resume.
					isPaused = false;
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// lower the volume while another app briefly holds focus
				if (isPlaying) {
					mPlayer.sendMessage(audioRenderer, 1, 0.1f);
				}
				break;
		}
	}


	/**
	 * Pauses on ringing or an active call and resumes on idle only when this listener caused the
	 * pause.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Remembers that the call paused playback, so a call arriving while already paused does
		// not lead to a resume on idle.
		private boolean paused = false;

		@Override
		public void onCallStateChanged(final int state, final String num) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (isPlaying) {
					paused = true;
					MP_Pause();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (paused) {
					MP_Resume();
					paused = false;
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (isPlaying) {
					paused = true;
					MP_Pause();
				}
			}
			super.onCallStateChanged(state, num);
		}
	};

	// логгирование
	private void sayToLog(String msg, LogMsgType type) {
		switch (type) {
			default:
				break;
		}
	}

	// обработчик, в который приходят запросы от UI

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the thread whose looper was current when the service was constructed, the
			// thread Handler() binds to.
			Long sId = -1L;
			switch (msg.what) {
				// Mainstream always fetches fresh URLs, even when something is playing; the type
				// is set first because MP_PlayStream copies it later.
				case MSG_SAY_PLAY_MAINSTREAM:
					sId = msg.getData().getLong(CTags.MSG_DATA_TAG);
					timeCounter = UI_TAG_NOTIFY_DELAY;
					metaDataBean.setType(TrackMetadata.META_TYPE_MAINSTREAM);
					stationUrlTask = new GetStationUrlTask(RadioService.this);
					stationUrlTask.execute(sId, HIGH_QUALITY);
					break;

				case MSG_SAY_PLAY_STREAM:
					sId = msg.getData().getLong(CTags.MSG_DATA_TAG);
					// Same station while playing pauses and while not playing resumes, a toggle;
					// another station stops quietly and fetches new URLs, for example station 5
					// playing, then 5 pauses and 5 again resumes.
					if (sId != null) {
						if (isPlaying) {
							if (!currentStreamId.equals(sId)) {
								MP_PrivateStop();
								metaDataBean.setType(TrackMetadata.META_TYPE_STREAM);
								(stationUrlTask = new GetStationUrlTask(RadioService.this)).execute(sId, HIGH_QUALITY);
								timeCounter = UI_TAG_NOTIFY_DELAY;
							} else
								MP_Pause();

						} else {
							if (!currentStreamId.equals(sId)) {
								metaDataBean.setType(TrackMetadata.META_TYPE_STREAM);
								(stationUrlTask = new GetStationUrlTask(RadioService.this)).execute(sId, HIGH_QUALITY);
								timeCounter = UI_TAG_NOTIFY_DELAY;
							} else {
								metaDataBean.setType(TrackMetadata.META_TYPE_STREAM);
								MP_Resume();
							}
						}
					}
					break;

				case MSG_SAY_PLAY_TRACKS:
					playlist = (PlayListBean) msg.getData().getSerializable(CTags.MSG_DATA_TAG);

					if (playlist != null) {
						// Paused on the same track resumes; paused on another track stops and
						// plays it; in any other case the track is played from the start, even if
						// it is already playing.
						if (isPaused && currentTrackId.equals(playlist.getTrackId())) {
							metaDataBean.setType(TrackMetadata.META_TYPE_FILE);
							MP_Resume();
						} else if (isPaused && !currentTrackId.equals(playlist.getTrackId())) {
							MP_Stop();
							metaDataBean.setType(TrackMetadata.META_TYPE_FILE);
							MP_PlayTrack();
						} else {
							metaDataBean.setType(TrackMetadata.META_TYPE_FILE);
							MP_PlayTrack();
						}
					}
					break;

				case MSG_SAY_STOP:
					// cancel(false) lets a running fetch finish, but AsyncTask then skips
					// onPostExecute, so no playback starts from it.
					if (stationUrlTask != null)
						stationUrlTask.cancel(false);
					MP_Stop();
					break;

				case MSG_SAY_PAUSE:
					MP_Pause();
					break;

				case MSG_SAY_RESUME:
					MP_Resume();
					break;

				case MSG_SAY_SET_SEEKPOS:
					break;

				// Only stores the preference; it takes effect the next time startPlay runs.
				case MSG_SAY_SET_QUALITY:
					long quality = msg.getData().getLong(CTags.MSG_DATA_TAG);
					PreferencesStorage.getInstance(RadioService.this).setStreamQuality((int) quality);
					break;

				case MSG_SAY_NETWORK_CHANGED:
					long wifi = msg.getData().getLong(CTags.MSG_SECOND_DATA_TAG);
					long state = msg.getData().getLong(CTags.MSG_DATA_TAG);
					// Tracks are excluded, as quality switching applies only to station streams.
					boolean stationPlaying = isPlaying && currentSourceType != TrackMetadata.META_TYPE_FILE;

					// state 0 means a slow link. Any change of speed tries to drop to low quality
					// while a station stream plays, and isSlow is flipped to track the new state.
					if (isSlow != (state == CTags.BAD_NETWORK_CONNECTION))  // Fast / Slow
					{
						if (stationPlaying)
							switchToLowQuality();
						isSlow = !isSlow;
					}

					// wifi 1 means Wi-Fi. A change restarts a playing station stream so quality
					// and buffer size are chosen again for the new link.
					if (isWifi != (wifi == 1))   // LTE / Wifi
					{
						if (stationPlaying)
							switchQuality();
						isWifi = !isWifi;
					}
					break;

				case MSG_SAY_SWITCH_QUALITY:
					switchQuality();
					break;

				default:
					super.handleMessage(msg);
			}
		}
	}

	public static boolean isPlaying() {
		return isPlaying;
	}

	public static boolean isPaused() {
		return isPaused;
	}

	/**
	 * Two-stage handler: the high result rebuilds the pair list and requests the low list; the low
	 * result attaches low URLs and starts playback.
	 */
	@Override
	public void onStationUrlReady(ArrayList<StationStreamBean.PlaylistURL> urls, int quality, long stationId) {
		// A null high result still clears the list and goes on to request the low list.
		if (quality == HIGH_QUALITY) {
			mPlayList.clear();

			if (urls != null) {
				for (StationStreamBean.PlaylistURL url : urls) {

					PlaylistURLPair pair = new PlaylistURLPair();
					pair.setHigh(url);

					mPlayList.add(pair);
				}
			}

			(stationUrlTask = new GetStationUrlTask(RadioService.this)).execute(stationId, LOW_QUALITY);
		} else if (quality == LOW_QUALITY) {

			if (urls != null) {
				for (StationStreamBean.PlaylistURL url : urls) {
					// Keeps the last prefix match in the URL, then attaches the low URL to the
					// first pair whose high URL starts with it; low URLs with no match on any
					// server are dropped.
					Matcher m = URL_PATTERN.matcher(url.url);
					String urlEndpoint = null;
					while (m.find()) {
						urlEndpoint = m.group(0);
					}

					for (PlaylistURLPair pair : mPlayList) {
						if (urlEndpoint != null && pair.getHigh().url.startsWith(urlEndpoint)) {
							pair.setLow(url);
							break;
						}
					}
				}
			}

			// Runs whatever the low lookup found, so a station with only high URLs can still play.
			startPlay(stationId);
		}
	}

	/**
	 * Does nothing on an empty list; resets the lagging window so the new stream starts with fresh
	 * counts.
	 */
	private void startPlay(long stationId) {
		int currentQuality = PreferencesStorage.getInstance(getApplicationContext()).getStreamQuality();
		laggingCount = 0;
		startLagging = 0;
		if (!mPlayList.isEmpty()) {
			StationStreamBean.PlaylistURL url = null;
			PlaylistURLPair pair = mPlayList.get(0);

			// Unknown quality counts as high, and high falls back to low when the head pair has no
			// high URL; if no URL results, an error is shown and stopped is broadcast.
			if (currentQuality == CTags.UNKNOWN_QUALITY) {
				currentQuality = (int) HIGH_QUALITY;
			}

			if (currentQuality == HIGH_QUALITY) {
				url = pair.getHigh();
				if (url == null) {
					currentQuality = (int) LOW_QUALITY;
				}
			}

			if (currentQuality == LOW_QUALITY) {
				url = pair.getLow();
			}

			if (url != null) {
				currentBitrate = url.bitrate;
				currentUrl = url.url;
				currentHighBitrate = pair.getHigh().bitrate;
				currentLowBitrate = pair.getLow() != null ? pair.getLow().bitrate : -1;
				// Example: on Wi-Fi with bitrate 128 gives 3 × 128 × 1024 / 8 = 49 152; a
				// non-positive bitrate counts as 1.
				currentBuffer = (ConnectHelper.isConnectedWifi(this) ? BUFFER_SIZE_WIFI : BUFFER_SIZE_LTE) *
						((currentBitrate > 0) ? currentBitrate
								: 1) * 1024 / 8;
				sendRefreshBitrateUI();
				MP_PlayStream(stationId, url);
			} else {
				sayToLog("No URL for stream", LogMsgType.FATAL_ERROR);
				Toast.makeText(this, R.string.error_get_stream_url, Toast.LENGTH_LONG).show();
				sendPlayerState(CTags.RADIOSRV_STATE_STOPPED);
			}
		}
	}

	/**
	 * Returns true only when the preference was high, after persisting low and restarting; with
	 * low or unknown quality it returns false, so callers move to the next server instead.
	 */
	private boolean switchToLowQuality() {
		boolean highQuality = PreferencesStorage.getInstance(getApplicationContext()).getStreamQuality() == HIGH_QUALITY;
		if (highQuality) {
			PreferencesStorage.getInstance(getApplicationContext()).setStreamQuality((int) LOW_QUALITY);
			switchQuality();
		}
		return highQuality;
	}

	private void switchQuality() {
		// mStationId, since a stop before the switch leaves currentStreamId at -1.
		startPlay(mStationId);
	}

	/**
	 * Removes the pair whose high or low URL is the current one, then stops and restarts from the
	 * new head; with one server or none left it does nothing.
	 */
	private void switchToNextServer() {
		int size = mPlayList.size();
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				PlaylistURLPair pair = mPlayList.get(i);
				// Low may be absent on a pair, so it is checked for null before comparing.
				if (TextUtils.equals(pair.getHigh().url, currentUrl) || (pair.getLow() != null && TextUtils.equals(pair.getLow().url, currentUrl))) {
					mPlayList.remove(i);
					break;
				}
			}
			MP_Stop();
			startPlay(mStationId);
		}
	}

	/**
	 * Fills the user-agent template with app name, version name and OS release; the version stays
	 * empty if the package lookup fails, and the result is empty without an application context.
	 */
	private String getUserAgent()
	{
		String userAgent = "";
		Context context = getApplicationContext();
		if (context != null) {
			String applicationName = context.getString(R.string.app_name);
			String packageName = context.getPackageName();
			String appVersion = "";

			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				appVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(D_TAG, e.getMessage());
			}
			String androidOsVersion = Build.VERSION.RELEASE;
			String userAgentTempl = context.getString(R.string.user_agent_templ);
			userAgent = String.format(userAgentTempl, applicationName, appVersion, androidOsVersion);
		}

		return userAgent;
	}

	/**
	 * Carries no extras; sent from startPlay after the bitrate fields are updated and before the
	 * stream starts.
	 */
	private void sendRefreshBitrateUI() {
		Intent intent = new Intent();
		intent.setAction(CTags.RADIOSRV_BCAST_ACTION_CHANGE_BITRATE);
		sendBroadcast(intent);

	}

	// получение метаданных
	private class MetadataTask extends AsyncTask<Object, Void, PlayingTrackBean> {

		ServiceProvider sp;

		/**
		 * Fetches the provider on the main thread before the background query runs.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			sp = ServiceProvider.getInstance(RadioService.this);
		}

		@Override
		protected PlayingTrackBean doInBackground(Object... params) {
			// Reads currentPlayingID when the task runs, not when it was created, so it follows
			// whatever is playing at that moment.
			PlayingTrackResponse resp = sp.getPlayingTrackInfo(currentPlayingID, true);
			return resp != null ? resp.track : null;
		}

		@Override
		protected void onPostExecute(PlayingTrackBean result) {
			if (result != null && !isExit) {
				Long id = null;
				try {
					// A non-numeric id leaves the stream track id null rather than failing the
					// update.
					id = Long.parseLong(result.id);
				} catch (Exception e) {

				}

				metaDataBean.setCurrentStreamTrackId(id);
				metaDataBean.setArtist(result.executorTitle);
				metaDataBean.setTitle(result.trackTitle);
				metaDataBean.setTrackTitle(result.trackTitle);
				if (result.cover != null)
					metaDataBean.setCover(result.cover);
				// The duration arrives in seconds and is stored in milliseconds, so 180 becomes
				// 180000.
				metaDataBean.setDuration(result.durationSec * 1000);
				metaDataBean.setSample(result.sample);
				metaDataBean.setStartTime(result.startTime);

				sendTags(metaDataBean);
			} else {
				// Without a result, only the id is updated, so receivers still get the current id.
				metaDataBean.setId(currentPlayingID);
			}
			sendTags(metaDataBean);
		}
	}

	// получение URL потока по станции
	private class GetStationUrlTask extends AsyncTask<Long, Void, ArrayList<StationStreamBean.PlaylistURL>> {

		ServiceProvider sp;
		/**
		 * Holds the listener weakly; if it has been collected, the result is dropped.
		 */
		private WeakReference<OnStationUrlReady> listener = new WeakReference<OnStationUrlReady>(null);
		private Long station_id, quality;

		public GetStationUrlTask(OnStationUrlReady listener) {
			this.listener = new WeakReference<OnStationUrlReady>(listener);
		}

		protected void onPreExecute() {
			super.onPreExecute();

			sp = ServiceProvider.getInstance(RadioService.this);
		}

		@Override
		protected ArrayList<StationStreamBean.PlaylistURL> doInBackground(Long... params) {
			ArrayList<StationStreamBean.PlaylistURL> list = null;

			station_id = params[0];
			// The last requested station becomes the one that switchQuality, switchToNextServer
			// and stream end restart.
			mStationId = station_id;
			quality = params[1];

			// The quality goes to the server as an int, 2 for high and 1 for low.
			StationStreamResponse ssr = sp.getStationStream(station_id, quality.intValue(), deviceId);

			if (ssr != null && ssr.stream != null) {
				ArrayList<StationStreamBean.PlaylistURL> plist = (ArrayList<StationStreamBean.PlaylistURL>) ssr.stream.playlist;
				if (plist != null && plist.size() != 0) {
					list = plist;
				}
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<StationStreamBean.PlaylistURL> result) {
			// An empty result shows an error and stops, yet the listener is still called so the
			// two-stage logic in onStationUrlReady continues.
			if (result == null || result.isEmpty()) {
				sayToLog("No URL for stream", LogMsgType.FATAL_ERROR);
				Toast.makeText(RadioService.this, R.string.error_get_stream_url, Toast.LENGTH_LONG).show();
				MP_Stop();
			}

			// The stored quality is passed back so onStationUrlReady knows which of the two
			// fetches finished.
			if (listener.get() != null) {
				listener.get().onStationUrlReady(result, quality.intValue(), station_id);
			}
		}
	}

}
