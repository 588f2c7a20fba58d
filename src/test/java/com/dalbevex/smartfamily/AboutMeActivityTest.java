/*
 * Covers the about screen reached from the user page: its two pages, the website link, and the
 * update flow. The flow offers a download, saves the package in the storage-card folder, and
 * installs it only when its signer matches the installed app's. Both signatures are given to the
 * package manager by hand. signSelf sets the installed app's, and archiveSignedAsServed sets the
 * one read back from the saved file. Both are taken from the served package's real certificate
 * through the JDK.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.file.FileControl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
	/**
	 * The package the update server serves; its bytes are later compared with the saved copy.
	 */
	private static final File SERVED = new File("stubs/web/update/smarthome.apk");
	private File saved;

	/** The phone's storage card is a folder under target/. */
	@Before
	public void sdCard() throws Exception {
		// Path_SD is private and static, so reflection sets it with a null receiver for every
		// FileControl use.
		Field sd = FileControl.class.getDeclaredField("Path_SD");
		sd.setAccessible(true);
		File dir = new File("target/sdcard").getAbsoluteFile();
		sd.set(null, dir.getPath());
		saved = new File(dir, "smarthome.apk");
		// Deleted first, so a file left by an earlier run can't satisfy the existence check in the
		// second test.
		saved.delete();
	}

	/** The certificate that signed a package file, read with the JDK (the host can't parse APKs). */
	private static Signature signer(File apk) throws Exception {
		// Opening with verify set to true makes JarFile check the entries' signatures.
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			try (InputStream in = jar.getInputStream(entry)) {
				// An entry's certificates are known only after it has been read to its end, so the
				// bytes are read and dropped.
				in.readAllBytes();
			}
			return new Signature(entry.getCertificates()[0].getEncoded());
		}
	}

	/**
	 * The package manager reads the served file's signer from the file saved at that path (the host
	 * can't parse package files itself).
	 */
	private void archiveSignedAsServed() throws Exception {
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.dalbevex.smartfamily";
		archive.signatures = new Signature[] { signer(SERVED) };
		// Keyed by the saved file's path, so the info applies to the file the download writes
		// there.
		pm().setPackageArchiveInfo(saved.getPath(), archive);
	}

	private static ShadowPackageManager pm() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	private static void signSelf(Signature s) {
		// Changes the installed app's package info in place.
		PackageInfo self = pm().getInternalMutablePackageInfo("com.dalbevex.smartfamily");
		self.signatures = new Signature[] { s };
	}

	private static AboutMeActivity openAbout(MainActivity main) {
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(R.id.listitem5).performClick();
		return AppRun.open(AboutMeActivity.class);
	}

	@Test
	public void aboutPagesWebsiteAndAnUpdateDownloadedCheckedAndInstalled() throws Exception {
		MainActivity main = AppRun.start();
		// The flag must be set before the screen opens, for the update mark asserted below.
		AppRun.waitFor(5000, () -> WecomeActivity.instance.upData.isUpdata());
		AboutMeActivity about = openAbout(main);
		ViewPager pager = (ViewPager) about.findViewById(R.id.vPager);
		// The pager opens on page 1; textView1 and textView2 select pages 0 and 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.flageicon, shadowOf(((ImageView) about.findViewById(R.id.imageView2))
				.getDrawable()).getCreatedFromResId());
		about.findViewById(R.id.textView1).performClick();
		assertEquals(0, pager.getCurrentItem());
		about.findViewById(R.id.textView2).performClick();
		assertEquals(1, pager.getCurrentItem());

		about.findViewById(R.id.toolicon1).performClick();
		Intent site = AppRun.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor-site.example/", site.getDataString());

		View check = about.findViewById(R.id.button1);
		check.performClick();
		// The progress bar shows while checking and hides once the offer dialog is up, with the
		// check button still visible.
		assertEquals(View.VISIBLE, about.findViewById(R.id.progressBar1).getVisibility());
		ToastDialog1 offer = AppRun.open(ToastDialog1.class);
		assertEquals(View.VISIBLE, check.getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.progressBar1).getVisibility());

		// The installed app and the downloaded file share a signer, so the install goes ahead.
		signSelf(signer(SERVED));
		archiveSignedAsServed();
		offer.findViewById(R.id.Button01).performClick();
		assertTrue(offer.isFinishing());
		DownloadAPK download = AppRun.open(DownloadAPK.class);
		// The install intent starts once the download completes, when progress reads 100%.
		Intent install = AppRun.nextStarted(5000);
		assertEquals("100%", ((TextView) download.findViewById(R.id.textview1)).getText().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + saved.getPath(), install.getDataString());
		assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void newestVersionShowsToastDialogAndAForeignSignedFileIsDropped() throws Exception {
		MainActivity main = AppRun.start();
		UpDataCheck upData = WecomeActivity.instance.upData;
		AppRun.waitFor(5000, () -> upData.isUpdata());
		assertEquals("http://downloads.example/update/smarthome.apk", upData.getSoftURL());

		// With softID at 2 the check finds nothing newer, so the other dialog opens and the flag
		// is cleared.
		WecomeActivity.softID = 2;
		AboutMeActivity about = openAbout(main);
		about.findViewById(R.id.button1).performClick();
		ToastDialog latest = AppRun.open(ToastDialog.class);
		assertFalse(upData.isUpdata());
		latest.findViewById(R.id.button1).performClick();
		assertTrue(latest.isFinishing());

		// The download reads its address from upData, so it is set again here.
		upData.setSoftURL("http://downloads.example/update/smarthome.apk");
		// This signature differs from the served file's, so after reaching 100% the saved file is
		// deleted and no install is started.
		signSelf(new Signature("0102030405"));
		archiveSignedAsServed();
		// DownloadAPK is built directly, skipping the offer dialog; only its progress text is
		// watched.
		TextView progress = (TextView) Robolectric.buildActivity(DownloadAPK.class).setup().get()
				.findViewById(R.id.textview1);
		AppRun.waitFor(5000, () -> progress.getText().toString().equals("100%") && !saved.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
