/*
 * Checks the main screen's tab bar and pager. A tab selects its page and swaps the tab icons, and
 * a partial swipe scales both the outgoing and the incoming page. The back key needs two presses
 * to leave and clears the launcher's instance.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.dalbevex.AppRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The horizontal scale that a page's animation holds it at. */
	private static float scaleOf(View page) {
		// The animation is initialised with the page's own size as the parent size and sampled at
		// the current animation time, so the result is the scale held right now; MSCALE_X is the
		// horizontal factor of the matrix.
		Transformation t = new Transformation();
		page.getAnimation().initialize(page.getWidth(), page.getHeight(), page.getWidth(), page.getHeight());
		page.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	@Test
	public void tabsMarkTheirPageSwipesScaleBothPagesAndBackTwiceLeaves() throws Exception {
		MainActivity main = AppRun.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		main.findViewById(R.id.ImageView01).performClick();
		AppRun.waitFor(1000, () -> true);
		// ImageView01 selects page 2, marks its own icon selected and turns the home icon
		// unselected.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.ic_find_select, shadowOf(((ImageView) main.findViewById(R.id.ImageView01))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_home_unselect, shadowOf(((ImageView) main.findViewById(R.id.imageView1))
				.getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.imageView1).performClick();
		AppRun.waitFor(1000, () -> true);
		List<View> pages = ((MainActivity.MyPagerAdapter) pager.getAdapter()).mListViews;
		// Six drags of -5% of the width move the pager 30% towards the next page, where page 0 is
		// expected near 0.91 and page 1 near 0.79.
		pager.beginFakeDrag();
		for (int i = 0; i < 6; i++)
			pager.fakeDragBy(-pager.getWidth() * 0.05f);
		assertEquals(0.91f, scaleOf(pages.get(0)), 0.01f);
		assertEquals(0.79f, scaleOf(pages.get(1)), 0.01f);
		pager.endFakeDrag();

		// The first press only shows a toast; the second finishes the screen, and
		// WecomeActivity.instance must then be null.
		main.onBackPressed();
		assertEquals("再按一次返回退出程序。", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertNull(WecomeActivity.instance);
	}
}
