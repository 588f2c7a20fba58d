/*
 * Walks through adding an infrared remote, from scan to save. AddChildActivity scans a hub and
 * picks a type and an item, then PairChildActivity sends each candidate code through the relay
 * after DownLoadActivity has opened. The test compares the bytes the relay received with the code
 * file, checks the count PairChildActivity shows, and checks the DalbevexControler the save stores
 * through SPControl. It ends by checking that destroying the pair screen sends a last line and
 * closes its socket.
 */
package com.dalbevex.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.FeedBackActivity;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddRemoteTest {

	/**
	 * Opens the type dialog, then clicks the button with the given id inside it.
	 */
	private static void chooseType(AddChildActivity add, int id) {
		add.findViewById(R.id.typeroot).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(id).performClick();
	}

	@Test
	public void scanChooseTrialAndSave() throws Exception {
		ControlerListTest.saveRemotes();
		ControlerActivity list = ControlerListTest.openList(AppRun.start());
		list.findViewById(R.id.toolicon2).performClick();
		final AddChildActivity add = AppRun.open(AddChildActivity.class);
		final ViewPager pager = (ViewPager) add.findViewById(R.id.vPager);
		shadowOf((ListView) add.findViewById(R.id.listView1)).performItemClick(0);
		add.findViewById(R.id.button1).performClick();
		// Choosing the first scan result and pressing button1 moves the pager to page 1, where the
		// scanned ID is shown.
		AppRun.waitFor(5000, () -> pager.getCurrentItem() == 1);
		assertEquals("ID：300", ((TextView) add.findViewById(R.id.scanID)).getText().toString());

		// Type btn4 hides button3, the trial button, and type btn1 shows it again.
		chooseType(add, R.id.btn4);
		assertEquals(View.GONE, add.findViewById(R.id.button3).getVisibility());
		chooseType(add, R.id.btn1);
		assertEquals(View.VISIBLE, add.findViewById(R.id.button3).getVisibility());
		// controlinfo is filled only after a type is chosen, so the relativeLayout1 dialog is
		// opened only once it is set.
		AppRun.waitFor(5000, () -> add.controlinfo != null);
		add.findViewById(R.id.relativeLayout1).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);

		add.findViewById(R.id.button3).performClick();
		PairChildActivity pair = AppRun.open(PairChildActivity.class);
		// PairChildActivity starts DownLoadActivity before any code reaches the relay.
		AppRun.open(DownLoadActivity.class);
		byte[] mac = { 2, 0, 0, 0, 0, 0, 1, 44 };
		// The relay keeps the last code it received for each MAC, so that code is awaited before
		// it is compared with the file.
		AppRun.waitFor(10000, () -> StandIns.relay.lastCode(mac) != null);
		// The power-on code of a KTB file: Mode 0, Wind 0, WindSpeed 0, 26 degrees is block 16.
		byte[] file = Files.readAllBytes(Paths.get("stubs/web/code/KT/KTB001"));
		// Each code is a 500-byte block of the file, so block 16 covers bytes 8000 to 8499.
		assertArrayEquals(Arrays.copyOfRange(file, 16 * 500, 17 * 500), StandIns.relay.lastCode(mac));

		// Stop pressed in the count's last second (its second 1) keeps this code.
		int[] seen = { 0 };
		AppRun.waitFor(10000, () -> {
			int pic = shadowOf(((ImageView) pair.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
			// seen goes up when n0001 appears while seen is even and when it disappears while seen
			// is odd, so 3 means shown, hidden, then shown again.
			if ((pic == R.drawable.n0001) == (seen[0] % 2 == 0))
				seen[0]++;
			return seen[0] == 3;
		});
		pair.findViewById(R.id.stopbutton).performClick();
		long stopped = System.currentTimeMillis();
		// Stop is followed by 1.5 s of waiting so any count step that was due has happened, and
		// the title must still read 1/2.
		AppRun.waitFor(3000, () -> System.currentTimeMillis() - stopped > 1500);
		assertEquals("1/2", ((TextView) pair.findViewById(R.id.titlenum)).getText().toString());

		// Accepting the current code fills AddChildActivity's model field with the chosen model
		// name.
		pair.findViewById(R.id.cancontroltext).performClick();
		assertEquals("型号一", ((TextView) add.findViewById(R.id.textView3)).getText().toString());
		add.findViewById(R.id.button4).performClick();
		// The new remote is at index 0 because saveRemotes stored an empty remote list.
		DalbevexControler saved = ((ControlerList) SPControl.getClass(add,
				SPControl.SAVETYPE_CONTROLER)).getControler(0);
		assertEquals("空调", saved.getName());
		assertEquals("KTB001", saved.getCodeFilename());
		assertEquals("格力 型号一", saved.getProductName());
		assertArrayEquals(mac, saved.getMACAddress());
		// The remote is tied to the hub saveRemotes stored, serial 10000001.
		assertEquals("10000001", saved.getCleaner().getSerial());
		// The whole code file, not only the block sent, is copied under MainActivity.SavePath.
		assertTrue(new File(MainActivity.SavePath, "KTB001").length() == file.length);

		// Going back from the first code: no code controls it, and "是" opens the feedback screen.
		pair.findViewById(R.id.precodetext).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("所有均不能控制，是否愿意告诉我们？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.open(FeedBackActivity.class);

		// Closed by the system rather than by back: its line to the relay is closed too.
		try (ServerSocket quiet = new ServerSocket(41124, 1, InetAddress.getByName("127.0.0.19"))) {
			pair.socketservice = new SocketService(pair.mHandler);
			pair.socketservice.SocketConnect("127.0.0.19");
			Socket line = quiet.accept();
			line.setSoTimeout(5000);
			// The destroy waits until recvMessageClient is set.
			AppRun.waitFor(5000, () -> pair.socketservice.recvMessageClient != null);
			((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(pair);
			// readAllBytes returns only when the socket closes, so this checks both the closing
			// and the last line sent before it.
			assertTrue(new String(line.getInputStream().readAllBytes()).endsWith("okEX\r\n"));
		}
	}
}
