/*
 * Drives the remote screen of one air cleaner against the relay. openRemote goes through the list
 * to the remote, which starts ConnectingActivity while it logs in. The test then presses each key
 * and waits for the shared Cleaner to change. The Cleaner is read from
 * AirCleanerActivity.instance, so the checks see the state the remote updates. image reports which
 * drawable resource an ImageView shows, and the icon checks use it.
 */
package com.dalbevex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.smartfamily.ConnectingActivity;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanerViewTest {

	/** Opens the remote of the list's only cleaner, which shows ConnectingActivity while it logs in. */
	static CleanerViewActivity openRemote(MainActivity main, Cleaner cleaner) {
		AirCleanerActivity list = AirCleanerListTest.openList(main, cleaner);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		rows.getChildAt(0).findViewById(R.id.item_name).performClick();
		CleanerViewActivity remote = AppRun.open(CleanerViewActivity.class);
		// The remote must start ConnectingActivity within a second of opening, and the login runs
		// while that screen is up.
		assertEquals(ConnectingActivity.class.getName(),
				AppRun.nextStarted(1000).getComponent().getClassName());
		return remote;
	}

	static int image(CleanerViewActivity remote, int id) {
		// Icons are compared by the resource id the drawable was created from, not by pixels.
		return shadowOf(((ImageView) remote.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void remoteLogsInShowsReadingsAndItsKeysChangeTheCleaner() throws Exception {
		MainActivity main = AppRun.start();
		CleanerViewActivity remote = openRemote(main, new Cleaner("客厅", "10000001", "123456"));
		Cleaner c = AirCleanerActivity.instance.mycleaner;
		// The connected flag and the toast are awaited together, since either may come first.
		AppRun.waitFor(10000, () -> c.isConnended() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已连接服务器！", ShadowToast.getTextOfLatestToast());
		// The lock icon mirrors power inversely, lock_off while powered and lock_on while off, so
		// a match means the first state report has reached the screen.
		AppRun.waitFor(10000, () -> image(remote, R.id.lock_image) == (c.isPowerON() ? R.drawable.lock_off : R.drawable.lock_on));
		// Power is switched off first, so the next press always turns it on whatever state the
		// relay reported.
		if (c.isPowerON()) {
			remote.findViewById(R.id.power_switch).performClick();
			AppRun.waitFor(10000, () -> !c.isPowerON());
		}
		remote.findViewById(R.id.power_switch).performClick();
		// A humidity of 40 marks the readings that follow power-on, and the PM2.5 text, the
		// temperature and the level icon are checked against the same report.
		AppRun.waitFor(10000, () -> c.getHumidity() == 40);
		assertEquals("86", ((TextView) remote.findViewById(R.id.pm25_text)).getText().toString());
		assertEquals(25, c.getTemperature());
		assertEquals(R.drawable.power_on, image(remote, R.id.power_switch));
		assertEquals(R.drawable.zhong_img, image(remote, R.id.level_image));

		remote.findViewById(R.id.wind_image).performClick();
		WindSelectActivity wind = AppRun.open(WindSelectActivity.class);
		wind.findViewById(R.id.windfont2).performClick();
		AppRun.waitFor(10000, () -> c.getWindMode(2) == Cleaner.WindMode.WINDMODE_STRONG);
		wind.findViewById(R.id.windfont6).performClick();
		AppRun.waitFor(10000, () -> c.getWindMode(2) == Cleaner.WindMode.WINDMODE_AUTO);
		// After the second choice getWindMode(1) still holds the first one, so index 1 keeps the
		// earlier mode and index 2 the latest.
		assertEquals(Cleaner.WindMode.WINDMODE_STRONG, c.getWindMode(1));

		remote.findViewById(R.id.timer_image).performClick();
		TingSetingActivity timer = AppRun.open(TingSetingActivity.class);
		timer.findViewById(R.id.tingsetingswitch).performClick();
		((EditText) timer.findViewById(R.id.tinghour)).setText("1");
		((EditText) timer.findViewById(R.id.tingmin)).setText("30");
		timer.findViewById(R.id.tingok).performClick();
		// Timing is in minutes: 1 hour and 30 minutes gives 60 + 30 = 90.
		AppRun.waitFor(10000, () -> c.getTiming() == 90);
		remote.findViewById(R.id.timer_image).performClick();
		timer = AppRun.open(TingSetingActivity.class);
		((EditText) timer.findViewById(R.id.tinghour)).setText("15");
		timer.findViewById(R.id.tingok).performClick();
		// Fifteen hours would be at least 900 minutes, yet the cleaner reports 720, so the timer
		// is capped at 12 hours.
		AppRun.waitFor(10000, () -> c.getTiming() == 720);
		remote.findViewById(R.id.timer_image).performClick();
		timer = AppRun.open(TingSetingActivity.class);
		// Switching the timer off before confirming sets timing back to 0.
		timer.findViewById(R.id.tingsetingswitch).performClick();
		timer.findViewById(R.id.tingok).performClick();
		AppRun.waitFor(10000, () -> c.getTiming() == 0);

		// The four toggles are recorded first and then all pressed, so each must flip whatever its
		// starting state.
		boolean lock = c.isLock(), theft = c.isTheftON(), panel = c.isPDPON(), play = c.getPlay();
		remote.findViewById(R.id.lock_image).performClick();
		remote.findViewById(R.id.dao_image).performClick();
		remote.findViewById(R.id.pdp_image).performClick();
		remote.findViewById(R.id.musicplay_image).performClick();
		AppRun.waitFor(10000, () -> c.isLock() != lock && c.isTheftON() != theft
				&& c.isPDPON() != panel && c.getPlay() != play);
		remote.findViewById(R.id.voiceup_image).performClick();
		AppRun.waitFor(10000, () -> image(remote, R.id.voiceup_image) == R.drawable.voice_up_down);
		remote.findViewById(R.id.musicnext_image).performClick();
		AppRun.waitFor(10000, () -> image(remote, R.id.musicnext_image) == R.drawable.music_next_down);
		// The volume and next keys show a pressed drawable after a click, and after 300 ms of
		// main-looper time the volume key is back to its normal icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(R.drawable.music_voice_add, image(remote, R.id.voiceup_image));

		remote.findViewById(R.id.power_switch).performClick();
		AppRun.waitFor(10000, () -> !c.isPowerON());
		// After power-off the PM2.5 reading is 0, and the remote stays open instead of finishing.
		assertEquals(0, c.getPM25());
		assertFalse(remote.isFinishing());
	}
}
