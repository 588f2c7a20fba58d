/*
 * Checks that a CellView starts one thread for its flip timer and that this thread ends when the
 * screen holding the view is destroyed.
 */
package com.dalbevex.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalbevex.AppRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CellViewTest {

	/** Threads that run a tile's flip timer. */
	private static long flipThreads() {
		// A thread counts when it is alive and any frame of its stack belongs to a class whose
		// name starts with CellView's, which includes its nested and anonymous classes.
		return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().isAlive()
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(CellView.class.getName())))
				.count();
	}

	@Test
	public void aClosedScreensTilesStopTheirFlipTimers() {
		long before = flipThreads();
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		screen.get().setContentView(new CellView(screen.get()));
		// Counts are relative to before, so threads left over from other tests don't matter.
		AppRun.waitFor(1000, () -> flipThreads() == before + 1);
		screen.pause().stop().destroy();
		AppRun.waitFor(3000, () -> flipThreads() == before);
	}
}
