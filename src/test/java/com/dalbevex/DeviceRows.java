/*
 * Test helpers for list screens whose rows live in listView1: they read and tap views inside a
 * row, open a screen with a prepared saved list, and record what it sends by putting a Sent socket
 * into its socketservice field. editBar checks row 0's whole edit bar against storage and the
 * started intents. The screen class must have public fields socketservice and mHandler, since open
 * and sent reach them by reflection.
 */
package com.dalbevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.Function;

import org.robolectric.shadows.ShadowAlertDialog;

/** The rows of a device list screen (listView1) as the user sees them, and what it sends. */
public final class DeviceRows {

	/** Lets the screen lay out, then gives its row i. */
	public static View row(Activity screen, int i) {
		// Advancing 50 ms lets the list lay out and run posted updates; getChildAt counts only
		// attached children, so i is relative to the first visible row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ((ListView) screen.findViewById(R.id.listView1)).getChildAt(i);
	}

	public static void tap(Activity screen, int i, int id) {
		row(screen, i).findViewById(id).performClick();
	}

	public static String text(Activity screen, int i, int id) {
		return ((TextView) row(screen, i).findViewById(id)).getText().toString();
	}

	public static int count(Activity screen) {
		// Called only for its layout wait.
		row(screen, 0);
		return ((ListView) screen.findViewById(R.id.listView1)).getCount();
	}

	/**
	 * Starts the app with list saved under key, taps the home tile and opens the device screen,
	 * whose socket then keeps what the screen sends (see {@link #sent}).
	 */
	public static <T extends Activity> T open(int tile, Class<T> type, String key, Object list)
			throws Exception {
		MainActivity main = AppRun.start();
		// Saved before the tile is tapped, so it is in storage when the device screen is created.
		SPControl.saveClass(main, list, key);
		main.findViewById(tile).performClick();
		T screen = AppRun.open(type);
		// getField finds only public fields, so both must be public; the Sent posts to the
		// screen's own handler.
		type.getField("socketservice").set(screen, new Sent((Handler) type.getField("mHandler").get(screen)));
		return screen;
	}

	public static Sent sent(Activity screen) throws Exception {
		// Throws ClassCastException if open did not install a Sent.
		return (Sent) screen.getClass().getField("socketservice").get(screen);
	}

	/** A screen's socket that keeps, in order, every byte the screen sends through it. */
	public static class Sent extends SocketService {
		/**
		 * Every byte sent, in order; guarded by the same lock as has.
		 */
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Sent(Handler handler) {
			super(handler);
		}

		@Override
		public synchronized void SocketSend(byte[] msg) {
			// Recorded before the real send, so the bytes are kept even if that send fails.
			out.write(msg, 0, msg.length);
			super.SocketSend(msg);
		}

		/** Whether the parts, joined, were sent as one run of bytes. */
		public synchronized boolean has(byte[]... parts) {
			// ISO-8859-1 maps each byte 0-255 to one char, so byte runs match as substrings: parts
			// {1} and {2, 3} look for 01 02 03 anywhere in the output.
			String all = new String(out.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
			StringBuilder sb = new StringBuilder();
			for (byte[] p : parts)
				sb.append(new String(p, java.nio.charset.StandardCharsets.ISO_8859_1));
			return all.contains(sb);
		}
	}

	/**
	 * Row 0's edit bar, opened by a tap on its name: rename (saved), share as a QR code on the
	 * info screen, connect a child (AddChildActivity with the row's MAC and hub), delete (saved).
	 * firstName reads the first name of the list saved under key, null when it is empty.
	 */
	public static void editBar(Activity screen, Class<? extends Activity> info, byte[] mac,
			String key, Function<Object, String> firstName) {
		// A tap on the name opens the bar; modify_img must then be shown.
		tap(screen, 0, R.id.item_name);
		assertTrue(row(screen, 0).findViewById(R.id.modify_img).isShown());
		tap(screen, 0, R.id.modify_img);
		// The rename dialog's view is taken as an EditText; OK saves the new name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("renamed");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the save and the list update posted by the dialog run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("renamed", firstName.apply(SPControl.getClass(screen, key)));
		assertEquals("renamed", text(screen, 0, R.id.item_name));

		// info_img opens the info screen with a QR bitmap; a tap on its root view must close it.
		tap(screen, 0, R.id.info_img);
		Activity share = AppRun.open(info);
		assertTrue(((ImageView) share.findViewById(R.id.qrimageshow)).getDrawable() instanceof BitmapDrawable);
		share.findViewById(R.id.rootview).performClick();
		assertTrue(share.isFinishing());

		tap(screen, 0, R.id.connect_img);
		Intent child = AppRun.nextStarted(1000);
		assertEquals(AddChildActivity.class.getName(), child.getComponent().getClassName());
		// The hub serial must be "10000001", so the list given to open must put row 0 on the hub
		// with that serial.
		assertEquals(2, child.getIntExtra("ViewPager", 0));
		assertArrayEquals(mac, child.getByteArrayExtra("MAC"));
		assertEquals("10000001", child.getStringExtra("Center"));

		// Delete asks for confirmation; after OK storage must hold no first device and the list no
		// rows.
		tap(screen, 0, R.id.delete_img);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, firstName.apply(SPControl.getClass(screen, key)));
		assertEquals(0, count(screen));
	}
}
