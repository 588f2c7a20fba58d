/*
 * Checks that the first start records softID so the guide is not shown again, and that a later
 * launch ends at the main screen. It also checks that both screens are declared singleTask and
 * that the tabs switch pages.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.dalbevex.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideOnceThenTheTabsSwitchPages() throws Exception {
		MainActivity main = AppRun.start();
		// After the first start, the stored version key equals softID, which marks the guide as
		// seen.
		assertEquals(WecomeActivity.softID, PreferenceManager.getDefaultSharedPreferences(main)
				.getInt(WecomeActivity.VERSION_KEY, 0));

		Robolectric.buildActivity(WecomeActivity.class).setup();
		Intent next = AppRun.nextStarted(5000);
		// Any Start_Activity launches are skipped; the launcher must still end at MainActivity.
		while (next.getComponent().getClassName().equals(Start_Activity.class.getName()))
			next = AppRun.nextStarted(5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Both starts of a screen reach one instance of it.
		for (Class<?> screen : new Class<?>[] { Start_Activity.class, MainActivity.class })
			assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager()
					.getActivityInfo(new ComponentName(main, screen), 0).launchMode);

		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// ImageView02 selects page 3 and ImageView03 selects page 1.
		main.findViewById(R.id.ImageView02).performClick();
		assertEquals(3, pager.getCurrentItem());
		main.findViewById(R.id.ImageView03).performClick();
		assertEquals(1, pager.getCurrentItem());
	}
}
