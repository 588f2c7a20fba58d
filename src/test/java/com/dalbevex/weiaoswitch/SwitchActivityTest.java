/*
 * Drives the switch and light list screen through the DeviceRows helpers. open hands
 * DeviceRows.open a DalbevexSwitchList, SPControl.SAVETYPE_SWITCH and a Home tile id, and the
 * tests then tap views in the rows and search the bytes DeviceRows.sent recorded. The tests check
 * which rows each tile lists, the login and CONNECT frames, the per-channel POWER frames with the
 * row's status text, the toasts for failed logins and a lost hub, and how DalbevexSwitchList
 * removes entries.
 */
package com.dalbevex.weiaoswitch;

import static com.dalbevex.DeviceRows.count;
import static com.dalbevex.DeviceRows.tap;
import static com.dalbevex.DeviceRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.StandIns;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest {
	/**
	 * Hub named by most rows; its second and third arguments, serial and password, are what the
	 * expected login frame carries as okEN:10000001:123456.
	 */
	static final Cleaner HUB = new Cleaner(".hub", "10000001", "123456");

	/**
	 * Rows are added in argument order, so a tile's row indexes follow the order of the switches
	 * of its type.
	 */
	static SwitchActivity open(int tile, DalbevexSwitch... switchs) throws Exception {
		DalbevexSwitchList list = new DalbevexSwitchList();
		for (DalbevexSwitch s : switchs)
			list.addSwitch(s);
		return DeviceRows.open(tile, SwitchActivity.class, SPControl.SAVETYPE_SWITCH, list);
	}

	@Test
	public void switchTileConnectsAChannelAndReadsItBack() throws Exception {
		// The MAC holds 0x2B and 0x0A so the test can see how each frame carries those two bytes.
		byte[] mac = { 0x12, 0x2B, 0x0A, 3, 4, 5, 6, 7 };
		SwitchActivity sw = open(R.id.relativelayout5,
				new DalbevexSwitch("lamp", new byte[] { 0x11, 3, 3, 3, 4, 5, 6, 7 }, HUB, 1, GlobalVal.DEVICETYPE_LIGHT),
				new DalbevexSwitch("hall", mac, HUB, 3, GlobalVal.DEVICETYPE_SWITCH));
		// The list holds a light and a switch, but the switch tile lists only the
		// DEVICETYPE_SWITCH entry, so its one row is hall.
		assertEquals(1, count(sw));
		assertEquals("hall", text(sw, 0, R.id.item_name));

		// Tapping the name logs in and connects; the "device connected" toast, read through
		// Robolectric's ShadowToast, marks the end of that exchange, with up to 8 seconds allowed.
		tap(sw, 0, R.id.item_name);
		AppRun.waitFor(8000, () -> "已连接设备！".equals(ShadowToast.getTextOfLatestToast()));
		DeviceRows.Sent sent = DeviceRows.sent(sw);
		assertTrue(sent.has("okEN:10000001:123456\r\n".getBytes()));
		// The CONNECT frame is expected with the MAC exactly as given, while the POWER frame below
		// expects it escaped.
		assertTrue(sent.has("okZB".getBytes(), mac, "CONNECT\r\n".getBytes()));
		// A three-channel switch shows channel 3's controls and hides channel 4's.
		assertTrue(DeviceRows.row(sw, 0).findViewById(R.id.channel3_root).isShown());
		assertFalse(DeviceRows.row(sw, 0).findViewById(R.id.channel4_root).isShown());

		tap(sw, 0, R.id.channel2_img);
		// Here the expected MAC has 0x7E put before 0x2B and before 0x0A, so 12 2B 0A 03 becomes
		// 12 7E 2B 7E 0A 03; channel 2's on image expects POWER, then 1 and CR LF.
		assertTrue(sent.has("okZB".getBytes(), new byte[] { 0x12, 0x7E, 0x2B, 0x7E, 0x0A, 3, 4, 5, 6, 7 },
				"POWER".getBytes(), new byte[] { 1, 0x0D, 0x0A }));
		// Waits up to 5 seconds for the row's status to read 开 (on) rather than asserting it at
		// once.
		AppRun.waitFor(5000, () -> text(sw, 0, R.id.channel2_info).equals("当前状态：开"));
		// The same channel's off image expects POWER followed by 9, and the status must turn to 关
		// (off).
		tap(sw, 0, R.id.channel2_img1);
		assertTrue(sent.has("POWER".getBytes(), new byte[] { 9, 0x0D, 0x0A }));
		AppRun.waitFor(5000, () -> text(sw, 0, R.id.channel2_info).equals("当前状态：关"));
	}

	@Test
	public void lightOnTheHubsBusIsConnectedAtLoginAndSendsOnItsOwnLine() throws Exception {
		// With 0x80 as its first byte this light is expected to go out under the okLF prefix with
		// no CONNECT frame; the last byte, 0x2B, checks escaping on that line too.
		byte[] mac = { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0x2B };
		SwitchActivity sw = open(R.id.relativelayout1,
				new DalbevexSwitch("lamp", mac, HUB, 2, GlobalVal.DEVICETYPE_LIGHT));
		tap(sw, 0, R.id.item_name);
		// No toast is awaited here; the connected flag of the entry, read through the
		// package-visible mySwitchs, marks the login.
		AppRun.waitFor(8000, () -> sw.mySwitchs.getSwitch(0).isConnected());
		DeviceRows.Sent sent = DeviceRows.sent(sw);
		// Login alone connects it: no CONNECT frame may appear.
		assertFalse(sent.has("CONNECT".getBytes()));
		tap(sw, 0, R.id.channel1_img);
		// Sent under okLF rather than okZB, still with 0x7E before the 0x2B byte.
		assertTrue(sent.has("okLF".getBytes(), new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0x7E, 0x2B },
				"POWER".getBytes(), new byte[] { 0, 0x0D, 0x0A }));
		// The status text must read "could not get the device's current state".
		assertEquals("未能获取设备当前状态。", text(sw, 0, R.id.channel1_info));
	}

	@Test
	public void loginErrorsAndALostHubShowAsTheCodeHasThem() throws Exception {
		// Three hubs: one with a wrong password, one with a serial that is not known, and one that
		// logs in and is then dropped through StandIns.relay.
		SwitchActivity sw = open(R.id.relativelayout1,
				new DalbevexSwitch("a", new byte[] { 0x21, 1, 1, 1, 1, 1, 1, 1 }, new Cleaner(".x", "10000001", "bad"), 1,
						GlobalVal.DEVICETYPE_LIGHT),
				new DalbevexSwitch("b", new byte[] { 0x22, 1, 1, 1, 1, 1, 1, 1 }, new Cleaner(".y", "99999999", "1"), 1,
						GlobalVal.DEVICETYPE_LIGHT),
				new DalbevexSwitch("c", new byte[] { 0x23, 1, 1, 1, 1, 1, 1, 1 }, new Cleaner(".z", "10000002", "654321"), 1,
						GlobalVal.DEVICETYPE_LIGHT));
		tap(sw, 0, R.id.item_name);
		// Expects the "check the password" toast.
		AppRun.waitFor(8000, () -> "请检查密码是否正确。".equals(ShadowToast.getTextOfLatestToast()));
		tap(sw, 1, R.id.item_name);
		// Expects the "connected device does not exist" toast.
		AppRun.waitFor(8000, () -> "所连接设备不存在。".equals(ShadowToast.getTextOfLatestToast()));
		tap(sw, 2, R.id.item_name);
		AppRun.waitFor(8000, () -> sw.mySwitchs.getSwitch(2).isConnected());
		// hubLost drops hub 10000002; the app must show the "device disconnected, log in again"
		// toast and clear the entry's connected flag.
		StandIns.relay.hubLost("10000002");
		AppRun.waitFor(8000, () -> "设备已断开，请检查后重新登陆。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sw.mySwitchs.getSwitch(2).isConnected());
	}

	@Test
	public void removingMatchesTheMacAndAnEmptyListStaysEmpty() {
		DalbevexSwitchList list = new DalbevexSwitchList();
		list.addSwitch(new DalbevexSwitch("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB, 1, GlobalVal.DEVICETYPE_LIGHT));
		// An entry with a different MAC and name removes nothing, even with the same hub and type.
		list.removeSwitch(new DalbevexSwitch("b", new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 }, HUB, 1, GlobalVal.DEVICETYPE_LIGHT));
		assertEquals(1, list.getSwitchs().length);
		DalbevexSwitch a = new DalbevexSwitch("a", new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 }, HUB, 1, GlobalVal.DEVICETYPE_LIGHT);
		// A separate but equal object removes the entry, so removal does not depend on object
		// identity.
		list.removeSwitch(a);
		assertEquals(0, list.getSwitchs().length);
		// Removing from an empty list neither throws nor changes the length.
		list.removeSwitch(a);
		assertEquals(0, list.getSwitchs().length);
	}

	@Test
	public void rowEditBar() throws Exception {
		byte[] mac = { 0x31, 1, 2, 3, 4, 5, 6, 7 };
		SwitchActivity sw = open(R.id.relativelayout1,
				new DalbevexSwitch("lamp", mac, HUB, 1, GlobalVal.DEVICETYPE_LIGHT));
		// The lambda reads the saved DalbevexSwitchList back for editBar: the first entry's name,
		// or null once none is saved.
		DeviceRows.editBar(sw, SwitchInfoActivity.class, mac, SPControl.SAVETYPE_SWITCH, o -> {
			DalbevexSwitch[] a = ((DalbevexSwitchList) o).getSwitchs();
			return a.length > 0 ? a[0].getName() : null;
		});
	}
}
