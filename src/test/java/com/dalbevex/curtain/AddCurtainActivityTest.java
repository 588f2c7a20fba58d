/*
 * Robolectric tests of adding a curtain. Each test first saves hubs with
 * AddSwitchActivityTest.saveHubs and then reaches AddCurtainActivity by a different route. The
 * form is submitted with the shared add helper, which returns the message shown, or null when the
 * add goes through and the form finishes. The checks cover a missing hub choice, a refused name, a
 * valid save into the SAVETYPE_CURTAIN store, and an ID the form refuses.
 */
package com.dalbevex.curtain;

import static com.dalbevex.weiaoswitch.AddSwitchActivityTest.add;
import static com.dalbevex.weiaoswitch.AddSwitchActivityTest.pickHub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalbevex.AppRun;
import com.dalbevex.DeviceRows;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.AddSwitchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCurtainActivityTest {

	@Test
	public void aScannedCurtainIsCheckedAndSaved() throws Exception {
		AddSwitchActivityTest.saveHubs();
		CurtainActivity curtains = DeviceRows.open(R.id.relativelayout4, CurtainActivity.class,
				SPControl.SAVETYPE_CURTAIN, null);
		// Starts from the curtain list screen opened from its home tile with nothing saved, then
		// takes the scan path to the add form.
		Activity add = AddSwitchActivityTest.scanAndAdd(curtains, R.id.btn6, AddCurtainActivity.class);
		// Submitting before pickHub fails on the hub check even though the name is valid.
		assertEquals("请选择主控设备。", add(add, null, "curtain"));
		pickHub(add);
		// With a hub picked, a name starting with a dot is still refused and the form stays open.
		assertEquals("名字请不要使用.\\&字符。", add(add, null, ".curtain"));
		assertEquals(null, add(add, null, "curtain"));
		assertTrue(add.isFinishing());
		// The list is read back from storage rather than from the screen; entry 0 holds the typed
		// name, an eight-byte MAC and the serial of the picked hub.
		DalbevexCurtain saved = ((DalbevexCurtainList) SPControl.getClass(add, SPControl.SAVETYPE_CURTAIN)).getCurtain(0);
		assertEquals("curtain", saved.getName());
		assertArrayEquals(new byte[] { 0x40, 0, 0, 0, 0, 0, 1, 44 }, saved.getMACAddress());
		assertEquals("10000001", saved.getCleaner().getSerial());
	}

	@Test
	public void aChildIdOutOfRangeIsRefused() throws Exception {
		AddSwitchActivityTest.saveHubs();
		DalbevexCurtainList list = new DalbevexCurtainList();
		list.addCurtain(new DalbevexCurtain("curtain", new byte[] { 0x52, 0, 0, 0, 0, 0, 0x10, 0 },
				new Cleaner(".hub", "10000001", "123456")));
		// One curtain is already saved on a hub, and its connect image is tapped before the
		// add-child chooser is opened.
		DeviceRows.tap(DeviceRows.open(R.id.relativelayout4, CurtainActivity.class, SPControl.SAVETYPE_CURTAIN, list),
				0, R.id.connect_img);
		Activity add = AddSwitchActivityTest.chooseType(AppRun.open(AddChildActivity.class), R.id.btn6,
				AddCurtainActivity.class);
		pickHub(add);
		assertEquals("请正确输入ID号。", add(add, null, "curtain"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEmptyIdIsRefused() throws Exception {
		AddSwitchActivityTest.saveHubs();
		AppRun.start();
		// Built directly with no scan, so the ID field is still empty when the form is submitted.
		Activity add = Robolectric.buildActivity(AddCurtainActivity.class).setup().get();
		pickHub(add);
		assertEquals("请正确输入ID号。", add(add, null, "curtain"));
		assertFalse(add.isFinishing());
	}
}
