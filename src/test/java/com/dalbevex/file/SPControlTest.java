/*
 * Checks SPControl's object store for the SAVETYPE_CLEANER slot: a store with nothing saved loads
 * null, and a CleanersControl saved with one hub loads back with its serial and Chinese name
 * intact.
 */
package com.dalbevex.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPControlTest {

	@Test
	public void savedObjectLoadsBackAndNothingSavedLoadsNull() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// This runs before any save in the test, so null is what a type that was never saved
		// loads.
		assertNull(SPControl.getClass(context, SPControl.SAVETYPE_CLEANER));
		CleanersControl cleaners = new CleanersControl();
		cleaners.addCleaner(new Cleaner("客厅", "S100", "pw"), true);
		SPControl.saveClass(context, cleaners, SPControl.SAVETYPE_CLEANER);
		CleanersControl loaded = (CleanersControl) SPControl.getClass(context,
				SPControl.SAVETYPE_CLEANER);
		assertEquals("S100", loaded.getCleaners()[0].getSerial());
		assertEquals("客厅", loaded.getCleaners()[0].getName());
	}
}
