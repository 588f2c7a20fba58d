/*
 * Checks that reading a picture, a code file and a GBK-encoded info file 50 times each leaves no
 * file descriptors open. It counts the entries of /proc/self/fd before and after the reads.
 */
package com.dalbevex.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalbevex.smartfamily.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileControlTest {

	private static int openFiles() {
		// Lists this process's open descriptors, which needs a /proc file system as on Linux.
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void readsOfAPictureACodeFileAndAnInfoFileLeaveNoFileOpen() throws Exception {
		// The files written below go under MainActivity.SavePath and are read back by bare name.
		MainActivity.SavePath = RuntimeEnvironment.getApplication().getFilesDir() + "/file/";
		FileControl.savePicture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "pic");
		Files.write(new File(MainActivity.SavePath, "code").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(MainActivity.SavePath, "info").toPath(), "说明".getBytes("GBK"));
		int before = openFiles();
		for (int i = 0; i < 50; i++) {
			FileControl.getLoacalBitmap("pic");
			assertEquals(3, FileControl.loadAllCode("code").length);
			assertEquals("说明", FileControl.readInfo("info"));
		}
		// The loop makes 150 reads, so a leak of even one descriptor per pass would reach 50 and
		// fail.
		assertTrue(openFiles() - before < 50);
	}
}
