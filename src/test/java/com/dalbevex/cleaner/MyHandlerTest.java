/*
 * Covers how the cleaner remote ends a login on a wrong password, an unknown serial or a lost hub,
 * and how MyHandler parses a batch of relay lines. All three openings in the first test go through
 * the same main screen, and each check reads the cleaner from AirCleanerActivity.instance after
 * that opening.
 */
package com.dalbevex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;
import com.dalbevex.smartfamily.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyHandlerTest {

	@Test
	public void wrongPasswordUnknownHubAndLostHubEndTheLine() throws Exception {
		MainActivity main = AppRun.start();
		CleanerViewTest.openRemote(main, new Cleaner("客厅", "10000002", "wrong"));
		AppRun.waitFor(10000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请检查密码是否正确。", ShadowToast.getTextOfLatestToast());
		assertFalse(AirCleanerActivity.instance.mycleaner.isConnended());

		CleanerViewTest.openRemote(main, new Cleaner("阳台", "99999999", "123456"));
		AppRun.waitFor(10000, () -> "所连接设备不存在。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AirCleanerActivity.instance.mycleaner.isConnended());

		CleanerViewTest.openRemote(main, new Cleaner("卧室", "10000002", "654321"));
		Cleaner c = AirCleanerActivity.instance.mycleaner;
		AppRun.waitFor(10000, c::isConnended);
		// The relay drops the hub with serial 10000002 and must report 1, after which the remote
		// marks its cleaner disconnected and shows a toast.
		assertEquals(1, StandIns.relay.hubLost("10000002"));
		AppRun.waitFor(10000, () -> !c.isConnended());
		assertEquals("设备已断开，请检查后重新登陆。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortAndUnknownLinesAreSkippedAndTheRestApplies() throws Exception {
		MainActivity main = AppRun.start();
		CleanerViewActivity remote = CleanerViewTest.openRemote(main, new Cleaner("客厅", "10000001", "123456"));
		MyHandler handler = AirCleanerActivity.instance.getMyHandler();
		Cleaner c = AirCleanerActivity.instance.mycleaner;
		AppRun.waitFor(10000, c::isConnended);
		// Message what 1 carries raw relay bytes split on CRLF: the bare AN line, the unknown XX
		// line and the value-less PM line are skipped, while PO1 switches power on.
		Message m = Message.obtain(handler, 1, "AN\r\nAN+XX9\r\nAN+PO1\r\nAN+PM\r\nAN+HU12\r\n".getBytes());
		handler.handleMessage(m);
		assertTrue(c.isPowerON());
		// HU12 is applied as humidity 21, and the skipped lines leave the connection up and the
		// remote open.
		assertEquals(21, c.getHumidity());
		assertTrue(c.isConnended());
		assertFalse(remote.isFinishing());
	}
}
