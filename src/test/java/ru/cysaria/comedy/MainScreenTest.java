/*
 * Each test starts the app through AppHost and checks one behavior of the main screen: push
 * polling, the offline toast, the call and message buttons, sharing, the top image and the rating
 * offer.
 */
package ru.cysaria.comedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cysaria.comedy.dialogs.StationsShareDialog;
import ru.cysaria.comedy.service.CTags;
import ru.cysaria.comedy.service.PreferencesStorage;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the number the telephony service reports as the device's own line.
	 */
	private static void setLineNumber(String number) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
	}

	@Test
	public void pushServiceSendsSavedStatsAndPostsPendingMessages() throws Exception {
		AppHost.forgetProcessState(); // an earlier run's poller must not take the stats saved here
		// The stats are stored before start so the push service's first poll finds them; "202|301"
		// holds two ids, and each must be reported once.
		app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString(CTags.STREAM_STATS_TAG, "202|301").commit();
		AppHost host = AppHost.start();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> shadowOf(notifications).getAllNotifications().size() == 2));
		assertEquals(1, host.api.heardCount(202));
		assertEquals(1, host.api.heardCount(301));
		// The poll took them all, so the next one has none to send.
		assertNull(PreferencesStorage.getInstance(app()).getStats());

		Notification first = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Сегодня в эфире новое шоу", shadowOf(first).getContentText().toString());
		Intent[] opened = shadowOf(first.contentIntent).getSavedIntents();
		// The last saved intent is the one that opens in front, whether the pending intent holds
		// one intent or a stack.
		Intent main = opened[opened.length - 1];
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra(CTags.PUSH_2_MAIN, false));
	}

	@Test
	public void withoutNetworkTheLiveLoaderToastsOnceUntilResumed() throws Exception {
		AppHost host = AppHost.start();
		host.run(500);
		// The count is taken after half a second, so startup toasts are not counted.
		int shown = ShadowToast.shownToastCount();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		// A pause and resume is enough to bring the error toast, exactly one more than before.
		host.controller.pause().resume();
		assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() == shown + 1));
		assertEquals(host.activity.getString(R.string.error_inet), ShadowToast.getTextOfLatestToast());

		// A second live request in the same resumed span adds no toast.
		host.activity.getServiceHelper().actionLive();
		host.run(500);
		assertEquals(shown + 1, ShadowToast.shownToastCount());

		host.controller.pause().resume();
		assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() == shown + 2));
	}

	@Test
	public void withALineNumberCallDialsAndMessageTexts() throws Exception {
		// Set before start, so the screen sees a line number when it is created.
		setLineNumber("+70000000002");
		AppHost host = AppHost.start();
		host.activity.findViewById(R.id.phoneButton).performClick();
		Intent dial = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse(host.activity.getString(R.string.phoneUrl)), dial.getData());

		host.activity.findViewById(R.id.messageButton).performClick();
		Intent sms = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("sms:" + host.activity.getString(R.string.sms_number), sms.getDataString());
	}

	@Test
	public void withoutALineNumberCallHidesAndMessageOffersEmail() throws Exception {
		// Registers one activity for ACTION_SEND with the mail type, so the package manager
		// reports an email app.
		Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		ResolveInfo email = new ResolveInfo();
		email.activityInfo = new ActivityInfo();
		email.activityInfo.packageName = "org.example.email";
		email.activityInfo.name = "org.example.email.Compose";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, email);
		AppHost host = AppHost.start();
		// No line number is set in this test, so the call button is hidden.
		assertEquals(View.GONE, host.activity.findViewById(R.id.phoneButton).getVisibility());

		host.activity.findViewById(R.id.messageButton).performClick();
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent, which is aimed at the registered package and
		// addressed first to the configured email.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.email", mail.getPackage());
		assertEquals(host.activity.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void shareOpensTheStationDialogAndVkClosesIt() throws Exception {
		AppHost host = AppHost.start();
		host.activity.findViewById(R.id.shareButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof StationsShareDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.social_dialog_btn_vkontakte).performClick();
		assertFalse(dialog.isShowing());
	}

	private static boolean warm(ImageView view) {
		// Compares red with blue at the bitmap's centre pixel: for 0xFFC08040 red is 0xC0 = 192
		// and blue is 0x40 = 64, so the image counts as warm.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return ((pixel >> 16) & 0xff) > (pixel & 0xff);
	}

	/**
	 * A finger pulls the screen down from (x, y) and lets go, one move a frame.
	 */
	private static void pullDownAndRelease(AppHost host, int x, int y) {
		// All events share one down time, which marks them as a single gesture.
		long down = SystemClock.uptimeMillis();
		host.activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves of 40 px, one every 50 ms of app time, bring the finger 240 px down, where it
		// is released.
		for (int move = 1; move <= 6; move++) {
			host.run(50);
			host.activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 40 * move, 0));
		}
		host.run(50);
		host.activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 240, 0));
	}

	@Test
	public void topImageIsTheApiDefaultUntilTheFunImageComesRound() throws Exception {
		AppHost host = AppHost.start();
		ImageView top = host.activity.findViewById(R.id.topImageView);
		assertTrue(host.runUntilTopImageFromApi());
		// Before any pull the top image is the API's default, which is not warm.
		assertFalse(warm(top));

		View screen = host.activity.getWindow().getDecorView();
		// The loop makes period − 1 pulls and checks before each one that the image is not yet
		// warm; with a period of 4 that is three pulls, and only after the third must it be warm.
		int period = host.activity.getResources().getInteger(R.integer.fun_image_period);
		for (int release = 1; release < period; release++) {
			assertFalse(warm(top));
			pullDownAndRelease(host, 10, screen.getHeight() / 3);
			// Two seconds let the screen settle before the next check.
			host.run(2000);
		}
		assertTrue(warm(top));
	}

	@Test
	public void theFifthLaunchOffersRatingInTheStore() throws Exception {
		// Each create counts as a launch, so four creates leave the count at 4 with no dialog.
		for (int launch = 1; launch < 5; launch++) {
			Robolectric.buildActivity(MainActivity.class).create().destroy();
		}
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		AppHost host = AppHost.start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click reaches its listener through the main looper, so app time must pass before the
		// store intent exists.
		host.run(100);
		assertEquals("market://details?id=ru.cysaria.comedy", shadowOf(host.activity).getNextStartedActivity().getDataString());

		Robolectric.buildActivity(MainActivity.class).create().destroy();
		// After rating, one more launch shows no new dialog.
		assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
	}
}
