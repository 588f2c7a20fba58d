/*
 * Checks the air-cleaner list: cleaners saved through SPControl appear as rows, and each row's
 * edit bar renames, shares, connects and deletes through the saved list. openList stores a
 * CleanersControl before the main screen opens the list, so the list reads that state. saved reads
 * the state back to show what the screen wrote. The last test calls CleanersControl's removals
 * directly.
 */
package com.dalbevex.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AirCleanerListTest {

	/** Saves the cleaners, then opens the list from Home tile 2. */
	static AirCleanerActivity openList(MainActivity main, Cleaner... cleaners) {
		CleanersControl saved = new CleanersControl();
		for (Cleaner c : cleaners)
			saved.addCleaner(c, true);
		// The cleaners are saved before the tile is clicked so the list finds them when it opens.
		SPControl.saveClass(main, saved, SPControl.SAVETYPE_CLEANER);
		main.findViewById(R.id.relativelayout2).performClick();
		AirCleanerActivity list = AppRun.open(AirCleanerActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Rows appear only after the list has loaded, so the first row is awaited before any
		// lookup by child index.
		AppRun.waitFor(10000, () -> rows.getChildCount() > 0);
		return list;
	}

	static CleanersControl saved(MainActivity main) {
		return (CleanersControl) SPControl.getClass(main, SPControl.SAVETYPE_CLEANER);
	}

	@Test
	public void rowsHideHubsAndTheEditBarRenamesSharesConnectsAndDeletes() throws Exception {
		MainActivity main = AppRun.start();
		AirCleanerActivity list = openList(main, new Cleaner(".hub", "20000001", "1"),
				new Cleaner("客厅", "10000001", "123456"), new Cleaner("卧室", "10000002", "654321"));
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Three cleaners were saved but only two rows show, because the one named ".hub" is left
		// out.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("客厅", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());

		rows.getChildAt(1).findViewById(R.id.item_edit).performClick();
		// The edit bar appears only after item_edit is clicked, so the test waits for it before
		// using its buttons.
		AppRun.waitFor(10000, () -> rows.getChildAt(1).findViewById(R.id.edit_view).isShown());
		rows.getChildAt(1).findViewById(R.id.modify_img).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("书房");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The new name is checked in the saved list by serial, not only on screen.
		AppRun.waitFor(10000, () -> "书房".equals(saved(main).getCleaner("10000002").getName()));

		rows.getChildAt(1).findViewById(R.id.share_img).performClick();
		CleanerInfoActivity info = AppRun.open(CleanerInfoActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) info.findViewById(R.id.qrimageshow))
				.getDrawable()).getBitmap());

		rows.getChildAt(1).findViewById(R.id.connect_img).performClick();
		// Connecting starts AddChildActivity with pager page 2 and the row's serial as its Center
		// extra.
		Intent child = AppRun.nextStarted(2000);
		assertEquals(AddChildActivity.class.getName(), child.getComponent().getClassName());
		assertEquals(2, child.getIntExtra("ViewPager", 0));
		assertArrayEquals(new byte[8], child.getByteArrayExtra("MAC"));
		assertEquals("10000002", child.getStringExtra("Center"));

		rows.getChildAt(0).findViewById(R.id.delete_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting row 0 removes serial 10000001, so the three saved cleaners, the hub included,
		// become two.
		AppRun.waitFor(10000, () -> saved(main).getCleaners().length == 2);
		assertEquals(null, saved(main).getCleaner("10000001"));
		// The adapter shrinks separately from the saved list, so its count is awaited on its own.
		AppRun.waitFor(10000, () -> rows.getAdapter().getCount() == 1);
	}

	@Test
	public void removingAnAbsentSerialOrIndexKeepsTheCleaners() {
		CleanersControl cleaners = new CleanersControl();
		// Reading from and removing from an empty CleanersControl must not throw.
		cleaners.getCleaners();
		cleaners.removeCleaner("10000001");
		cleaners.addCleaner(new Cleaner("客厅", "10000001", "123456"), true);
		cleaners.addCleaner(new Cleaner("卧室", "10000002", "654321"), true);
		cleaners.removeCleaner("10000003");
		// Index 2 is one past the last of two cleaners, so it matches nothing and the count stays
		// 2.
		cleaners.removeCleaner(2);
		assertEquals(2, cleaners.getCleaners().length);
	}
}
