/*
 * Checks SimpleAppManager against a package manager in which only CTags.APP_RADIO_NRJ is
 * installed, together with a launcher activity. An installed package is expected to be started in
 * its own package, and a missing one to open its store page through a market details URI.
 */
package ru.cysaria.comedy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleAppManagerTest {

	/**
	 * The only package registered as installed; CTags.APP_101_RU is left uninstalled as the
	 * counter-case.
	 */
	private static final String INSTALLED = CTags.APP_RADIO_NRJ;
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo info = new PackageInfo();
		info.packageName = INSTALLED;
		shadowOf(activity.getPackageManager()).installPackage(info);
		// Gives the package manager a MAIN/LAUNCHER activity to resolve for this package. The
		// launch assertion then checks that the started component belongs to this package.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = INSTALLED;
		launcher.activityInfo.name = INSTALLED + ".Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(INSTALLED), launcher);
	}

	@Test
	public void checkIsInstalledKnowsInstalledPackages() {
		assertTrue(SimpleAppManager.checkIsInstalled(activity, INSTALLED));
		assertFalse(SimpleAppManager.checkIsInstalled(activity, CTags.APP_101_RU));
	}

	@Test
	public void runAppLaunchesAnInstalledAppElseOpensItsStorePage() {
		SimpleAppManager.runAppByPackageName(activity, INSTALLED);
		// getNextStartedActivity takes the recorded intent off the queue, so the next read returns
		// the store intent rather than this one.
		assertEquals(INSTALLED, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		SimpleAppManager.runAppByPackageName(activity, CTags.APP_101_RU);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + CTags.APP_101_RU, store.getDataString());
	}
}
