/*
 * Stand-in for the Flurry analytics agent, which no package registry serves: sessions are sent
 * nowhere, so there is nothing to do.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
