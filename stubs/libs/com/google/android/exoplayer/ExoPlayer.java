/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain player with no audio output. Prepared with a renderer and set to play when ready, it
 * reports STATE_BUFFERING then STATE_READY; after stop it reports STATE_IDLE. Listeners are called
 * on the main thread.
 */
public class ExoPlayer {

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	public interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	public static final class Factory {
		public static ExoPlayer newInstance(int rendererCount) {
			return new ExoPlayer();
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private MediaCodecAudioTrackRenderer renderer;
	private boolean playWhenReady;
	private int state = STATE_IDLE;

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void prepare(MediaCodecAudioTrackRenderer renderer) {
		this.renderer = renderer;
		changeState(STATE_BUFFERING);
		if (playWhenReady) {
			changeState(STATE_READY);
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (playWhenReady && state == STATE_BUFFERING) {
			changeState(STATE_READY);
		}
	}

	public void stop() {
		changeState(STATE_IDLE);
	}

	public void release() {
		listeners.clear();
		state = STATE_IDLE;
	}

	/**
	 * Buffered share of the stream: all of it once ready, none before.
	 */
	public int getBufferedPercentage() {
		return state == STATE_READY ? 100 : 0;
	}

	/**
	 * Messages such as a volume change go to the renderer; with no audio output there is nothing
	 * to apply them to.
	 */
	public void sendMessage(MediaCodecAudioTrackRenderer target, int messageType, Object message) {
	}

	/**
	 * The stream the prepared renderer reads, or null before the first prepare.
	 */
	public android.net.Uri getUri() {
		return renderer == null ? null : ((com.google.android.exoplayer.extractor.ExtractorSampleSource) renderer.source).uri;
	}

	private void changeState(final int newState) {
		state = newState;
		final boolean play = playWhenReady;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onPlayerStateChanged(play, newState);
				}
			}
		});
	}
}
