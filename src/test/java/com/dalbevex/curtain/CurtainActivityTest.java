/*
 * Robolectric tests of the curtain list screen. The open helper saves curtains that share one name
 * and hub, and opens the screen on them. Rows are tapped through DeviceRows, and sent frames are
 * matched through DeviceRows.sent. The tests cover the frames each key sends for an okZB MAC and
 * an okLF MAC, the row edit bar, the open and closed state, finishing when MainActivity.instance
 * is null, and removal by MAC.
 */
package com.dalbevex.curtain;

import static com.dalbevex.DeviceRows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurtainActivityTest {
	static final Cleaner HUB = new Cleaner(".hub", "10000001", "123456");

	/**
	 * Every curtain gets the name curtain and the shared HUB, so rows differ only by MAC and are
	 * addressed by position.
	 */
	static CurtainActivity open(byte[]... macs) throws Exception {
		DalbevexCurtainList list = new DalbevexCurtainList();
		for (byte[] mac : macs)
			list.addCurtain(new DalbevexCurtain("curtain", mac, HUB));
		return DeviceRows.open(R.id.relativelayout4, CurtainActivity.class, SPControl.SAVETYPE_CURTAIN, list);
	}

	@Test
	public void curtainKeysSendTheirFrames() throws Exception {
		byte[] zigbee = { 1, 2, 3, 4, 5, 6, 0x2B, 9 };
		byte[] bus = { 0x40, 0, 0, 0, 0, 0, 1, 0x2C };
		CurtainActivity c = open(zigbee, bus);
		tap(c, 0, R.id.item_name);
		// Tapping the name connects the row; isConnected is polled for up to 8 seconds before any
		// key is pressed.
		AppRun.waitFor(8000, () -> c.myCurtains.getCurtain(0).isConnected());
		DeviceRows.Sent sent = DeviceRows.sent(c);
		// The MAC expected in the frame has 0x7E inserted before its 0x2B byte, with the other
		// bytes unchanged, followed by POWER.
		byte[] escaped = { 1, 2, 3, 4, 5, 6, 0x7E, 0x2B, 9, 'P', 'O', 'W', 'E', 'R' };
		int[] keys = { R.id.imageView3, R.id.imageView1, R.id.imageView2, R.id.textView1 };
		// Codes follow key order: imageView3, imageView1, imageView2 and textView1 send 0x11,
		// 0x12, 0x13 and 0, each followed by 0, CR and LF.
		byte[] codes = { 0x11, 0x12, 0x13, 0 };
		for (int i = 0; i < keys.length; i++) {
			tap(c, 0, keys[i]);
			assertTrue(sent.has("okZB".getBytes(), escaped, new byte[] { codes[i], 0, 0x0D, 0x0A }));
		}

		tap(c, 1, R.id.item_name);
		AppRun.waitFor(8000, () -> c.myCurtains.getCurtain(1).isConnected());
		sent = DeviceRows.sent(c);
		// The MAC starting 0x40 sends no okZB CONNECT frame when it connects, and its key frame
		// uses okLF with the MAC unescaped and code 4.
		assertFalse(sent.has("okZB".getBytes(), bus, "CONNECT".getBytes()));
		tap(c, 1, R.id.imageView2);
		assertTrue(sent.has("okLF".getBytes(), bus, "POWER".getBytes(), new byte[] { 4, 0x0D, 0x0A }));
	}

	@Test
	public void rowEditBar() throws Exception {
		byte[] mac = { 0x43, 1, 2, 3, 4, 5, 6, 7 };
		DeviceRows.editBar(open(mac), CurtainInfoActivity.class, mac, SPControl.SAVETYPE_CURTAIN, o -> {
			DalbevexCurtain[] a = ((DalbevexCurtainList) o).getCurtains();
			return a.length > 0 ? a[0].getName() : null;
		});
	}

	@Test
	public void theRelaysCurtainReportsOpenAndClosed() throws Exception {
		// imageView2 sets isOpen and imageView3 clears it, and each change must be reported within
		// 5 seconds.
		CurtainActivity c = open(new byte[] { 1, 2, 3, 4, 5, 6, 7, 9 });
		tap(c, 0, R.id.item_name);
		AppRun.waitFor(8000, () -> c.myCurtains.getCurtain(0).isConnected());
		tap(c, 0, R.id.imageView2);
		AppRun.waitFor(5000, () -> c.myCurtains.getCurtain(0).isOpen());
		tap(c, 0, R.id.imageView3);
		AppRun.waitFor(5000, () -> !c.myCurtains.getCurtain(0).isOpen());
	}

	/** Resumes a device screen while MainActivity.instance is null: the screen finishes. */
	public static void resumeWithoutMain(Activity screen) {
		// MainActivity.instance is restored in finally, so a resume that throws does not leave it
		// null for later tests.
		MainActivity main = MainActivity.instance;
		MainActivity.instance = null;
		try {
			new Instrumentation().callActivityOnResume(screen);
		} finally {
			MainActivity.instance = main;
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aResumeWithoutTheMainScreenFinishes() throws Exception {
		resumeWithoutMain(open(new byte[] { 0x44, 1, 2, 3, 4, 5, 6, 7 }));
	}

	@Test
	public void removingMatchesTheMacAndKeepsTheOthers() {
		DalbevexCurtainList list = new DalbevexCurtainList();
		list.addCurtain(new DalbevexCurtain("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB));
		list.removeCurtain(new DalbevexCurtain("b", new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 }, HUB));
		assertEquals(1, list.getCurtains().length);
		list.removeCurtain(new DalbevexCurtain("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB));
		assertEquals(0, list.getCurtains().length);
	}
}
