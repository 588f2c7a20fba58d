/*
 * Checks the main screen's background by drawing its view into a bitmap and reading the centre
 * pixel. It compares that pixel first with the bundled bg drawable and then with a picture saved
 * through FileControl and named in SPControl, after the launcher runs again. The second test
 * checks that the launcher fills in a missing background name.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dalbevex.AppRun;
import com.dalbevex.file.FileControl;
import com.dalbevex.file.SPControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/** The colour that the main screen's background draws at its centre. */
	private static int centreOfBackground(MainActivity main) {
		// The content frame's first child is the layout root, and the background is taken to be
		// that root's first child; a layout that moves it breaks this lookup.
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		View background = root.getChildAt(0);
		// The bitmap has the view's laid-out size, so the pixel read is the centre of the view as
		// drawn, whatever scaling the view applies.
		Bitmap shot = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		background.draw(new Canvas(shot));
		return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	@Test
	public void drawsTheBundledPictureOrTheSavedOne() throws Exception {
		MainActivity main = AppRun.start();
		Bitmap bg = BitmapFactory.decodeResource(main.getResources(), R.drawable.bg);
		assertEquals(bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2), centreOfBackground(main));

		// A single-colour picture leaves the centre pixel at rgb(10, 200, 30) however it is scaled
		// or cropped.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(10, 200, 30));
		FileControl.savePicture(picture, "mybg");
		SPControl.saveClass(main, "mybg", SPControl.SAVETYPE_BACKGROUND);
		// The saved name is expected to reach the main screen through a fresh run of the launcher.
		Robolectric.buildActivity(WecomeActivity.class).setup();
		assertEquals(Color.rgb(10, 200, 30), centreOfBackground(AppRun.open(MainActivity.class)));
	}

	@Test
	public void withNoBackgroundNameYetTheLauncherComesBackFirst() throws Exception {
		MainActivity main = AppRun.start();
		// With the name cleared, drawing the background must not throw, and the launcher is
		// expected to set the name back to "bg".
		WecomeActivity.bgfilename = null;
		centreOfBackground(main);
		AppRun.open(WecomeActivity.class);
		assertEquals("bg", WecomeActivity.bgfilename);
	}
}
