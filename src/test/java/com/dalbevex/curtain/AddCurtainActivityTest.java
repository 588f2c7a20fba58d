package com.dalbevex.curtain;

import static com.dalbevex.weiaoswitch.AddSwitchActivityTest.add;
import static com.dalbevex.weiaoswitch.AddSwitchActivityTest.pickHub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalbevex.AppRun;
import com.dalbevex.file.SPControl;
import com.dalbevex.weiaoswitch.AddSwitchActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCurtainActivityTest {

	@Test
	public void addingACurtainChecksTheHubTheIdAndTheName() throws Exception {
		AddSwitchActivityTest.saveHubs();
		AppRun.start();
		Activity add = Robolectric.buildActivity(AddCurtainActivity.class,
				new Intent().putExtra("ID", "4096")).setup().get();
		assertEquals("请选择主控设备。", add(add, null, null, "curtain"));
		pickHub(add);
		assertEquals("请正确输入ID号。", add(add, null, null, "curtain"));

		add = Robolectric.buildActivity(AddCurtainActivity.class, new Intent().putExtra("ID", "300")).setup().get();
		pickHub(add);
		assertEquals("名字请不要使用.\\&字符。", add(add, null, null, ".curtain"));
		assertEquals(null, add(add, null, null, "curtain"));
		assertTrue(add.isFinishing());
		DalbevexCurtain saved = ((DalbevexCurtainList) SPControl.getClass(add, SPControl.SAVETYPE_CURTAIN)).getCurtain(0);
		assertEquals("curtain", saved.getName());
		assertArrayEquals(new byte[] { 0x40, 0, 0, 0, 0, 0, 1, 0x2C }, saved.getMACAddress());
		assertEquals("10000001", saved.getCleaner().getSerial());
	}
}
