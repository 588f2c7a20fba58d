/*
 * Opens help from the user page and picks the third of six chapters. It checks that the chapter's
 * paging screen shows the title, a page counter that follows the pager, and each page's text and
 * picture. A chapter index past the end falls back to the last chapter.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aChapterPagesThroughItsTextAndPicturesWithItsCounter() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(R.id.listitem4).performClick();
		HelpActivity help = AppRun.open(HelpActivity.class);
		ListView chapters = (ListView) help.findViewById(R.id.listView1);
		assertEquals(6, chapters.getCount());
		// Position 2, the third chapter, opens 配置主控, which has four pages.
		chapters.performItemClick(null, 2, 2);
		HelpContextActivity chapter = AppRun.open(HelpContextActivity.class);
		assertEquals("配置主控", text(chapter, R.id.textView1));
		assertEquals("1/4", text(chapter, R.id.textView2));
		ViewPager pager = (ViewPager) chapter.findViewById(R.id.vPager);
		// The adapter's page views are read directly, because page 0 holds both the text and the
		// help_4 picture.
		View first = ((HelpContextActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(0);
		assertTrue(((TextView) first.findViewById(R.id.textView1)).getText().toString().startsWith("主控配置之前"));
		assertEquals(R.drawable.help_4, shadowOf(((ImageView) first.findViewById(R.id.imageView1))
				.getDrawable()).getCreatedFromResId());
		// Moving the pager updates the counter from "1/4" to "2/4".
		pager.setCurrentItem(1);
		assertEquals("2/4", text(chapter, R.id.textView2));

		// A chapter past the last one shows the last (five pages).
		Intent far = new Intent(help, HelpContextActivity.class).putExtra("HelpName", "管理设备")
				.putExtra("HelpIndex", 9);
		// Index 9 lies past the six chapters (0 to 5), so the screen is expected to show the last
		// one's five pages.
		assertEquals("1/5", text(Robolectric.buildActivity(HelpContextActivity.class, far).setup().get(),
				R.id.textView2));
	}
}
