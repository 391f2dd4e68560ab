/*
 * Stand-in for Yandex Metrica, which no package registry serves here: it reports nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

	public static void activate(Context context, String key) {
	}

	public static void enableActivityAutoTracking(Application application) {
	}
}
