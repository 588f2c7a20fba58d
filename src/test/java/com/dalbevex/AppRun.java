/*
 * Test helpers that drive the app under Robolectric: they read which activity the app started and
 * build it in turn, as the system would. Waiting is a poll that idles the main looper and sleeps,
 * so work from background threads gets to run. start rests on open, nextStarted and waitFor, and
 * DeviceRows builds on all of them.
 */
package com.dalbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.Start_Activity;
import com.dalbevex.smartfamily.WecomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the program as a phone would: the launcher, the first-run guide, then the screens that the
 * app itself starts, with the stand-ins of stubs/ on 127.0.0.1.
 */
public final class AppRun {

	/** Starts the launcher and follows the app to its main screen. */
	public static MainActivity start() throws Exception {
		StandIns.start();
		Robolectric.buildActivity(WecomeActivity.class).setup();
		// The launcher's first started activity decides the path: the guide, or straight on.
		Intent next = nextStarted(5000);
		if (next.getComponent().getClassName().equals(Start_Activity.class.getName())) {
			Start_Activity guide = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
			ViewPager pages = (ViewPager) guide.findViewById(R.id.vPager);
			// Jumps to the last page so its button is laid out; with four pages that is item 3.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			// The button belongs to the last page's view, so this waits until the pager has
			// attached it to the activity.
			waitFor(1000, () -> guide.findViewById(R.id.button1) != null);
			guide.findViewById(R.id.button1).performClick();
		}
		// Skips earlier intents of other classes until one for MainActivity comes.
		MainActivity main = open(MainActivity.class);
		// The launcher routes in onCreate and again in onResume: the guide it started first is left
		// unopened, and is dropped so that a test's later look at what was started does not find it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Creates and shows the next activity of that class that the app started. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent next;
		do {
			// Each pass consumes one intent, so skipped ones are gone; fails if none arrives
			// within 5 s.
			next = nextStarted(5000);
		} while (!next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The next intent the app started, waiting for background threads; fails after ms. */
	public static Intent nextStarted(long ms) {
		final Intent[] found = new Intent[1];
		// The array hands the found intent out of the lambda, whose captured locals must be
		// effectively final; getNextStartedActivity removes the intent it returns.
		waitFor(ms, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return found[0];
	}

	/** Runs the main looper until the condition holds; fails after ms. */
	public static void waitFor(long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Runs everything queued on the main looper now, including messages that background
			// threads posted since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is tried before the deadline check, so even ms = 0 gets one try.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + ms + " ms");
			try {
				// Sleeping 20 ms gives background threads time between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
