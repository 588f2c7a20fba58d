/*
 * Walks the app from its welcome screen through the guide pages to the main screen's four tabs and
 * saves a PNG of every screen it reaches. run drives the screens in the order the app opens them.
 * snap renders an activity's decor view into a bitmap and writes it to disk.
 */
package com.dalbevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.Start_Activity;
import com.dalbevex.smartfamily.WecomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the program from its launcher with the stand-ins of stubs/ on
 * 127.0.0.1, follows the screens the app opens and writes a picture of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void run() throws Exception {
		StandIns.start();
		snap(Robolectric.buildActivity(WecomeActivity.class).setup().get(), "WecomeActivity");
		// The guide is built from the intent the welcome screen started, so it gets the same
		// extras as a real launch.
		Intent next = AppRun.nextStarted(5000);
		Start_Activity guide = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vPager);
		// Pages are switched without animation so each picture shows a settled page; for example,
		// an adapter of three pages writes Start_Activity-0 to Start_Activity-2.
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
			snap(guide, "Start_Activity-" + i);
		}
		guide.findViewById(R.id.button1).performClick();
		// Clicking the guide's button1 opens MainActivity, and the tab loop reuses that one
		// activity for all four pictures.
		MainActivity main = AppRun.open(MainActivity.class);
		int[] tabs = { R.id.imageView1, R.id.ImageView03, R.id.ImageView01, R.id.ImageView02 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			snap(main, "MainActivity-" + i);
		}
	}

	/** Writes the activity's window as target/screens/NAME.png. */
	public static void snap(Activity activity, String name) throws Exception {
		AppRun.waitFor(1000, () -> true);
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs does nothing when the folder already exists, and each FileOutputStream replaces
		// the picture of an earlier run.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
