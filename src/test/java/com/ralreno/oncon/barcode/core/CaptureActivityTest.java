package com.ralreno.oncon.barcode.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dalbevex.controler.ControlerInfo;
import com.dalbevex.controler.ControlerList;
import com.dalbevex.controler.DalbevexControler;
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
import com.dalbevex.gas.GasInfoActivity;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.UserPagerView;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.weiaoswitch.DalbevexSwitchList;
import com.dalbevex.weiaoswitch.SwitchInfoActivity;
import com.dalbevex.window.DalbevexWindow;
import com.dalbevex.window.DalbevexWindowList;
import com.dalbevex.window.WindowhInfoActivity;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shares each kind of device on its share screen, wipes what this phone saved (the other phone has
 * nothing), and has the scan screen read the share screen's code from a camera frame.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private static final byte[] MAC = { 0x40, 0, 0, 0, 0, 0, 1, (byte) 200 };
	private MainActivity main;
	private final Cleaner hub = new Cleaner("客厅主控", "SN0001", "pw01");

	@Before
	public void start() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		main = AppRun.start();
	}

	/** The code as the luminance plane of the camera's 640x480 NV21 preview frame. */
	private static byte[] frameOf(Bitmap code) {
		int w = 640, h = 480, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				frame[(top + y) * w + left + x] = (byte) Color.green(code.getPixel(x, y));
		return frame;
	}

	/** Opens the share screen of the device, as the list's share action does; its code's frame. */
	private byte[] share(Class<? extends Activity> screen, String key, Serializable device) {
		return codeOf(Robolectric.buildActivity(screen,
				new Intent(main, screen).putExtra(key, device)).setup().get());
	}

	/** The frame of the code a share screen shows, once a remote's screen has typed its text. */
	private static byte[] codeOf(Activity shown) {
		TextView text = (TextView) shown.findViewById(R.id.textView2);
		if (shown instanceof ControlerInfo)
			AppRun.waitFor(10000, () -> text.getText().toString().matches("(?s).*电器品牌.*\r\n"));
		ImageView code = (ImageView) shown.findViewById(R.id.qrimageshow);
		return frameOf(((BitmapDrawable) code.getDrawable()).getBitmap());
	}

	/** The other phone: nothing saved yet. */
	private void forgetAll() {
		main.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Opens the scan screen that the app started and lets the system create its preview surface. */
	private static CaptureActivity openScan() {
		CaptureActivity capture = AppRun.open(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		return capture;
	}

	/** The user page's scan icon. */
	private CaptureActivity scanFromUserPage() {
		main.findViewById(R.id.ImageView02).performClick();
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.vPager);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i) instanceof UserPagerView)
				pages.getChildAt(i).findViewById(R.id.imageView3).performClick();
		return openScan();
	}

	/** Opens a device list from its Home tile. */
	private <T extends Activity> T openList(int tile, Class<T> type) {
		main.findViewById(tile).performClick();
		return AppRun.open(type);
	}

	/** The share action of the list's first row; the frame of the share screen's code. */
	private static byte[] shareFirstRow(Activity list, int shareId, Class<? extends Activity> screen) {
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		AppRun.waitFor(2000, () -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.item_edit).performClick();
		AppRun.waitFor(2000, () -> rows.getChildAt(0).findViewById(shareId).isShown());
		rows.getChildAt(0).findViewById(shareId).performClick();
		return codeOf(AppRun.open(screen));
	}

	/** The list's "添加" tool scans the frame; back on the list, the names of its rows. */
	private static List<String> addByScan(Activity list, byte[] frame) {
		list.findViewById(R.id.toolicon1).performClick();
		importFrom(openScan(), frame);
		ReflectionHelpers.callInstanceMethod(list, "onResume");
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add((String) ((Map<?, ?>) rows.getAdapter().getItem(i)).get("Name"));
		return names;
	}

	/** The camera shows the frame; returns the message the scan screen gives. */
	private static String show(CaptureActivity capture, byte[] frame) {
		int toasts = ShadowToast.shownToastCount();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame);
		AppRun.waitFor(20000, () -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The scan screen must take the device of the frame and close. */
	private static void importFrom(CaptureActivity capture, byte[] frame) {
		assertTrue(show(capture, frame).startsWith("已添加："));
		assertTrue(capture.isFinishing());
	}

	private Cleaner[] savedHubs() {
		return ((CleanersControl) SPControl.getClass(main, SPControl.SAVETYPE_CLEANER)).getCleaners();
	}

	private void assertHub(Cleaner saved) {
		assertEquals("SN0001", saved.getSerial());
		assertEquals("pw01", saved.getPSW());
		assertEquals("客厅主控", saved.getName());
	}

	@Test
	public void cleanerRoundTrip() {
		CleanersControl mine = new CleanersControl();
		mine.addCleaner(hub, true);
		SPControl.saveClass(main, mine, SPControl.SAVETYPE_CLEANER);
		// A cleaner's code has "null" for its never-set position and eight zero MAC bytes.
		byte[] frame = shareFirstRow(openList(R.id.relativelayout2, AirCleanerActivity.class),
				R.id.share_img, CleanerInfoActivity.class);
		forgetAll();
		AirCleanerActivity list = openList(R.id.relativelayout2, AirCleanerActivity.class);
		assertEquals(Arrays.asList("客厅主控"), addByScan(list, frame));
		assertEquals(1, savedHubs().length);
		assertHub(savedHubs()[0]);
		// Scanned again, the hub is already there.
		assertEquals(Arrays.asList("客厅主控"), addByScan(list, frame));
	}

	@Test
	public void remotesRoundTrip() {
		DalbevexControler[] shared = { new AirCondition("卧室空调", MAC, hub),
				new Television("电视", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, hub),
				new TelevisionTop("机顶盒", MAC, hub), new OtherControl("风扇", MAC, hub) };
		((OtherControl) shared[3]).setButtonName("开关", 0);
		((OtherControl) shared[3]).addButton("摇头");
		byte[][] frames = new byte[shared.length][];
		for (int i = 0; i < shared.length; i++) {
			shared[i].setProductName("品牌" + i);
			shared[i].setCodeFilename("CODE" + i + ".txt");
			frames[i] = share(ControlerInfo.class, "controler", shared[i]);
		}
		forgetAll();
		for (byte[] frame : frames)
			importFrom(scanFromUserPage(), frame);

		DalbevexControler[] saved = ((ControlerList) SPControl.getClass(main,
				SPControl.SAVETYPE_CONTROLER)).getControlers();
		assertEquals(4, saved.length);
		for (int i = 0; i < shared.length; i++) {
			assertEquals(shared[i].getClass(), saved[i].getClass());
			assertEquals(shared[i].getName(), saved[i].getName());
			assertEquals("品牌" + i, saved[i].getProductName());
			assertEquals("CODE" + i + ".txt", saved[i].getCodeFilename());
			assertArrayEquals(shared[i].getMACAddress(), saved[i].getMACAddress());
			assertHub(saved[i].getCleaner());
		}
		assertArrayEquals(new String[] { "开关", "按键1", "按键2", "按键3", "按键4", "按键5", "按键6", "摇头" },
				((OtherControl) saved[3]).getButtonName());
		// The first remote brought the hub; the others found it.
		assertEquals(1, savedHubs().length);
	}

	@Test
	public void switchAndLightRoundTrip() {
		byte[] switchFrame = share(SwitchInfoActivity.class, "Switch",
				new DalbevexSwitch("走廊开关", MAC, hub, 3, GlobalVal.DEVICETYPE_SWITCH));
		byte[] lightFrame = share(SwitchInfoActivity.class, "Switch", new DalbevexSwitch("吊灯",
				new byte[] { -128, 0, 0, 0, 0, 0, 1, 44 }, hub, 2, GlobalVal.DEVICETYPE_LIGHT));
		forgetAll();
		importFrom(scanFromUserPage(), switchFrame);
		importFrom(scanFromUserPage(), lightFrame);
		DalbevexSwitch[] saved = ((DalbevexSwitchList) SPControl.getClass(main,
				SPControl.SAVETYPE_SWITCH)).getSwitchs();
		assertEquals(2, saved.length);
		assertEquals("走廊开关", saved[0].getName());
		assertEquals(GlobalVal.DEVICETYPE_SWITCH, saved[0].getmType());
		assertEquals(3, saved[0].getChannelCount());
		assertArrayEquals(MAC, saved[0].getMACAddress());
		assertEquals("吊灯", saved[1].getName());
		assertEquals(GlobalVal.DEVICETYPE_LIGHT, saved[1].getmType());
		assertEquals(2, saved[1].getChannelCount());
		assertEquals(0, saved[1].getLightType());
		assertHub(saved[1].getCleaner());
	}

	@Test
	public void windowCurtainAndGasRoundTrip() {
		byte[][] frames = { share(WindowhInfoActivity.class, "Window", new DalbevexWindow("南窗", MAC, hub)),
				share(CurtainInfoActivity.class, "Curtain", new DalbevexCurtain("卧室窗帘", MAC, hub)),
				share(GasInfoActivity.class, "Gas", new DalbevexGas("厨房燃气", MAC, hub)) };
		forgetAll();
		for (byte[] frame : frames)
			importFrom(scanFromUserPage(), frame);
		DalbevexWindow window = ((DalbevexWindowList) SPControl.getClass(main,
				SPControl.SAVETYPE_WINDOW)).getWindow(0);
		DalbevexCurtain curtain = ((DalbevexCurtainList) SPControl.getClass(main,
				SPControl.SAVETYPE_CURTAIN)).getCurtain(0);
		DalbevexGas gas = ((DalbevexGasList) SPControl.getClass(main, SPControl.SAVETYPE_GAS)).getGas(0);
		assertEquals("南窗", window.getName());
		assertEquals("卧室窗帘", curtain.getName());
		assertEquals("厨房燃气", gas.getName());
		assertArrayEquals(MAC, window.getMACAddress());
		assertArrayEquals(MAC, curtain.getMACAddress());
		assertArrayEquals(MAC, gas.getMACAddress());
		assertEquals(0, curtain.getCurtainType());
		assertHub(window.getCleaner());
		assertHub(gas.getCleaner());
		assertEquals(1, savedHubs().length);
		assertHub(savedHubs()[0]);
	}

	@Test
	public void foreignAndBrokenCodesAreRefusedAndScanningGoesOn() {
		forgetAll();
		CaptureActivity capture = scanFromUserPage();
		CreateQRImageTest qr = new CreateQRImageTest();
		String[] refused = { "http://example.com/a", "DALBEVEX;SN0002;pw;null;窗",
				"DALBEVEX;SN0002;pw;null;窗;主控; ; ;99;0,0", "DALBEVEX;SN0002;pw;null;窗;主控;1; ;51;0,x" };
		for (int i = 0; i < refused.length; i++) {
			String code = i == 0 ? refused[i] : SPControl.stringCry(refused[i]);
			String message = show(capture, frameOf(qr.createQRImage(code)));
			assertEquals(i == 0 ? "不是本应用的二维码：http://example.com/a" : "二维码数据有误，无法添加设备。",
					message);
			assertFalse(capture.isFinishing());
			// After a pause the camera is asked for the next frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertNull(SPControl.getClass(main, SPControl.SAVETYPE_CLEANER));
		assertNull(SPControl.getClass(main, SPControl.SAVETYPE_WINDOW));
	}
}
