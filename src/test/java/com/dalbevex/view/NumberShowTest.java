/*
 * Checks that NumberShow ends on the digits of each number it is given, whether the previous
 * number was larger or smaller or had more or fewer digits.
 */
package com.dalbevex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalbevex.smartfamily.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberShowTest {

	/** The digits the visible images show, after the counting animation has run out. */
	private static String shown(NumberShow show) {
		View root = show.getRootView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// 200 steps of 50 ms give the animation ten seconds of main-looper time, with a frame
		// drawn at each step.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(new Canvas(frame));
		}
		String digits = "";
		for (int id : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3 }) {
			ImageView digit = (ImageView) show.findViewById(id);
			// The digit is the resource id minus R.drawable.n0001, which relies on the digit
			// drawables having consecutive ids; hidden images are skipped, so 8 reads "8" with no
			// leading digits.
			if (digit.getVisibility() == View.VISIBLE)
				digits += shadowOf(digit.getDrawable()).getCreatedFromResId() - R.drawable.n0001;
		}
		return digits;
	}

	@Test
	public void eachNumberShowsItsOwnDigitsWhateverCameBefore() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		NumberShow show = new NumberShow(screen, null);
		screen.setContentView(show);
		// The runs go up (213 to 305, 8 to 120) and down (45 to 7) and change the digit count.
		int[][] runs = { { 213, 305 }, { 8, 120 }, { 45, 7 } };
		for (int[] run : runs)
			for (int n : run) {
				show.setNumber(n);
				assertEquals(String.valueOf(n), shown(show));
			}
	}
}
