/*
 * Checks that the push tags follow the saved hubs and that opening an alarm notification shows a
 * dialog built from it, whose button returns to the launcher. With no hubs the only tag is
 * NODEVICES. After hubs are saved and the app restarts, the tags are the hubs' serials in the
 * order they were added.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.file.SPControl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void tagsAreTheHubsAndAnOpenedAlarmShowsItsTypeThenGoesHome() throws Exception {
		MainActivity main = AppRun.start();
		// Copying into an ArrayList lets the tags be compared as an ordered list.
		assertEquals(Arrays.asList("NODEVICES"), new ArrayList<String>(JPushInterface.getTags()));

		CleanersControl hubs = new CleanersControl();
		hubs.addCleaner(new Cleaner("客厅", "10000002", "654321"), true);
		hubs.addCleaner(new Cleaner("卧室", "10000001", "123456"), true);
		SPControl.saveClass(main, hubs, SPControl.SAVETYPE_CLEANER);
		Robolectric.buildActivity(WecomeActivity.class).setup();
		AppRun.open(MainActivity.class);
		assertEquals(Arrays.asList("10000002", "10000001"), new ArrayList<String>(JPushInterface.getTags()));

		// From the type "10000001-1燃气泄漏" the dialog message is 燃气泄漏 and the leading part is
		// dropped; the notification title becomes the dialog title.
		JPushInterface.openNotification(main, "家居警报", "{\"type\":\"10000001-1燃气泄漏\"}");
		TestActivity alarm = AppRun.open(TestActivity.class);
		// The extra reaches TestActivity unchanged.
		assertEquals("{\"type\":\"10000001-1燃气泄漏\"}", alarm.getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("家居警报", shadowOf(dialog).getTitle().toString());
		assertEquals("燃气泄漏", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button starts the launcher with exactly NEW_TASK and CLEAR_TOP and finishes the
		// alarm screen.
		Intent home = AppRun.nextStarted(1000);
		assertEquals(WecomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(alarm.isFinishing());
	}
}
