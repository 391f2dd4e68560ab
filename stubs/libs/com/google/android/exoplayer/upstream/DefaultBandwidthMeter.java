/*
 * Stand-in for ExoPlayer r1, which no package registry serves: only the members this app calls.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter {

	public DefaultBandwidthMeter(Handler eventHandler, Object eventListener) {
	}
}
