/*
 * Stand-in for the Flurry analytics agent, which no package registry serves: sessions are
 * counted here and sent nowhere.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	private static int openSessions;

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		openSessions--;
	}
}
