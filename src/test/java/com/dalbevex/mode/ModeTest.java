/*
 * Exercises scene modes end to end. Devices are saved through SPControl, and each device's
 * settings screen builds its command frame for the add-mode screen. The stored mode is then read
 * back, and running a mode is checked against the frames the relay logged. Helpers rebuild the
 * expected frames byte by byte (block, esc, cat, irFrame, powerFrame) so they can be compared with
 * what the app produced. Settings results are handed back with returnTo, because no system
 * delivers them here.
 */
package com.dalbevex.mode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.ControlerList;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.Television;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.CommendList;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.ModePagerView;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.weiaoswitch.DalbevexSwitchList;
import com.dalbevex.window.DalbevexWindow;
import com.dalbevex.window.DalbevexWindowList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import relay.FrameLog;

/** Scene modes from the mode page: add, run against the relay stand-in, delete. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
	/** Hubs of stubs/relay/relay.txt. */
	private static final Cleaner HUB = new Cleaner("家", "10000001", "123456");
	/**
	 * HUB2 has another serial; the window saved on it is what the add-mode screen refuses to mix
	 * into a mode of HUB.
	 */
	private static final Cleaner HUB2 = new Cleaner("办公室", "10000002", "654321");
	private static final byte[] AC_MAC = { 2, 3, 4, 5, 6, 7, 8, '+' };
	/**
	 * These MACs hold '+' and line-feed bytes, so esc changes the expected frames: SWITCH_MAC's 8
	 * bytes become 10, and AC_MAC's trailing '+' gains one '~'. WINDOW_MAC has neither byte and
	 * passes through unchanged.
	 */
	private static final byte[] SWITCH_MAC = { 1, '+', 3, '\n', 5, 6, 7, 8 };
	private static final byte[] WINDOW_MAC = { 9, 0, 0, 0, 0, 5, 6, 7 };

	/** Saves the devices that the add-mode screen lists: row 0 the hub's cleaner, 1 the air
	 * conditioner, 2 a TV, 3 a two-channel switch, 4 a window on the other hub. */
	private static void saveDevices() {
		CleanersControl cleaners = new CleanersControl();
		cleaners.addCleaner(HUB, false);
		AirCondition ac = new AirCondition("空调", AC_MAC, HUB);
		// The code file name ties the air conditioner to the file that writeCode puts under
		// MainActivity.SavePath.
		ac.setCodeFilename("kt_mode");
		ControlerList controlers = new ControlerList();
		controlers.addControler(ac);
		controlers.addControler(new Television("电视", new byte[] { 3, 3, 3, 3, 3, 3, 3, 3 }, HUB));
		DalbevexSwitchList switchs = new DalbevexSwitchList();
		switchs.addSwitch(new DalbevexSwitch("灯", SWITCH_MAC, HUB, 2, 1));
		DalbevexWindowList windows = new DalbevexWindowList();
		windows.addWindow(new DalbevexWindow("窗", WINDOW_MAC, HUB2));
		// Each list is stored under its own save type, the same key SPControl.getClass reads back
		// later in these tests.
		save(cleaners, SPControl.SAVETYPE_CLEANER);
		save(controlers, SPControl.SAVETYPE_CONTROLER);
		save(switchs, SPControl.SAVETYPE_SWITCH);
		save(windows, SPControl.SAVETYPE_WINDOW);
	}

	private static void save(Object o, String type) {
		SPControl.saveClass(RuntimeEnvironment.getApplication(), o, type);
	}

	/** The air conditioner's code table that the remote's download left: block n, byte i is n + i. */
	private static void writeCode() throws Exception {
		// The file is 140 blocks of 500 bytes. Byte i belongs to block i / 500 at offset i % 500;
		// for example, i = 1003 is block 2, offset 3, value 5.
		byte[] code = new byte[140 * 500];
		for (int i = 0; i < code.length; i++)
			code[i] = (byte) (i / 500 + i % 500);
		new File(MainActivity.SavePath).mkdirs();
		Files.write(new File(MainActivity.SavePath, "kt_mode").toPath(), code);
	}

	private static byte[] block(int n) {
		// Rebuilds one block the way writeCode lays it out, wrapping to a byte. Block 127 holds
		// '+' (43) at offset 172 and a line feed (10) at offset 139, so its escaped copy in
		// irFrame is two bytes longer.
		byte[] b = new byte[500];
		for (int i = 0; i < 500; i++)
			b[i] = (byte) (n + i);
		return b;
	}

	private static byte[] cat(byte[]... parts) {
		// Parts are joined in argument order; a null part would throw on p.length.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	/** A '~' before each '+' and line feed. */
	private static byte[] esc(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : data) {
			// '~' is written before the byte itself, so each escaped byte grows to two.
			if (b == '+' || b == '\n')
				out.write('~');
			out.write(b);
		}
		return out.toByteArray();
	}

	private static byte[] irFrame(int block) {
		// The "okZB" head and the closing "\r\n" stay unescaped; only the MAC, the "IRP" tag and
		// the code block pass through esc.
		return cat("okZB".getBytes(), esc(cat(AC_MAC, "IRP".getBytes())), esc(block(block)), "\r\n".getBytes());
	}

	private static byte[] powerFrame(String head, byte[] mac, int channel) {
		// The channel byte is added after the escaped part, so it is never escaped.
		return cat(head.getBytes(), esc(cat(mac, "POWER".getBytes())), new byte[] { (byte) channel, '\r', '\n' });
	}

	private static ModePagerView modePage(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		ModePagerView[] page = new ModePagerView[1];
		// Polls the pager's current children until one of them is the mode page, since it need not
		// be there at once.
		AppRun.waitFor(3000, () -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i) instanceof ModePagerView)
					page[0] = (ModePagerView) pager.getChildAt(i);
			return page[0] != null;
		});
		return page[0];
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each row is built fresh with a null convert view, so the names reflect the adapter's
		// data rather than a recycled view.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.menu_name)).getText()
					.toString());
		return names;
	}

	private static String rowInfo(AddModeActivity add, int row) {
		ListView rows = (ListView) add.findViewById(R.id.listView1);
		// textView2 holds the row's summary of the result the settings screen returned.
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.textView2)).getText().toString();
	}

	private static <T extends Activity> T tapRow(AddModeActivity add, int row, Class<T> opens) {
		ListView rows = (ListView) add.findViewById(R.id.listView1);
		// The view argument is null, so the listener may use only the position.
		rows.performItemClick(null, row, row);
		return AppRun.open(opens);
	}

	/** Hands the settings screen's result back to the add-mode screen, as the system does. */
	private static void returnTo(AddModeActivity add, Activity set) {
		assertTrue(set.isFinishing());
		// Passes the finished screen's result code and data to the add-mode screen; the finishing
		// check first confirms the screen really ended.
		shadowOf(add).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
	}

	private static AirConditionSetActivity openAirCondition(AddModeActivity add) {
		AirConditionSetActivity ac = tapRow(add, 1, AirConditionSetActivity.class);
		// Waits until the screen has loaded its code table, which happens after it opens.
		AppRun.waitFor(3000, () -> ac.getAllCode() != null);
		return ac;
	}

	private static void airCondition(AirConditionSetActivity ac, int on, String temperature, int mode) {
		((RadioButton) ac.findViewById(on)).setChecked(true);
		((TextView) ac.findViewById(R.id.editText1)).setText(temperature);
		((RadioButton) ac.findViewById(mode)).setChecked(true);
		// When the input is refused, the screen shows a toast and stays open; otherwise it sets
		// its result and finishes.
		ac.findViewById(R.id.button1).performClick();
	}

	private static void resume(Activity a) {
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Running onPause then onResume on the main screen is what makes the mode list show a
		// newly saved mode.
		system.callActivityOnPause(a);
		system.callActivityOnResume(a);
	}

	@Test
	public void addsAModeOfAnAirConditionerAndASwitchWithTheirFrames() throws Exception {
		saveDevices();
		MainActivity main = AppRun.start();
		writeCode();
		main.findViewById(R.id.ImageView03).performClick();
		ModePagerView page = modePage(main);
		page.findViewById(R.id.textView1).performClick();
		AddModeActivity add = AppRun.open(AddModeActivity.class);

		// Empties the queue of started activities, so the check after the TV tap sees only what
		// that tap started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		((ListView) add.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		assertEquals("该类设备暂时无法加入情景模式。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		AirConditionSetActivity ac = openAirCondition(add);
		airCondition(ac, R.id.radio0, "25", R.id.radio11);
		returnTo(add, ac);
		assertEquals("25℃  制热", rowInfo(add, 1));

		OtherSetActivity set = tapRow(add, 3, OtherSetActivity.class);
		// The two-channel switch shows one radio group and hides the other.
		assertEquals(View.VISIBLE, set.findViewById(R.id.RadioGroup01).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.RadioGroup02).getVisibility());
		((RadioButton) set.findViewById(R.id.RadioButton01)).setChecked(true);
		set.findViewById(R.id.button1).performClick();
		returnTo(add, set);
		assertEquals("开  关", rowInfo(add, 3));

		((TextView) add.findViewById(R.id.editText1)).setText("回家");
		add.findViewById(R.id.button1).performClick();
		assertTrue(add.isFinishing());
		resume(main);
		assertEquals(Arrays.asList("回家"), names((ListView) page.findViewById(R.id.listView1)));

		ModeClass mode = ((ModesControl) SPControl.getClass(main, SPControl.SAVETYPE_MODE)).getModecalss(0);
		assertEquals("10000001", mode.getSerial());
		List<String> frames = new ArrayList<String>();
		for (Object f : mode.getDatas())
			frames.add(Arrays.toString((byte[]) f));
		// Both lists are sorted, so only the frames' contents are compared, not their stored
		// order.
		frames.sort(null);
		List<String> expected = new ArrayList<String>();
		// Block 127 is 112 + 15. The 15 is 8 above the block 7 that 17 degrees gives in the next
		// test, matching 25 - 17 = 8. The switch yields two frames, with channel bytes 0 and 9.
		for (byte[] f : new byte[][] { irFrame(112 + 15), powerFrame("okZB", SWITCH_MAC, 0),
				powerFrame("okZB", SWITCH_MAC, 9) })
			expected.add(Arrays.toString(f));
		expected.sort(null);
		assertEquals(expected, frames);
	}

	@Test
	public void settingsRefuseABadTemperatureAndAnotherHubsDevice() throws Exception {
		saveDevices();
		MainActivity main = AppRun.start();
		writeCode();
		modePage(main).findViewById(R.id.textView1).performClick();
		AddModeActivity add = AppRun.open(AddModeActivity.class);

		AirConditionSetActivity ac = openAirCondition(add);
		// An empty temperature is refused before the range check.
		airCondition(ac, R.id.radio0, "", R.id.radio10);
		assertEquals("请输入温度。", ShadowToast.getTextOfLatestToast());
		// 16 and 31 lie just outside 17 to 30, so both bounds are checked.
		for (String t : new String[] { "16", "31" }) {
			airCondition(ac, R.id.radio0, t, R.id.radio10);
			assertEquals("温度在17到30之间。", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(ac.isFinishing());
		airCondition(ac, R.id.radio0, "17", R.id.radio10);
		assertArrayEquals(irFrame(7), shadowOf(ac).getResultIntent().getByteArrayExtra("result"));
		// With power off, the empty temperature is accepted and block 1 is chosen. Each confirm
		// replaces the result, so only this off frame reaches the add-mode screen.
		airCondition(ac, R.id.radio1, "", R.id.radio10);
		assertArrayEquals(irFrame(1), shadowOf(ac).getResultIntent().getByteArrayExtra("result"));
		assertEquals("关闭", shadowOf(ac).getResultIntent().getStringExtra("Info"));
		returnTo(add, ac);

		OtherSetActivity set = tapRow(add, 4, OtherSetActivity.class);
		assertEquals(View.GONE, set.findViewById(R.id.RadioGroup01).getVisibility());
		set.findViewById(R.id.button1).performClick();
		// The window's frame uses the "okLF" head with channel 0, and no second frame is produced.
		assertArrayEquals(powerFrame("okLF", WINDOW_MAC, 0), shadowOf(set).getResultIntent().getByteArrayExtra("result1"));
		assertNull(shadowOf(set).getResultIntent().getByteArrayExtra("result2"));
		returnTo(add, set);
		// The window is on HUB2 while the air conditioner set HUB, so the result is refused and
		// the row keeps its summary.
		assertEquals("不同主控不能添加统一情景模式。", ShadowToast.getTextOfLatestToast());
		assertEquals("未加入情景模式。", rowInfo(add, 4));

		// OK after the process was recreated without the main screen: the mode is still stored.
		MainActivity.instance = null;
		add.findViewById(R.id.button1).performClick();
		MainActivity.instance = main;
		ModesControl saved = (ModesControl) SPControl.getClass(main, SPControl.SAVETYPE_MODE);
		// No name was typed here, so the saved name is the screen's default. The one data entry is
		// the air conditioner's frame, since the refused window frame was not kept.
		assertEquals("情景模式", saved.getModecalss(0).getName());
		assertEquals(1, saved.getModecalss(0).getDatas().length);
	}

	@Test
	public void runningAModeLogsInAndSendsEachFrameThenDisconnects() throws Exception {
		CleanersControl cleaners = new CleanersControl();
		cleaners.addCleaner(HUB, false);
		save(cleaners, SPControl.SAVETYPE_CLEANER);
		byte[] ir = irFrame(30), power = powerFrame("okZB", SWITCH_MAC, 1);
		ModeClass mode = new ModeClass("回家", HUB.getSerial());
		mode.addData(ir, "1");
		mode.addData(power, "103");
		ModesControl modes = new ModesControl();
		modes.addModeClass(mode);
		// A mode whose serial matches no saved hub.
		modes.addModeClass(new ModeClass("无主控", "10000009"));
		save(modes, SPControl.SAVETYPE_MODE);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.ImageView03).performClick();
		ListView list = (ListView) modePage(main).findViewById(R.id.listView1);
		// Neither a mode of a hub that isn't saved nor a relay out of reach keeps later modes out.
		list.performItemClick(null, 1, 1);
		// The sleeps let each background start attempt end before the address is changed.
		Thread.sleep(300);
		CommendList.IPADDRESS = "127.0.0.4";
		list.performItemClick(null, 0, 0);
		AppRun.waitFor(3000, () -> "正在启动情景模式，这需要一段时间。".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		CommendList.IPADDRESS = "127.0.0.1";
		ShadowToast.reset();
		// Only frames logged after this index belong to the run that succeeds.
		int from = FrameLog.frames().size();

		list.performItemClick(null, 0, 0);
		AppRun.waitFor(3000, () -> "正在启动情景模式，这需要一段时间。".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap while the first run is still going gives a different toast and does not
		// start again.
		list.performItemClick(null, 0, 0);
		AppRun.waitFor(3000, () -> "情景模式正在启动，这需要一段时间。".equals(ShadowToast.getTextOfLatestToast()));
		List<String> got = new ArrayList<String>();
		// okEX marks the end of the run, so polling stops once it appears.
		AppRun.waitFor(8000, () -> {
			got.clear();
			List<byte[]> all = FrameLog.frames();
			for (byte[] f : all.subList(from, all.size()))
				got.add(Arrays.toString(f));
			return got.contains(Arrays.toString("okEX".getBytes()));
		});
		// okIN frames are dropped so that only the login, the mode's frames and okEX are compared
		// by position.
		got.removeIf(Arrays.toString("okIN".getBytes())::equals);
		// Logged frames lack their closing CR LF, so the expected strings drop the last two bytes
		// of each stored frame.
		String irSent = Arrays.toString(Arrays.copyOf(ir, ir.length - 2));
		String powerSent = Arrays.toString(Arrays.copyOf(power, power.length - 2));
		assertEquals(Arrays.toString("okEN:10000001:123456".getBytes()), got.get(0));
		// The stored frames go out in the store's order; the short one twice.
		List<String> sent = got.subList(1, got.indexOf(Arrays.toString("okEX".getBytes())));
		// Either order of the IR frame and the power pair is accepted.
		assertTrue(sent.toString(), sent.equals(Arrays.asList(irSent, powerSent, powerSent))
				|| sent.equals(Arrays.asList(powerSent, powerSent, irSent)));
	}

	@Test
	public void aLongPressDeletesTheModeAfterAsking() throws Exception {
		ModesControl modes = new ModesControl();
		modes.addModeClass(new ModeClass("回家", "10000001"));
		modes.addModeClass(new ModeClass("离家", "10000001"));
		save(modes, SPControl.SAVETYPE_MODE);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.ImageView03).performClick();
		ListView list = (ListView) modePage(main).findViewById(R.id.listView1);
		assertEquals(Arrays.asList("回家", "离家"), names(list));
		// The names' dark text stands on a light list.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getBackground()).getColor());

		// The listener is called directly with no row view, as a long press on row 0 would.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除！", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted from the dialog button before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("离家"), names(list));
		ModesControl saved = (ModesControl) SPControl.getClass(main, SPControl.SAVETYPE_MODE);
		// The stored list shrinks too, not only the list on screen.
		assertEquals(1, saved.getModeclasses().length);
		assertEquals("离家", saved.getModecalss(0).getName());
	}
}
