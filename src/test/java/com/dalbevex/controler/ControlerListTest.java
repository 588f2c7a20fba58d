/*
 * Checks the remote list. saveRemotes stores one hub and the given remotes through SPControl as
 * app data, openList reaches the list from the main screen, and the tests act on rows and read the
 * stored ControlerList back with saved. Deleting a remote removes its code file under
 * MainActivity.SavePath only when no other remote uses that file. The last test calls
 * ControlerList's removals directly.
 */
package com.dalbevex.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.curtain.AddCurtainActivity;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.Television;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlerListTest {

	/** Saves the hub and the remotes as earlier runs of the app would have. */
	static void saveRemotes(DalbevexControler... remotes) {
		CleanersControl hubs = new CleanersControl();
		// The remotes are tied to a hub, so the hub list with serial 10000001 is written before
		// them.
		hubs.addCleaner(new Cleaner(".hub", "10000001", "123456"), true);
		SPControl.saveClass(RuntimeEnvironment.getApplication(), hubs, SPControl.SAVETYPE_CLEANER);
		ControlerList list = new ControlerList();
		for (DalbevexControler c : remotes)
			list.addControler(c);
		SPControl.saveClass(RuntimeEnvironment.getApplication(), list, SPControl.SAVETYPE_CONTROLER);
	}

	static ControlerActivity openList(MainActivity main) {
		main.findViewById(R.id.relativelayout3).performClick();
		return AppRun.open(ControlerActivity.class);
	}

	static View row(ControlerActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// Each row is built from the adapter without a recycled view, so it is available even if
		// the ListView never laid it out.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Idling the main looper runs whatever the dialog button posted before the test reads the
		// saved list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ControlerList saved() {
		return (ControlerList) SPControl.getClass(RuntimeEnvironment.getApplication(),
				SPControl.SAVETYPE_CONTROLER);
	}

	@Test
	public void renameShareDeleteAndConnect() throws Exception {
		Cleaner hub = new Cleaner(".hub", "10000001", "123456");
		Television tv1 = new Television("客厅", new byte[] { 2, 0, 0, 0, 0, 0, 1, 44 }, hub);
		Television tv2 = new Television("卧室", new byte[] { 2, 0, 0, 0, 0, 0, 1, 45 }, hub);
		AirCondition ac = new AirCondition("空调", new byte[] { 2, 0, 0, 0, 0, 0, 1, 46 }, hub);
		tv1.setCodeFilename("DS001");
		tv2.setCodeFilename("DS001");
		ac.setCodeFilename("KTA001");
		saveRemotes(tv1, tv2, ac);
		ControlerActivity list = openList(AppRun.start());
		// The code files are created here so that deletion can be checked by whether the file
		// exists.
		File ds = new File(MainActivity.SavePath, "DS001"), kt = new File(MainActivity.SavePath, "KTA001");
		ds.getParentFile().mkdirs();
		Files.write(ds.toPath(), new byte[500]);
		Files.write(kt.toPath(), new byte[500]);

		row(list, 1).findViewById(R.id.modify_img).performClick();
		((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("书房");
		confirm();
		// Row 1 is tv2, and its new name is saved at the same index.
		assertEquals("书房", saved().getControler(1).getName());

		row(list, 2).findViewById(R.id.info_img).performClick();
		ControlerInfo info = AppRun.open(ControlerInfo.class);
		assertNotNull(((ImageView) info.findViewById(R.id.qrimageshow)).getDrawable());

		// Deleting row 0, tv1, leaves tv2, which still uses DS001, so that file must stay.
		row(list, 0).findViewById(R.id.delete_img).performClick();
		confirm();
		assertEquals(2, saved().getControlers().length);
		assertTrue("the other TV still uses DS001", ds.exists());
		// Row 0 is now tv2, the last user of DS001, so its file goes while KTA001 stays with the
		// air conditioner.
		row(list, 0).findViewById(R.id.delete_img).performClick();
		confirm();
		assertEquals("空调", saved().getControler(0).getName());
		assertFalse(ds.exists());
		assertTrue(kt.exists());

		row(list, 0).findViewById(R.id.connect_img).performClick();
		AddChildActivity add = AppRun.open(AddChildActivity.class);
		// Connecting an existing remote opens AddChildActivity on page 1, skipping the scan page.
		assertEquals(1, ((ViewPager) add.findViewById(R.id.vPager)).getCurrentItem());
		add.findViewById(R.id.typeroot).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn6).performClick();
		Intent curtain = AppRun.nextStarted(1000);
		assertEquals(AddCurtainActivity.class.getName(), curtain.getComponent().getClassName());
		// Picking btn6 hands over to AddCurtainActivity with ID 302 and finishes AddChildActivity.
		assertEquals("302", curtain.getStringExtra("ID"));
		assertTrue(add.isFinishing());

		// Back on the list after the process was recreated: no main screen, so it hands over.
		MainActivity main = MainActivity.instance;
		// Clearing MainActivity.instance makes the list's resume find no main screen, and it is
		// restored afterwards so later steps and tests still find it.
		MainActivity.instance = null;
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(list);
		system.callActivityOnResume(list);
		MainActivity.instance = main;
		// Resuming with no main screen makes the list finish itself.
		assertTrue(list.isFinishing());
	}

	@Test
	public void anAbsentSerialOrIndexKeepsTheRemotes() {
		Cleaner hub = new Cleaner(".hub", "10000001", "123456");
		Television tv = new Television("客厅", new byte[] { 2, 0, 0, 0, 0, 0, 1, 44 }, hub);
		Television absent = new Television("书房", new byte[] { 2, 0, 0, 0, 0, 0, 1, 46 }, hub);
		tv.setCodeFilename("DS001");
		absent.setCodeFilename("DS001");
		ControlerList list = new ControlerList();
		list.addControler(tv);
		// Removing a remote that is not in the list returns 1 here and leaves the list unchanged.
		assertEquals(1, list.removeControler(absent));
		// Index 1 is past the only entry, so nothing changes.
		list.removeControler(1);
		assertEquals(1, list.getControlers().length);
		list.removeControler(tv);
		// Removing a remote from an already empty list must not throw, and the list stays empty.
		list.removeControler(absent);
		assertEquals(0, list.getControlers().length);
	}
}
