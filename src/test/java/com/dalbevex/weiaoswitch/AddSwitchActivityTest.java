package com.dalbevex.weiaoswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSwitchActivityTest {

	/** Saves a cleaner and a hub (a name starting with "."); only the hub may be chosen. */
	public static void saveHubs() {
		CleanersControl cleaners = new CleanersControl();
		cleaners.addCleaner(new Cleaner("cleaner", "10000002", "654321"), true);
		cleaners.addCleaner(new Cleaner(".hub", "10000001", "123456"), true);
		SPControl.saveClass(RuntimeEnvironment.getApplication(), cleaners, SPControl.SAVETYPE_CLEANER);
	}

	/** Types into the add screen's fields (null leaves one as it is) and taps the add button. */
	public static String add(Activity screen, String id, String count, String name) {
		int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3 };
		String[] values = { id, count, name };
		for (int i = 0; i < 3; i++)
			if (values[i] != null)
				((EditText) screen.findViewById(ids[i])).setText(values[i]);
		ShadowToast.reset();
		screen.findViewById(R.id.button1).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	public static void pickHub(Activity screen) {
		ListView hubs = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(1, hubs.getCount());
		hubs.performItemClick(hubs.getChildAt(0), 0, 0);
	}

	@Test
	public void addingALightChecksTheHubTheIdTheChannelsAndTheName() throws Exception {
		saveHubs();
		AppRun.start();
		Activity add = Robolectric.buildActivity(AddSwitchActivity.class,
				new Intent().putExtra("ID", "4096")).setup().get();
		assertFalse(add.findViewById(R.id.editText1).isEnabled());
		assertEquals("请选择主控设备。", add(add, null, "2", ""));
		pickHub(add);
		assertEquals("请正确输入ID号。", add(add, null, null, null));

		add = Robolectric.buildActivity(AddSwitchActivity.class, new Intent().putExtra("ID", "43")).setup().get();
		pickHub(add);
		assertEquals("请正确输入产品通道数目。", add(add, null, "", ""));
		assertEquals("请正确输入产品通道数目。", add(add, null, "6", ""));
		assertEquals("名字请不要使用.\\&字符。", add(add, null, "5", ".lamp"));
		assertEquals(null, add(add, null, "5", ""));
		assertTrue(add.isFinishing());
		DalbevexSwitch saved = ((DalbevexSwitchList) SPControl.getClass(add, SPControl.SAVETYPE_SWITCH)).getSwitch(0);
		assertEquals(((EditText) add.findViewById(R.id.editText3)).getHint().toString(), saved.getName());
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 43 }, saved.getMACAddress());
		assertEquals(5, saved.getChannelCount());
		assertEquals(GlobalVal.DEVICETYPE_LIGHT, saved.getmType());
		assertEquals("10000001", saved.getCleaner().getSerial());
	}
}
