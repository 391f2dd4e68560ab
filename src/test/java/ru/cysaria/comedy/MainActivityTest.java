package ru.cysaria.comedy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheStoppedMainScreen() {
		// The play button blinks forever: frames run only when the test moves the clock.
		ShadowChoreographer.setPaused(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ImageButton play = activity.findViewById(R.id.playPauseButton);
		assertEquals(R.drawable.play00, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.high_quality),
				((TextView) activity.findViewById(R.id.soundQualityTextView)).getText().toString());
		for (int id : new int[] {R.id.top_control_view, R.id.play_pause_control_view, R.id.bottom_control_view}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}
}
