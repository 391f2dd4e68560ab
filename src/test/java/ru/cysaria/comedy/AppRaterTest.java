/*
 * Calls AppRater from a bare activity and compares the latest dialog after each batch of launches.
 */
package ru.cysaria.comedy;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private static void launch(Activity activity, int times) {
		for (int i = 0; i < times; i++) {
			AppRater.app_launched(activity);
		}
	}

	@Test
	public void laterAsksAgainAfterMoreLaunchesAndNeverEndsTheOffers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Five launches take the count to 5 and show the first offer.
		launch(activity, 5);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Dialog buttons post their click to the main looper, so idling it runs the listener
		// before any more launches.
		shadowOf(Looper.getMainLooper()).idle();

		launch(activity, 4);
		// Four launches after the reset reach only 4, so no new dialog appears.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		launch(activity, 1);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(offer, again);

		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Ten launches after "never" show nothing.
		launch(activity, 10);
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}
}
