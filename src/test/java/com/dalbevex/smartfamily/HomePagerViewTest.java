/*
 * Covers the home page. Every tile gives a 70 ms vibration and starts its device screen, and the
 * air-quality reading follows the city picked from a dialog. The city choice survives a restart,
 * and closing the main screen stops the repeating fetch. Readings arrive off the main thread, so
 * the checks poll with AppRun.waitFor.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.AirCleanerActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.controler.ControlerActivity;
import com.dalbevex.curtain.CurtainActivity;
import com.dalbevex.gas.GasActivity;
import com.dalbevex.ipcam.IpcamClientActivity;
import com.dalbevex.view.NumberShow;
import com.dalbevex.weiaoswitch.SwitchActivity;
import com.dalbevex.window.WindowActivity;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HomePagerViewTest {

	@Test
	public void eachTileVibratesAndOpensItsScreen() throws Exception {
		MainActivity main = AppRun.start();
		int[] tiles = { R.id.relativelayout1, R.id.relativelayout2, R.id.relativelayout3,
				R.id.relativelayout4, R.id.relativelayout5, R.id.relativelayout6,
				R.id.relativelayout7, R.id.relativelayout8, R.id.squareImage1 };
		Class<?>[] screens = { SwitchActivity.class, AirCleanerActivity.class,
				ControlerActivity.class, CurtainActivity.class, SwitchActivity.class,
				GasActivity.class, IpcamClientActivity.class, WindowActivity.class,
				AboutMeActivity.class };
		ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
		for (int i = 0; i < tiles.length; i++) {
			// Resetting clears the last vibration, so each tile must vibrate on its own.
			ShadowVibrator.reset();
			main.findViewById(tiles[i]).performClick();
			assertEquals(70, vibrator.getMilliseconds());
			Intent next = AppRun.nextStarted(2000);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Tiles 1 and 5 both open SwitchActivity and differ only in the TYPE extra; the -1
			// default makes a missing extra fail.
			if (i == 0 || i == 4)
				assertEquals(i == 0 ? GlobalVal.DEVICETYPE_LIGHT : GlobalVal.DEVICETYPE_SWITCH,
						next.getIntExtra("TYPE", -1));
		}
	}

	@Test
	public void airQualityOfTheChosenCityIsShownAndTheChoiceOutlivesARestart() throws Exception {
		MainActivity main = AppRun.start();
		NumberShow aqi = (NumberShow) main.findViewById(R.id.numbershow1);
		TextView level = (TextView) main.findViewById(R.id.textView3);
		TextView city = (TextView) main.findViewById(R.id.citytext);
		// With no saved choice the city is 北京, whose reading is 158, shown as 中度污染.
		AppRun.waitFor(5000, () -> aqi.getNumber() == 158);
		assertEquals("空气质量：中度污染", level.getText().toString());
		assertEquals("北京", city.getText().toString());

		// 成都 has no reading: the page keeps what it shows.
		city.performClick();
		// Item 5 of the city dialog is 成都.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		AppRun.waitFor(1000, () -> true);
		assertEquals(158, aqi.getNumber());
		assertEquals("北京", city.getText().toString());

		city.performClick();
		// Item 2 is 广州, whose reading is 45 and level 优.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppRun.waitFor(5000, () -> aqi.getNumber() == 45);
		assertEquals("空气质量：优", level.getText().toString());
		assertEquals("广州", city.getText().toString());

		// A fresh launcher and main screen must still show 广州 and 45, so the choice is saved
		// rather than held by the old screen.
		Robolectric.buildActivity(WecomeActivity.class).setup();
		MainActivity again = AppRun.open(MainActivity.class);
		NumberShow aqi2 = (NumberShow) again.findViewById(R.id.numbershow1);
		AppRun.waitFor(5000, () -> aqi2.getNumber() == 45);
		assertEquals("广州", ((TextView) again.findViewById(R.id.citytext)).getText().toString());
	}

	/**
	 * java.util.Timer threads are named Timer-N by default, so this collects timer threads by
	 * name.
	 */
	private static Set<Thread> timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
				.collect(Collectors.toSet());
	}

	@Test
	public void aMainScreenClosedBeforeAnyReadingStopsFetching() throws Exception {
		AppRun.start();
		// 成都 has no reading, so the fetch goes on each minute while the screen is open.
		SPControl.saveClass(RuntimeEnvironment.getApplication(), Integer.valueOf(5), SPControl.SAVETYPE_CITY);
		// Timers already alive, including any started by AppRun.start, are excluded, so only
		// threads started by this screen are counted.
		Set<Thread> before = timers();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop().destroy();
		// InitTimer leaves one idle Timer behind; the one that fetches ends with the screen.
		AppRun.waitFor(3000, () -> timers().stream().filter(t -> !before.contains(t)).count() <= 1);
	}
}
