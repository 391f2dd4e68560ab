/*
 * Keeps a launch counter and an opt-out flag in one private preferences file; once the counter
 * reaches the threshold it shows a dialog whose three button handlers write back to that same
 * file.
 */
package ru.cysaria.comedy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import ru.cysaria.comedy.service.SimpleAppManager;

/**
 * Counts the app's launches. From the LAUNCHES_UNTIL_PROMPT-th launch on it offers to rate the app
 * in its store. "Later" starts the count again, while rating or "never" ends the offers for good.
 */
public class AppRater {

	private static final String PREFS = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW_AGAIN = "dont_show_again";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * The opt-out check runs first, so once the flag is set the counter stops growing.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		// commit writes at once, so the fifth launch has stored 5 before its offer shows.
		prefs.edit().putInt(LAUNCH_COUNT, launchCount).commit();
		// Because the test is >= rather than ==, a dialog closed without a button keeps the count
		// at 5 or more, and the next launch asks again.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage("Нравится приложение? Оцените его, это займёт не больше минуты.")
					.setPositiveButton("Оценить", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
							SimpleAppManager.openPlayMarket(context, context.getPackageName());
						}
					})
					.setNeutralButton("Позже", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// From 0, the offer returns on the fifth launch after this one.
							prefs.edit().putInt(LAUNCH_COUNT, 0).commit();
						}
					})
					.setNegativeButton("Нет, спасибо", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						}
					})
					.show();
		}
	}
}
