/*
 * Round-trips every device type through its QR code under Robolectric. A test saves devices with
 * SPControl, clicks a row's share button and turns the share screen's bitmap into a fake NV21
 * camera frame. forgetAll then clears saved data, the list's add tool opens CaptureActivity,
 * openScan fires the surface callbacks, and show pushes the frame through the shadow camera's
 * preview callback. The test waits for the scan screen to finish, checks the toast, reloads the
 * list through onResume and compares row names and saved fields; the last test expects refusals
 * with the screen left open.
 */
package com.ralreno.oncon.barcode.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.AirCleanerActivity;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanerInfoActivity;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.ControlerActivity;
import com.dalbevex.controler.ControlerInfo;
import com.dalbevex.controler.ControlerList;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.curtain.CurtainActivity;
import com.dalbevex.curtain.CurtainInfoActivity;
import com.dalbevex.curtain.DalbevexCurtain;
import com.dalbevex.curtain.DalbevexCurtainList;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.OtherControl;
import com.dalbevex.devices.Television;
import com.dalbevex.devices.TelevisionTop;
import com.dalbevex.file.SPControl;
import com.dalbevex.gas.DalbevexGas;
import com.dalbevex.gas.DalbevexGasList;
import com.dalbevex.gas.GasActivity;
import com.dalbevex.gas.GasInfoActivity;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.UserPagerView;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.weiaoswitch.DalbevexSwitchList;
import com.dalbevex.weiaoswitch.SwitchActivity;
import com.dalbevex.weiaoswitch.SwitchInfoActivity;
import com.dalbevex.window.DalbevexWindow;
import com.dalbevex.window.DalbevexWindowList;
import com.dalbevex.window.WindowActivity;
import com.dalbevex.window.WindowhInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each kind of device is shared from its list's row on its share screen; then, as on another phone
 * with nothing saved, the list's "添加" tool opens the scan screen, whose camera is shown the share
 * screen's code, and the list shows the device on return.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	/**
	 * Shared MAC for most devices; its last byte, (byte) 200, is -56 as a Java byte, so the round
	 * trip must keep the sign bit.
	 */
	private static final byte[] MAC = { 0x40, 0, 0, 0, 0, 0, 1, (byte) 200 };
	/**
	 * Saved in start and named by every shared device; assertHub checks that its name, serial and
	 * password come back from a scan.
	 */
	private final Cleaner hub = new Cleaner("客厅主控", "SN0001", "pw01");
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// Registers one back-facing camera at 90 degrees with the shadow camera so the scan screen
		// has a camera to open.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		main = AppRun.start();
		CleanersControl hubs = new CleanersControl();
		hubs.addCleaner(hub, true);
		// Saved under SAVETYPE_CLEANER, which savedHubs reads back to count the hubs after
		// scanning.
		SPControl.saveClass(main, hubs, SPControl.SAVETYPE_CLEANER);
	}

	/** The code as the luminance plane of the camera's 640x480 NV21 preview frame. */
	private static byte[] frameOf(Bitmap code) {
		// The code is centred: a 300 by 300 bitmap gives left 170 and top 90; a code larger than
		// 640 by 480 would make the offsets negative and the writes leave the plane.
		int w = 640, h = 480, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
		// NV21 holds the Y plane of w*h bytes and then w*h/2 bytes of interleaved chroma, so
		// 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// 0xff makes every pixel outside the code white, giving the decoder a blank border round
		// it.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				frame[(top + y) * w + left + x] = (byte) Color.green(code.getPixel(x, y));
		return frame;
	}

	/** Opens a device list from its Home tile. */
	private <T extends Activity> T openList(int tile, Class<T> type) {
		// The click runs the tile's listener, which starts the list; AppRun.open then takes the
		// started activity of that type.
		main.findViewById(tile).performClick();
		return AppRun.open(type);
	}

	/** The share action of the list's row; the frame of the code its share screen shows. */
	private static byte[] share(Activity list, int row, int shareId, Class<? extends Activity> screen) {
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// With no view to recycle the adapter builds a new row view for the index, and its button
		// is clicked directly instead of through the ListView's layout.
		rows.getAdapter().getView(row, null, rows).findViewById(shareId).performClick();
		Activity shown = AppRun.open(screen);
		TextView text = (TextView) shown.findViewById(R.id.textView2);
		// A remote's screen types its text; it ends with the brand's line.
		if (shown instanceof ControlerInfo)
			AppRun.waitFor(10000, () -> text.getText().toString().matches("(?s).*电器品牌.*\\r\\n"));
		ImageView code = (ImageView) shown.findViewById(R.id.qrimageshow);
		// The cast assumes the share screen shows a BitmapDrawable.
		return frameOf(((BitmapDrawable) code.getDrawable()).getBitmap());
	}

	/** The other phone: nothing saved yet. */
	private void forgetAll() {
		// commit writes synchronously, so the next screen already finds nothing saved, as on a new
		// install; the scans must bring the hub back as well.
		main.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The scan screen the app started, once the system has made its preview surface. */
	private static CaptureActivity openScan() {
		CaptureActivity capture = AppRun.open(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric makes no surface by itself, so surfaceCreated is called on every registered
		// callback; copying the list first keeps a callback that adds or removes callbacks from
		// breaking the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		return capture;
	}

	/** The scan screen's camera gives the frame. */
	private static void show(CaptureActivity capture, byte[] frame) {
		// The scan screen keeps its Camera in a private field named camera; invokePreviewCallback
		// hands the frame to the preview callback set on that camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/**
	 * The list's "添加" tool scans the frame, which must add the device and close the scan screen;
	 * back on the list, the names of its rows.
	 */
	private static List<String> addByScan(Activity list, byte[] frame, String name) {
		// toolicon1 is the list's add tool, which starts the scan screen.
		list.findViewById(R.id.toolicon1).performClick();
		CaptureActivity capture = openScan();
		show(capture, frame);
		// Decoding under Robolectric can be slow, hence 20 seconds; a frame the app does not
		// accept leaves the screen open until the wait runs out.
		AppRun.waitFor(20000, capture::isFinishing);
		assertTrue(ShadowToast.showedToast("已添加：" + name));
		// onResume is called by reflection so the list rebuilds its rows from what the scan saved.
		ReflectionHelpers.callInstanceMethod(list, "onResume");
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add((String) ((Map<?, ?>) rows.getAdapter().getItem(i)).get("Name"));
		return names;
	}

	private Cleaner[] savedHubs() {
		// Needs a saved hub list: a null from getClass would fail on getCleaners.
		return ((CleanersControl) SPControl.getClass(main, SPControl.SAVETYPE_CLEANER)).getCleaners();
	}

	private static void assertHub(Cleaner saved) {
		assertEquals("SN0001", saved.getSerial());
		assertEquals("pw01", saved.getPSW());
		assertEquals("客厅主控", saved.getName());
	}

	@Test
	public void cleanerRoundTrip() {
		// A cleaner's code has "null" for its never-set position and eight zero MAC bytes.
		byte[] frame = share(openList(R.id.relativelayout2, AirCleanerActivity.class), 0,
				R.id.share_img, CleanerInfoActivity.class);
		forgetAll();
		AirCleanerActivity list = openList(R.id.relativelayout2, AirCleanerActivity.class);
		// On the cleaner list the hub is itself the row, so the row's name is the hub's.
		assertEquals(Arrays.asList("客厅主控"), addByScan(list, frame, "客厅主控"));
		assertHub(savedHubs()[0]);
		// Scanned again, the hub is already there.
		assertEquals(Arrays.asList("客厅主控"), addByScan(list, frame, "客厅主控"));
	}

	@Test
	public void remotesRoundTrip() {
		// The television gets its own MAC, so the saved MACs show that each code carries its own
		// device's address.
		DalbevexControler[] shared = { new AirCondition("卧室空调", MAC, hub),
				new Television("电视", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, hub),
				new TelevisionTop("机顶盒", MAC, hub), new OtherControl("风扇", MAC, hub) };
		((OtherControl) shared[3]).setButtonName("开关", 0);
		((OtherControl) shared[3]).addButton("摇头");
		ControlerList mine = new ControlerList();
		for (int i = 0; i < shared.length; i++) {
			// Brand and code file names are numbered, so each saved remote can be matched to its
			// source by index.
			shared[i].setProductName("品牌" + i);
			shared[i].setCodeFilename("CODE" + i);
			mine.addControler(shared[i]);
		}
		SPControl.saveClass(main, mine, SPControl.SAVETYPE_CONTROLER);
		ControlerActivity list = openList(R.id.relativelayout3, ControlerActivity.class);
		byte[][] frames = new byte[shared.length][];
		for (int i = 0; i < shared.length; i++)
			frames[i] = share(list, i, R.id.info_img, ControlerInfo.class);

		forgetAll();
		list = openList(R.id.relativelayout3, ControlerActivity.class);
		List<String> names = null;
		for (int i = 0; i < shared.length; i++)
			names = addByScan(list, frames[i], shared[i].getName());
		assertEquals(Arrays.asList("卧室空调", "电视", "机顶盒", "风扇"), names);
		DalbevexControler[] saved = ((ControlerList) SPControl.getClass(main,
				SPControl.SAVETYPE_CONTROLER)).getControlers();
		for (int i = 0; i < shared.length; i++) {
			// The saved object must be of the same subclass, so each code carries the remote's
			// kind.
			assertEquals(shared[i].getClass(), saved[i].getClass());
			assertEquals("品牌" + i, saved[i].getProductName());
			assertEquals("CODE" + i, saved[i].getCodeFilename());
			assertArrayEquals(shared[i].getMACAddress(), saved[i].getMACAddress());
			assertHub(saved[i].getCleaner());
		}
		// Renaming index 0 and adding a button must both survive: eight names, the six untouched
		// defaults between them.
		assertArrayEquals(new String[] { "开关", "按键1", "按键2", "按键3", "按键4", "按键5", "按键6", "摇头" },
				((OtherControl) saved[3]).getButtonName());
		// The first remote brought the hub; the others found it.
		assertEquals(1, savedHubs().length);
	}

	@Test
	public void switchAndLightRoundTrip() {
		DalbevexSwitchList mine = new DalbevexSwitchList();
		mine.addSwitch(new DalbevexSwitch("走廊开关", MAC, hub, 3, GlobalVal.DEVICETYPE_SWITCH));
		// Its first byte, -128, is 0x80, the leading byte SwitchActivityTest uses for a light sent
		// under okLF.
		mine.addSwitch(new DalbevexSwitch("吊灯", new byte[] { -128, 0, 0, 0, 0, 0, 1, 44 }, hub, 2,
				GlobalVal.DEVICETYPE_LIGHT));
		SPControl.saveClass(main, mine, SPControl.SAVETYPE_SWITCH);
		// Both tiles open SwitchActivity, but each lists only its own kind, so row 0 is the switch
		// on the switch tile and the light on the light tile.
		byte[] switchFrame = share(openList(R.id.relativelayout5, SwitchActivity.class), 0,
				R.id.info_img, SwitchInfoActivity.class);
		byte[] lightFrame = share(openList(R.id.relativelayout1, SwitchActivity.class), 0,
				R.id.info_img, SwitchInfoActivity.class);

		forgetAll();
		assertEquals(Arrays.asList("走廊开关"), addByScan(openList(R.id.relativelayout5,
				SwitchActivity.class), switchFrame, "走廊开关"));
		assertEquals(Arrays.asList("吊灯"), addByScan(openList(R.id.relativelayout1,
				SwitchActivity.class), lightFrame, "吊灯"));
		// The switch comes first and the light second, in the order they were scanned.
		DalbevexSwitch[] saved = ((DalbevexSwitchList) SPControl.getClass(main,
				SPControl.SAVETYPE_SWITCH)).getSwitchs();
		assertEquals(3, saved[0].getChannelCount());
		assertArrayEquals(MAC, saved[0].getMACAddress());
		assertEquals(2, saved[1].getChannelCount());
		assertEquals(0, saved[1].getLightType());
		assertHub(saved[1].getCleaner());
	}

	@Test
	public void windowCurtainAndGasRoundTrip() {
		// Each list is saved under its own SAVETYPE; all three devices share the MAC and the hub.
		DalbevexWindowList windows = new DalbevexWindowList();
		windows.addWindow(new DalbevexWindow("南窗", MAC, hub));
		SPControl.saveClass(main, windows, SPControl.SAVETYPE_WINDOW);
		DalbevexCurtainList curtains = new DalbevexCurtainList();
		curtains.addCurtain(new DalbevexCurtain("卧室窗帘", MAC, hub));
		SPControl.saveClass(main, curtains, SPControl.SAVETYPE_CURTAIN);
		DalbevexGasList gases = new DalbevexGasList();
		gases.addGas(new DalbevexGas("厨房燃气", MAC, hub));
		SPControl.saveClass(main, gases, SPControl.SAVETYPE_GAS);
		byte[] windowFrame = share(openList(R.id.relativelayout8, WindowActivity.class), 0,
				R.id.info_img, WindowhInfoActivity.class);
		byte[] curtainFrame = share(openList(R.id.relativelayout4, CurtainActivity.class), 0,
				R.id.info_img, CurtainInfoActivity.class);
		byte[] gasFrame = share(openList(R.id.relativelayout6, GasActivity.class), 0,
				R.id.info_img, GasInfoActivity.class);

		forgetAll();
		assertEquals(Arrays.asList("南窗"), addByScan(openList(R.id.relativelayout8,
				WindowActivity.class), windowFrame, "南窗"));
		assertEquals(Arrays.asList("卧室窗帘"), addByScan(openList(R.id.relativelayout4,
				CurtainActivity.class), curtainFrame, "卧室窗帘"));
		assertEquals(Arrays.asList("厨房燃气"), addByScan(openList(R.id.relativelayout6,
				GasActivity.class), gasFrame, "厨房燃气"));
		DalbevexCurtain curtain = ((DalbevexCurtainList) SPControl.getClass(main,
				SPControl.SAVETYPE_CURTAIN)).getCurtain(0);
		assertArrayEquals(MAC, curtain.getMACAddress());
		assertEquals(0, curtain.getCurtainType());
		assertHub(((DalbevexGasList) SPControl.getClass(main, SPControl.SAVETYPE_GAS)).getGas(0)
				.getCleaner());
		// Three scans each bring the same hub, and it is stored once.
		assertEquals(1, savedHubs().length);
		assertHub(savedHubs()[0]);
	}

	@Test
	public void foreignAndBrokenCodesAreRefusedAndScanningGoesOn() {
		forgetAll();
		// Here the scan screen is started from the UserPagerView page of the Home pager rather
		// than from a list's add tool.
		main.findViewById(R.id.ImageView02).performClick();
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.vPager);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i) instanceof UserPagerView)
				pages.getChildAt(i).findViewById(R.id.imageView3).performClick();
		CaptureActivity capture = openScan();
		// CreateQRImageTest's createQRImage turns each string into the bitmap that frameOf places
		// in a frame.
		CreateQRImageTest qr = new CreateQRImageTest();
		// The first string is no app code; the others have the app's prefix but too few fields or
		// fields that do not parse.
		String[] refused = { "http://example.com/a", "DALBEVEX;SN0002;pw;null;窗",
				"DALBEVEX;SN0002;pw;null;窗;主控; ; ;99;0,0", "DALBEVEX;SN0002;pw;null;窗;主控;1; ;51;0,x" };
		for (int i = 0; i < refused.length; i++) {
			// The URL is encoded as plain text; the others go through SPControl.stringCry first.
			String code = i == 0 ? refused[i] : SPControl.stringCry(refused[i]);
			// Counting toasts before the frame lets the wait see a new toast even when its text
			// repeats the previous one.
			int toasts = ShadowToast.shownToastCount();
			show(capture, frameOf(qr.createQRImage(code)));
			AppRun.waitFor(20000, () -> ShadowToast.shownToastCount() > toasts);
			// Expected: "not this app's QR code" followed by the text, or "QR data is wrong,
			// cannot add the device".
			assertEquals(i == 0 ? "不是本应用的二维码：http://example.com/a" : "二维码数据有误，无法添加设备。",
					ShadowToast.getTextOfLatestToast());
			// A refused code leaves the scan screen open for the next frame.
			assertFalse(capture.isFinishing());
			// After a pause the camera is asked for the next frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// Nothing from the refused codes was saved: no hub list and no window list.
		assertNull(SPControl.getClass(main, SPControl.SAVETYPE_CLEANER));
		assertNull(SPControl.getClass(main, SPControl.SAVETYPE_WINDOW));
	}
}
