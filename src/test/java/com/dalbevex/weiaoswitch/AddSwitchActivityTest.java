/*
 * Walks the add-a-switch screen from a device list. The user chooses a hub, scans or inherits a
 * child ID and picks the device type. The screen then validates the hub, ID, channel count and
 * name before saving a DalbevexSwitch. The helpers must be called in the order the screens open,
 * since each one reaches the next screen through AppRun.open.
 */
package com.dalbevex.weiaoswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSwitchActivityTest {

	/** Saves a cleaner and a hub (a name starting with "."); only the hub may be chosen. */
	public static void saveHubs() {
		// The hub is added second, and pickHub expects a single row, so that row must be the hub
		// named with a leading ".".
		CleanersControl cleaners = new CleanersControl();
		cleaners.addCleaner(new Cleaner("cleaner", "10000002", "654321"), true);
		cleaners.addCleaner(new Cleaner(".hub", "10000001", "123456"), true);
		SPControl.saveClass(RuntimeEnvironment.getApplication(), cleaners, SPControl.SAVETYPE_CLEANER);
	}

	/**
	 * From a device list: the "扫描" tool's add-a-device screen, its hub, its scan (the relay's
	 * scan.txt answers ID 300), then the type (btn5 a switch or light, btn6 a curtain).
	 */
	public static <T extends Activity> T scanAndAdd(Activity list, int type, Class<T> screen) {
		list.findViewById(R.id.toolicon2).performClick();
		AddChildActivity child = AppRun.open(AddChildActivity.class);
		// Row 0 of the add-a-device list is tapped before the scan button; the scan is done when
		// the pager reaches page 1.
		shadowOf((ListView) child.findViewById(R.id.listView1)).performItemClick(0);
		child.findViewById(R.id.button1).performClick();
		AppRun.waitFor(5000, () -> ((ViewPager) child.findViewById(R.id.vPager)).getCurrentItem() == 1);
		return chooseType(child, type, screen);
	}

	/** The add-a-device screen's type dialog, then the add screen it opens. */
	public static <T extends Activity> T chooseType(AddChildActivity child, int type, Class<T> screen) {
		// typeroot opens the dialog, and its view with the given id picks the kind of device.
		child.findViewById(R.id.typeroot).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(type).performClick();
		return AppRun.open(screen);
	}

	/** Types into the add screen's fields (null leaves one as it is) and taps the add button. */
	public static String add(Activity screen, String count, String name) {
		if (count != null)
			((EditText) screen.findViewById(R.id.editText2)).setText(count);
		((EditText) screen.findViewById(R.id.editText3)).setText(name);
		// The toast is reset first, so a null result means the tap raised no toast.
		ShadowToast.reset();
		screen.findViewById(R.id.button1).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	public static void pickHub(Activity screen) {
		ListView hubs = (ListView) screen.findViewById(R.id.listView1);
		// The list fills on the main looper, so 50 ms are idled before counting; exactly one row
		// is required, so the cleaner must not be listed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(1, hubs.getCount());
		hubs.performItemClick(hubs.getChildAt(0), 0, 0);
	}

	@Test
	public void aScannedLightIsCheckedAndSaved() throws Exception {
		saveHubs();
		SwitchActivity lights = DeviceRows.open(R.id.relativelayout1, SwitchActivity.class,
				SPControl.SAVETYPE_SWITCH, null);
		Activity add = scanAndAdd(lights, R.id.btn5, AddSwitchActivity.class);
		TextView id = (TextView) add.findViewById(R.id.editText1);
		// The scanned ID 300 is filled in and its field is disabled.
		assertEquals("300", id.getText().toString());
		assertFalse(id.isEnabled());
		// Without a hub the add is refused first; the channel count is then checked, refusing ""
		// and "6" and accepting 5.
		assertEquals("请选择主控设备。", add(add, "2", ""));
		pickHub(add);
		assertEquals("请正确输入产品通道数目。", add(add, "", ""));
		assertEquals("请正确输入产品通道数目。", add(add, "6", ""));
		// A name starting with "." is refused, the same form the hub's own name has.
		assertEquals("名字请不要使用.\\&字符。", add(add, "5", ".lamp"));
		// An empty name is accepted, and the switch is saved under the field's hint.
		assertEquals(null, add(add, "5", ""));
		assertTrue(add.isFinishing());
		DalbevexSwitch saved = ((DalbevexSwitchList) SPControl.getClass(add, SPControl.SAVETYPE_SWITCH)).getSwitch(0);
		assertEquals(((EditText) add.findViewById(R.id.editText3)).getHint().toString(), saved.getName());
		// The last two bytes carry the ID: 1 × 256 + 44 = 300.
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 1, 44 }, saved.getMACAddress());
		assertEquals(5, saved.getChannelCount());
		assertEquals(GlobalVal.DEVICETYPE_LIGHT, saved.getmType());
		assertEquals("10000001", saved.getCleaner().getSerial());
		// Resuming the list reloads it, so the new switch shows in row 0.
		new Instrumentation().callActivityOnResume(lights);
		assertEquals(saved.getName(), DeviceRows.text(lights, 0, R.id.item_name));
	}

	@Test
	public void aChildIdOutOfRangeIsRefused() throws Exception {
		saveHubs();
		DalbevexSwitchList list = new DalbevexSwitchList();
		// The last two bytes, 0x10 and 0, give 16 × 256 = 4096, the ID the add screen reads from
		// this switch.
		list.addSwitch(new DalbevexSwitch("lamp", new byte[] { 0x51, 0, 0, 0, 0, 0, 0x10, 0 },
				new Cleaner(".hub", "10000001", "123456"), 1, GlobalVal.DEVICETYPE_LIGHT));
		SwitchActivity lights = DeviceRows.open(R.id.relativelayout1, SwitchActivity.class,
				SPControl.SAVETYPE_SWITCH, list);
		// Tapping row 0's connect image opens the add-a-device screen for that switch.
		DeviceRows.tap(lights, 0, R.id.connect_img);
		Activity add = chooseType(AppRun.open(AddChildActivity.class), R.id.btn5, AddSwitchActivity.class);
		assertEquals("4096", ((TextView) add.findViewById(R.id.editText1)).getText().toString());
		pickHub(add);
		// 4096 is refused with the same message as an empty ID, and the screen stays open.
		assertEquals("请正确输入ID号。", add(add, "1", "lamp"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEmptyIdIsRefused() throws Exception {
		saveHubs();
		AppRun.start();
		// Opened directly, with no scanned or inherited ID, the screen leaves the ID empty and
		// refuses the add.
		Activity add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
		pickHub(add);
		assertEquals("请正确输入ID号。", add(add, "1", "lamp"));
		assertFalse(add.isFinishing());
	}
}
