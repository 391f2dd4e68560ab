/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioTrack;

/**
 * Holds the source it plays; the stand-in player decodes nothing.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

	public interface EventListener {
		void onDecoderInitializationError(DecoderInitializationException e);

		void onCryptoError(MediaCodec.CryptoException e);

		void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);
	}

	final SampleSource source;

	public MediaCodecAudioTrackRenderer(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
			Handler eventHandler, EventListener eventListener) {
		this.source = source;
	}
}
