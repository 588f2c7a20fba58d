/*
 * Robolectric tests of the gas valve screen. Valves sharing one name and hub are saved, and the
 * screen is opened on them from its home tile. Rows are tapped through DeviceRows, and the frames
 * sent, key images, leak notification and row texts are checked. Further tests cover reloading
 * saved valves on resume, finishing without the main screen, removal by MAC and the row edit bar.
 */
package com.dalbevex.gas;

import static com.dalbevex.DeviceRows.count;
import static com.dalbevex.DeviceRows.row;
import static com.dalbevex.DeviceRows.tap;
import static com.dalbevex.DeviceRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.StandIns;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.curtain.CurtainActivityTest;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GasActivityTest {
	static final Cleaner HUB = new Cleaner(".hub", "10000001", "123456");
	static final byte[] VALVE = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * All valves share the name valve and HUB, so the MAC alone tells them apart.
	 */
	static DalbevexGasList list(byte[]... macs) {
		DalbevexGasList list = new DalbevexGasList();
		for (byte[] mac : macs)
			list.addGas(new DalbevexGas("valve", mac, HUB));
		return list;
	}

	static GasActivity open(byte[]... macs) throws Exception {
		return DeviceRows.open(R.id.relativelayout6, GasActivity.class, SPControl.SAVETYPE_GAS, list(macs));
	}

	/**
	 * Robolectric's shadow reports the resource ID a drawable was created from, so the key's shown
	 * image can be compared with R.drawable values.
	 */
	static int drawn(ImageView key) {
		return shadowOf(key.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void valveKeysAndTheLeakAlarm() throws Exception {
		GasActivity g = open(VALVE);
		tap(g, 0, R.id.item_name);
		AppRun.waitFor(8000, () -> g.myGases.getGas(0).isConnected());
		DeviceRows.Sent sent = DeviceRows.sent(g);
		tap(g, 0, R.id.channel1_img);
		// channel1_img sends POWER with code 0 and channel1_img1 sends it with code 8; each tap
		// shows light_press on the key that was tapped.
		assertTrue(sent.has("okZB".getBytes(), VALVE, "POWER".getBytes(), new byte[] { 0, 0x0D, 0x0A }));
		assertEquals(R.drawable.light_press, drawn((ImageView) row(g, 0).findViewById(R.id.channel1_img)));
		tap(g, 0, R.id.channel1_img1);
		assertTrue(sent.has("okZB".getBytes(), VALVE, "POWER".getBytes(), new byte[] { 8, 0x0D, 0x0A }));
		assertEquals(R.drawable.light_press, drawn((ImageView) row(g, 0).findViewById(R.id.channel1_img1)));
		tap(g, 0, R.id.channel1_img);

		NotificationManager nm = (NotificationManager) g.getSystemService(Context.NOTIFICATION_SERVICE);
		// First waits for StandIns.relay.gasLeak(VALVE) to report above zero, then for the screen
		// to post its notification.
		AppRun.waitFor(5000, () -> StandIns.relay.gasLeak(VALVE) > 0);
		AppRun.waitFor(5000, () -> shadowOf(nm).getAllNotifications().size() > 0);
		Notification alarm = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("燃气开关报警", alarm.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("发现煤气泄露，请检查。", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_INSISTENT makes the alarm sound repeat until the notification is cancelled or the
		// shade is opened.
		assertTrue(alarm.contentIntent != null && (alarm.flags & Notification.FLAG_INSISTENT) != 0);
		// After the alarm, the row shows a count of 1 and a message in channel1_edit.
		assertEquals("1", text(g, 0, R.id.infonum_text));
		assertEquals("燃气阀已关闭！", text(g, 0, R.id.channel1_edit));
	}

	@Test
	public void aValveSavedWhileAwayShowsOnReturn() throws Exception {
		GasActivity g = open(VALVE);
		assertEquals(1, count(g));
		// The second list adds a MAC that differs in its first byte; it is saved before the pause,
		// so the resume must read storage again to show two rows.
		SPControl.saveClass(g, list(VALVE, new byte[] { 9, 2, 3, 4, 5, 6, 7, 8 }), SPControl.SAVETYPE_GAS);
		new Instrumentation().callActivityOnPause(g);
		new Instrumentation().callActivityOnResume(g);
		assertEquals(2, count(g));
	}

	@Test
	public void aResumeWithoutTheMainScreenFinishes() throws Exception {
		CurtainActivityTest.resumeWithoutMain(open(VALVE));
	}

	@Test
	public void removingMatchesTheMacAndKeepsTheOthers() {
		DalbevexGasList l = list(VALVE);
		// Matching goes by MAC content, as the clone of VALVE still removes the saved valve.
		l.removeGas(new DalbevexGas("other", new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 }, HUB));
		assertEquals(1, l.getGases().length);
		l.removeGas(new DalbevexGas("valve", VALVE.clone(), HUB));
		assertEquals(0, l.getGases().length);
	}

	@Test
	public void rowEditBar() throws Exception {
		DeviceRows.editBar(open(VALVE), GasInfoActivity.class, VALVE, SPControl.SAVETYPE_GAS, o -> {
			DalbevexGas[] a = ((DalbevexGasList) o).getGases();
			return a.length > 0 ? a[0].getName() : null;
		});
	}
}
