/*
 * Starts the whole app through AppHost, checks the stopped main screen, then checks that its
 * controls stay inside the window while the screen settles and animates.
 */
package ru.cysaria.comedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheStoppedMainScreenWithItsControlsInTheWindow() throws Exception {
		AppHost host = AppHost.start();
		MainActivity activity = host.activity;

		ImageButton play = activity.findViewById(R.id.playPauseButton);
		// A stopped player shows the play00 frame.
		assertEquals(R.drawable.play00, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.high_quality),
				((TextView) activity.findViewById(R.id.soundQualityTextView)).getText().toString());
		for (int id : new int[] {R.id.top_control_view, R.id.play_pause_control_view, R.id.bottom_control_view}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}

		assertTrue(host.runUntilTopImageFromApi());
		// The window height is read once the API image has settled, and each control is checked
		// against it.
		int windowHeight = activity.getWindow().getDecorView().getHeight();
		// Ten 50 ms steps span half a second of frames; on each one, every control's top may not
		// be above the window and its bottom may not pass windowHeight.
		for (int frame = 0; frame < 10; frame++) {
			host.run(50);
			for (int id : new int[] {R.id.soundQualityImageButton, R.id.shareButton, R.id.playPauseButton, R.id.messageButton}) {
				View control = activity.findViewById(id);
				int[] at = new int[2];
				control.getLocationInWindow(at);
				assertTrue(at[1] >= 0 && at[1] + control.getHeight() <= windowHeight);
			}
		}
	}
}
