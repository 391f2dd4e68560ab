/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer.audio;

public class AudioTrack {

	public static class InitializationException extends Exception {
	}

	public static class WriteException extends Exception {
	}
}
