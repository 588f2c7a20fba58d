/*
 * Drives the window list screen the same way as the switch tests: open passes a one-window
 * DalbevexWindowList with SPControl.SAVETYPE_WINDOW and the relativelayout8 tile to
 * DeviceRows.open. The tests check the POWER frames and status text of opening and closing, the
 * fill-after animation of the opened image, finishing on a resume without the main screen (through
 * CurtainActivityTest's shared check), removal by MAC and by index, and the row's edit bar.
 */
package com.dalbevex.window;

import static com.dalbevex.DeviceRows.row;
import static com.dalbevex.DeviceRows.tap;
import static com.dalbevex.DeviceRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.curtain.CurtainActivityTest;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowActivityTest {
	static final Cleaner HUB = new Cleaner(".hub", "10000001", "123456");

	/**
	 * The list always has this single window, so row 0 is it in every test.
	 */
	static WindowActivity open(byte[] mac) throws Exception {
		DalbevexWindowList list = new DalbevexWindowList();
		list.addWindow(new DalbevexWindow("window", mac, HUB));
		return DeviceRows.open(R.id.relativelayout8, WindowActivity.class, SPControl.SAVETYPE_WINDOW, list);
	}

	@Test
	public void windowOpensAndClosesWithItsAnimation() throws Exception {
		// 0x0A in the second byte checks that the POWER frame escapes it.
		byte[] mac = { 0x41, 0x0A, 2, 3, 4, 5, 6, 7 };
		WindowActivity w = open(mac);
		tap(w, 0, R.id.item_name);
		AppRun.waitFor(8000, () -> w.myWindows.getWindow(0).isConnected());
		DeviceRows.Sent sent = DeviceRows.sent(w);
		// The window may already be open; closing it first makes the next tap an opening.
		if (w.myWindows.getWindow(0).isOpen()) {
			tap(w, 0, R.id.ImageView01);
			AppRun.waitFor(5000, () -> !w.myWindows.getWindow(0).isOpen());
		}
		// Opening expects POWER followed by 0, with 0x7E put before the 0x0A byte.
		tap(w, 0, R.id.ImageView01);
		assertTrue(sent.has("okZB".getBytes(), new byte[] { 0x41, 0x7E, 0x0A, 2, 3, 4, 5, 6, 7 },
				"POWER".getBytes(), new byte[] { 0, 0x0D, 0x0A }));
		// The status text must read "window opened".
		AppRun.waitFor(5000, () -> text(w, 0, R.id.textView1).equals("窗户已打开"));
		// The opening animation keeps fill-after, so the image stays where the animation ended;
		// the close tap must replace it.
		Animation open = row(w, 0).findViewById(R.id.ImageView02).getAnimation();
		assertTrue(open != null && open.getFillAfter());

		tap(w, 0, R.id.ImageView01);
		// Closing expects POWER followed by 8, and the status must read "window closed".
		assertTrue(sent.has("POWER".getBytes(), new byte[] { 8, 0x0D, 0x0A }));
		AppRun.waitFor(5000, () -> text(w, 0, R.id.textView1).equals("窗户已关闭"));
		assertTrue(row(w, 0).findViewById(R.id.ImageView02).getAnimation() != open);
	}

	@Test
	public void aResumeWithoutTheMainScreenFinishes() throws Exception {
		// CurtainActivityTest's shared check runs on a freshly opened window list.
		CurtainActivityTest.resumeWithoutMain(open(new byte[] { 0x43, 1, 2, 3, 4, 5, 6, 7 }));
	}

	@Test
	public void removingMatchesTheMacAndKeepsTheOthers() {
		DalbevexWindowList list = new DalbevexWindowList();
		list.addWindow(new DalbevexWindow("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB));
		list.removeWindow(new DalbevexWindow("b", new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 }, HUB));
		// Index 1 and index -1 both lie outside a one-row list; the test expects both to be
		// ignored without an exception.
		list.removeWindow(1);
		list.removeWindow(-1);
		assertEquals(1, list.getWindows().length);
		list.removeWindow(new DalbevexWindow("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB));
		assertEquals(0, list.getWindows().length);
	}

	@Test
	public void rowEditBar() throws Exception {
		byte[] mac = { 0x42, 1, 2, 3, 4, 5, 6, 7 };
		// The lambda gives editBar the first saved window's name, or null once none is saved.
		DeviceRows.editBar(open(mac), WindowhInfoActivity.class, mac, SPControl.SAVETYPE_WINDOW, o -> {
			DalbevexWindow[] a = ((DalbevexWindowList) o).getWindows();
			return a.length > 0 ? a[0].getName() : null;
		});
	}
}
