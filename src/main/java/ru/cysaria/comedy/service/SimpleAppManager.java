package ru.cysaria.comedy.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Static helpers for checking, launching and finding other apps by package name.
 */
public class SimpleAppManager {

	/**
	 * Checks application is installed
	 * @param forSearch application package name to search
	 * @return true/false
	 */
	public static Boolean checkIsInstalled(Context context, String forSearch) {
		PackageManager pm = context.getPackageManager();
		Boolean app_installed = false;
		try {
			// Only whether the lookup throws matters here. The flag just adds activity data to the
			// unused result.
			pm.getPackageInfo(forSearch, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Open android play market and get application with packageName
	 */
	public static void openPlayMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Throws ActivityNotFoundException when no installed app handles market: links.
		intent.setData(Uri.parse("market://details?id="+packageName));
		context.startActivity(intent);
	}
	
	/**
	 * Runs application activity by package name
	 */
	public static void runAppByPackageName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		// Falls back to the store page when the package is missing or has no launcher activity.
		if(intent == null){//Play Market turn on if no action
			openPlayMarket(context, packageName);
		} else {
			context.startActivity(intent);
		}
	}	
}
