/*
 * Stand-in for Yandex Metrica, which no package registry serves here: it records the key it was
 * activated with and reports nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

	private static String apiKey;

	public static void activate(Context context, String key) {
		apiKey = key;
	}

	public static void enableActivityAutoTracking(Application application) {
	}
}
