/*
 * Checks the remote-control screen: a key press sends its block of the code file to the relay, an
 * unanswered send is repeated after about 3 s, an "other" remote's buttons can be added and
 * renamed, and the screen closes when opened without its list. frame builds the bytes the app must
 * put on the wire, and nextFrame reads one such frame back from a socket the test holds.
 */
package com.dalbevex.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.devices.OtherControl;
import com.dalbevex.devices.Television;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainControlTest {

	/** The frame rule: each 0x2B or 0x0A of the MAC+"IRP" part and of the block gets a 0x7E before it. */
	private static byte[] frame(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The okZB header and the closing CRLF are written as they are and never escaped.
		out.writeBytes("okZB".getBytes());
		for (byte[] part : parts)
			for (byte b : part) {
				// Example: a block byte 0x0A goes out as 0x7E 0x0A, so the frame grows by one byte
				// for every escaped byte.
				if (b == 0x2B || b == 0x0A)
					out.write(0x7E);
				out.write(b);
			}
		out.writeBytes("\r\n".getBytes());
		return out.toByteArray();
	}

	/** Skips to the next "okZB" and reads the frame of that length. */
	private static byte[] nextFrame(InputStream in, int length) throws Exception {
		for (int n = 0; n < 4;) {
			int b = in.read();
			// n counts how many header bytes have matched; a mismatched 'o' restarts the count at
			// 1 because it may begin a new okZB, and any other byte resets it to 0.
			n = b == "okZB".charAt(n) ? n + 1 : b == 'o' ? 1 : 0;
		}
		// The header was already consumed, so it is copied in, and the body must fill the
		// remaining length - 4 bytes or the assertion fails.
		byte[] got = Arrays.copyOf("okZB".getBytes(), length);
		assertEquals(length - 4, in.readNBytes(got, 4, length - 4));
		return got;
	}

	@Test
	public void keyPressSendsItsBlockAndResendsWithoutAnswer() throws Exception {
		final byte[] mac = { 2, 0, 0, 0, 0, 0, 1, 50 };
		final Television tv = new Television("电视", mac, new Cleaner(".hub", "10000001", "123456"));
		tv.setCodeFilename("DS001");
		ControlerListTest.saveRemotes(tv);
		ControlerActivity list = ControlerListTest.openList(AppRun.start());
		ControlerListTest.row(list, 0).findViewById(R.id.item_name).performClick();
		final MainControlActivity mc = AppRun.open(MainControlActivity.class);
		AppRun.open(DownLoadActivity.class);
		final DalbevexControler shown = ((ControlerList) mc.getIntent().getSerializableExtra("Controler"))
				.getControler(0);
		// Keys send only once the remote is connected and the code is loaded, so all three
		// conditions are awaited together.
		AppRun.waitFor(10000, () -> shown.isConnected() && shown.getBTValue() == 87 && mc.getAllCode() != null);

		byte[] file = Files.readAllBytes(Paths.get("stubs/web/code/DS/DS001"));
		// TextView05 sends block 5, bytes 2500 to 2999 of the file.
		byte[] block5 = Arrays.copyOfRange(file, 5 * 500, 6 * 500);
		mc.findViewById(R.id.TextView05).performClick();
		AppRun.waitFor(5000, () -> StandIns.relay.lastCode(mac) != null
				&& mc.findViewById(R.id.iricon).getVisibility() == View.GONE);
		assertArrayEquals(block5, StandIns.relay.lastCode(mac));

		// A line that never answers AN+IR: the frame as sent, then the same again after 3 s.
		try (ServerSocket quiet = new ServerSocket(41124, 1, InetAddress.getByName("127.0.0.6"))) {
			mc.socketservice = new SocketService(mc.mHandler);
			mc.socketservice.SocketConnect("127.0.0.6");
			Socket line = quiet.accept();
			line.setSoTimeout(10000);
			final InputStream in = line.getInputStream();
			AppRun.waitFor(5000, () -> { // its login: the line is up
				try {
					return in.available() > 0;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			mc.findViewById(R.id.TextView05).performClick();
			long sent = System.currentTimeMillis();
			// The head is the eight MAC bytes followed by IRP, and the last MAC byte, 0x32, needs
			// no escape.
			byte[] head = Arrays.copyOf(mac, 11);
			head[8] = 'I';
			head[9] = 'R';
			head[10] = 'P';
			byte[] expected = frame(head, block5);
			assertArrayEquals(expected, nextFrame(in, expected.length));
			assertArrayEquals(expected, nextFrame(in, expected.length));
			// The second frame arrives only after the resend delay, with 100 ms of slack allowed
			// on the 3 s.
			assertTrue(System.currentTimeMillis() - sent >= 2900);
		}
	}

	@Test
	public void otherRemoteAddsAndRenamesButtonsKeepingTheList() throws Exception {
		Cleaner hub = new Cleaner(".hub", "10000001", "123456");
		Television tv = new Television("电视", new byte[] { 2, 0, 0, 0, 0, 0, 1, 51 }, hub);
		OtherControl fan = new OtherControl("风扇", new byte[] { 2, 0, 0, 0, 0, 0, 1, 52 }, hub);
		tv.setCodeFilename("DS001");
		fan.setCodeFilename("QT001");
		ControlerListTest.saveRemotes(tv, fan);
		ControlerActivity list = ControlerListTest.openList(AppRun.start());
		ControlerListTest.row(list, 1).findViewById(R.id.item_name).performClick();
		MainControlActivity mc = AppRun.open(MainControlActivity.class);
		GridView grid = (GridView) mc.findViewById(R.id.gridView1);
		// Clicking item 7 adds a button, giving the remote eight, and the long press then renames
		// that button.
		shadowOf(grid).performItemClick(7);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 7, 7);
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(rename).getView()).setText("摇头");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ControlerList saved = ControlerListTest.saved();
		// Saving the renamed remote must keep both entries, not only the edited one.
		assertEquals(2, saved.getControlers().length);
		assertEquals("摇头", ((OtherControl) saved.getControler(1)).getChannelName(7));
		assertEquals(8, ((OtherControl) saved.getControler(1)).getButtonCount());
		// Leaving the remote ends its line and timer, so later tests see only their own frames.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(mc);
	}

	@Test
	public void openedWithoutItsListItCloses() {
		// Built without the Controler extra, the screen finishes on its own.
		assertTrue(Robolectric.buildActivity(MainControlActivity.class).setup().destroy().get().isFinishing());
	}
}
