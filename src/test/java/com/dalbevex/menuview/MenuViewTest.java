/*
 * Drives the feedback screen's slide-out menu through its views. The screen is opened from the
 * user page only after the update check has set its flag. The test checks the tool bar, slides the
 * menu open, and checks its rows and the update mark on the last row. It then closes the menu
 * twice: once by choosing a row and once by tapping the backdrop. After every click that moves the
 * sliding view, settle() runs, because the scroll position is only checked once time has passed
 * and a frame has been drawn.
 */
package com.dalbevex.menuview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.smartfamily.FeedBackActivity;
import com.dalbevex.smartfamily.HelpActivity;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.WecomeActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

	/** A second passes and the screen draws a frame, which moves a sliding view to its end. */
	private static void settle(View root) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The decor view must already be laid out, since Bitmap.createBitmap rejects a zero width
		// or height.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void toolsAndTheMoreListWithTheUpdateFlag() throws Exception {
		MainActivity main = AppRun.start();
		// The flag must be set before the screen opens, because the last menu row's mark is
		// asserted below.
		AppRun.waitFor(5000, () -> WecomeActivity.instance.upData.isUpdata());
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(R.id.listitem3).performClick();
		FeedBackActivity screen = AppRun.open(FeedBackActivity.class);
		assertEquals("提交", ((TextView) screen.findViewById(R.id.toolname1)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tool1).getVisibility());
		for (int tool : new int[] { R.id.tool2, R.id.tool3, R.id.tool4 })
			assertEquals(View.GONE, screen.findViewById(tool).getVisibility());

		View root = screen.getWindow().getDecorView();
		DefinedScrollView slide = (DefinedScrollView) screen.findViewById(R.id.definedScrollView1);
		screen.findViewById(R.id.more_btn).performClick();
		settle(root);
		// Fully open means scrolled by exactly the sliding view's own width.
		assertEquals(slide.getWidth(), slide.getScrollX());
		ListView list = (ListView) screen.findViewById(R.id.menulist);
		String[] names = screen.getResources().getStringArray(R.array.menuarray);
		assertEquals(5, list.getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Map<?, ?>) list.getItemAtPosition(i)).get("Name"));
		// Row 4, built with no view to reuse, is the row expected to carry the flag icon.
		View last = list.getAdapter().getView(4, null, list);
		ImageView flag = (ImageView) last.findViewById(R.id.imageView1);
		assertEquals(R.drawable.flageicon, shadowOf(flag.getDrawable()).getCreatedFromResId());
		// The first row, drawn in the last row's reused view, shows no mark.
		assertNull(((ImageView) list.getAdapter().getView(0, last, list).findViewById(R.id.imageView1)).getDrawable());

		// Choosing row 3 both slides the menu shut and starts the help screen.
		list.performItemClick(null, 3, 3);
		settle(root);
		assertEquals(0, slide.getScrollX());
		assertEquals(HelpActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());

		screen.findViewById(R.id.more_btn).performClick();
		settle(root);
		// The menu was reopened first, so the backdrop tap alone brings the scroll back to 0.
		screen.findViewById(R.id.menubg).performClick();
		settle(root);
		assertEquals(0, slide.getScrollX());
	}
}
