/*
 * Checks that scrollToItem scrolls a horizontal row until the chosen item is centred and then
 * marks it with a background colour. It also checks that scrolling back to the first item returns
 * to zero.
 */
package com.dalbevex.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;

import com.dalbevex.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {

	@Test
	public void scrollsFromItsStartToTheItemAndBackToTheFirst() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MyScrollView scroll = new MyScrollView(screen);
		LinearLayout row = new LinearLayout(screen);
		// Twenty 100-pixel items make a 2000-pixel row in a 400-pixel window, so the scroll range
		// is 0 to 1600.
		for (int i = 0; i < 20; i++) {
			ImageView item = new ImageView(screen);
			item.setId(i);
			row.addView(item, new LinearLayout.LayoutParams(100, 100));
		}
		scroll.addView(row);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 400, 100);

		scroll.scrollToItem(10);
		// The background appears once scrolling has finished, so it serves as the signal to stop
		// waiting.
		AppRun.waitFor(5000, () -> scroll.findViewById(10).getBackground() != null);
		// Item 10 spans 1000 to 1100; centring its middle at 1050 in a 400-wide window gives 1050
		// - 200 = 850.
		assertEquals(850, scroll.getScrollX(), 10);
		assertEquals(0x700000ff, ((ColorDrawable) scroll.findViewById(10).getBackground()).getColor());

		scroll.scrollToItem(0);
		AppRun.waitFor(5000, () -> scroll.findViewById(0).getBackground() != null);
		// Centring item 0 would need -150, so the scroll stops at 0.
		assertEquals(0, scroll.getScrollX(), 10);
	}
}
