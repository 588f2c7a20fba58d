/*
 * From the user page, checks that each row and the scan image start their screens. It also checks
 * that the add button refuses with a toast while no hub is saved, but opens AddChildActivity once
 * a hub is saved and the app has restarted.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.DeviceSetActivity;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserPagerViewTest {

	@Test
	public void rowsAndScanOpenTheirScreensAndAddWantsASavedHub() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.ImageView02).performClick();
		int[] items = { R.id.listitem1, R.id.listitem2, R.id.listitem3, R.id.listitem4,
				R.id.listitem5, R.id.imageView3 };
		Class<?>[] screens = { DeviceSetActivity.class, RepairActivity.class,
				FeedBackActivity.class, HelpActivity.class, AboutMeActivity.class,
				CaptureActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		}
		// Drains every intent left over from the loop, so the check after the add tap sees only
		// what that tap started.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		// With no saved hub, the add button only shows a toast and must start nothing.
		main.findViewById(R.id.imageView4).performClick();
		assertEquals("请先配置或扫描二维码添加。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		CleanersControl hubs = new CleanersControl();
		hubs.addCleaner(new Cleaner("客厅", "10000001", "123456"), true);
		SPControl.saveClass(main, hubs, SPControl.SAVETYPE_CLEANER);
		// The launcher runs again so that the new main screen loads the saved hub.
		Robolectric.buildActivity(WecomeActivity.class).setup();
		MainActivity again = AppRun.open(MainActivity.class);
		again.findViewById(R.id.ImageView02).performClick();
		again.findViewById(R.id.imageView4).performClick();
		assertEquals(AddChildActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
	}
}
