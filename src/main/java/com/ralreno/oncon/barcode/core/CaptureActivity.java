/*
 * Opens the camera once the preview surface exists, then runs a scan loop on the main handler: one
 * preview frame is taken, decoded as a QR code on a background thread, and either another single
 * frame is asked for or the result is handled. Autofocus repeats through the same handler. A code
 * starting with DALBEVEX is split on ';' into fields and saved as a device, after which the screen
 * finishes with RESULT_OK; any other code or a bad one shows a toast and scanning resumes after
 * RESTART_DELAY. onPause clears the queue and releases the camera.
 */
package com.ralreno.oncon.barcode.core;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.ControlerList;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.curtain.DalbevexCurtain;
import com.dalbevex.curtain.DalbevexCurtainList;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.OtherControl;
import com.dalbevex.devices.Television;
import com.dalbevex.devices.TelevisionTop;
import com.dalbevex.file.SPControl;
import com.dalbevex.gas.DalbevexGas;
import com.dalbevex.gas.DalbevexGasList;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.weiaoswitch.DalbevexSwitchList;
import com.dalbevex.window.DalbevexWindow;
import com.dalbevex.window.DalbevexWindowList;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.ralreno.oncon.barcode.camera.OpenCameraManager;
import com.ralreno.oncon.barcode.executor.AsyncTaskExecManager;
import com.ralreno.oncon.barcode.executor.ResultHandler;

/**
 * 扫描设备分享页的二维码，把其中的设备（连同还没保存的主控）加入本机的设备列表。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Milliseconds between the end of one autofocus and the start of the next.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;
	/**
	 * Milliseconds before scanning resumes after a foreign or unreadable code.
	 */
	private static final long RESTART_DELAY = 2000L;

	/**
	 * Open only from initCamera until onPause; null otherwise, which the handler checks.
	 */
	private Camera camera;
	/**
	 * Whether the preview surface exists now; set by the surface callbacks and read by onResume.
	 */
	private boolean hasSurface;

	/**
	 * Created on the main thread, so every step of the loop runs there and the decode thread never
	 * touches the camera.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages still queued after the camera closed are dropped.
			if (camera == null)
				return;
			switch (msg.what) {
			case R.id.auto_focus:
				camera.autoFocus(autoFocusCallback);
				break;
			// arg1 and arg2 carry the preview size and obj the frame bytes; each frame needs a new
			// task because an AsyncTask can run only once.
			case R.id.decode:
				new AsyncTaskExecManager().build().execute(
						new DecodeTask(msg.arg1, msg.arg2), (byte[]) msg.obj);
				break;
			case R.id.decode_succeeded:
				handleDecode((Result) msg.obj);
				break;
			// Both ask for exactly one more frame, so frames are decoded one after another, never
			// in parallel.
			case R.id.decode_failed:
			case R.id.restart_preview:
				camera.setOneShotPreviewCallback(previewCallback);
				break;
			case R.id.return_scan_result:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	/**
	 * A one-shot callback delivers a single frame and must be set again for the next; the preview
	 * size is read for each frame.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			handler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	/**
	 * Schedules the next focus whether or not this one succeeded.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	/** 在后台解码一帧预览（NV21，亮度在前 width*height 字节）。 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... frame) {
			// The crop is the whole frame (left 0, top 0, full width and height), not only the
			// square the viewfinder draws.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame[0], width,
					height, 0, 0, width, height, false);
			try {
				// HybridBinarizer turns luminance into black and white; any ReaderException,
				// whether nothing found or a bad checksum or format, counts as no result.
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// Runs on the main thread; a null result is a failure and asks for the next frame.
			handler.obtainMessage(result == null ? R.id.decode_failed : R.id.decode_succeeded,
					result).sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while the user aims at a code.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface still exists the camera opens now; otherwise surfaceCreated opens it
		// once the surface arrives.
		if (hasSurface)
			initCamera(holder);
		else
			holder.addCallback(this);
	}

	@Override
	protected void onPause() {
		// Drops queued focus and restart messages first; a decode still running posts later, and
		// the handler drops that too because camera is then null.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Nulling the field tells the handler and the next initCamera that the camera is
			// closed.
			camera = null;
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// open() gives null when the device has no camera; setPreviewDisplay then throws too.
			camera = new OpenCameraManager().build().open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开摄像头。", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Rotates only the on-screen preview for portrait; the frame bytes stay in the sensor's
		// orientation.
		camera.setDisplayOrientation(90);
		camera.startPreview();
		// Starts the loop: the first frame to decode and the first focus.
		camera.setOneShotPreviewCallback(previewCallback);
		camera.autoFocus(autoFocusCallback);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so that one surface opens the camera only once.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated before opening the camera.
		hasSurface = false;
	}

	private void handleDecode(Result result) {
		// create returns null when the sound cannot be prepared; each player is released after its
		// single play.
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
		// The raw text: the display form drops '\r', which stringCry makes of 'X'.
		String payload = SPControl.stringCry(result.getText());
		String message;
		boolean added = false;
		// The prefix alone decides whether the code is ours; a foreign code is shown through
		// ResultHandler's display text.
		if (!payload.startsWith("DALBEVEX")) {
			message = "不是本应用的二维码：" + new ResultHandler(ResultParser.parseResult(result))
					.getDisplayContents();
		} else {
			try {
				// Any RuntimeException while reading fields, such as a missing field, a non-number
				// or an unknown type, becomes a single error toast and counts as not added.
				message = "已添加：" + importDevice(payload.split(";"));
				added = true;
			} catch (RuntimeException e) {
				message = "二维码数据有误，无法添加设备。";
			}
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// Success finishes the screen through the handler; otherwise scanning resumes
		// RESTART_DELAY ms later.
		if (added)
			handler.sendEmptyMessage(R.id.return_scan_result);
		else
			handler.sendEmptyMessageDelayed(R.id.restart_preview, RESTART_DELAY);
	}

	/**
	 * Fields as the getQRCodeImage methods write them: 0 "DALBEVEX", 1 hub serial, 2 hub
	 * password, 3 position (OtherControl: button names joined by '@'), 4 name, 5 hub name, 6 and 7
	 * per kind, 8 the GlobalVal type, 9 the MAC as comma-joined decimals. Saves the device, and its
	 * hub when this phone has none with that serial; returns the device's name.
	 */
	private String importDevice(String[] f) {
		// f[8] and f[9] must be numbers; the cast wraps MAC values modulo 256, so "1,2,255" gives
		// bytes 1, 2, -1.
		int type = Integer.parseInt(f[8]);
		String[] macText = f[9].split(",");
		byte[] mac = new byte[macText.length];
		for (int i = 0; i < mac.length; i++)
			mac[i] = (byte) Integer.parseInt(macText[i]);

		// Each list is loaded from storage, or started empty when nothing is saved under its key.
		CleanersControl cleaners = (CleanersControl) SPControl.getClass(this,
				SPControl.SAVETYPE_CLEANER);
		if (cleaners == null)
			cleaners = new CleanersControl();
		// Looked up by serial f[1]; a new hub is built from name f[5], serial and password f[2],
		// but saved only at the end.
		Cleaner hub = cleaners.getCleaner(f[1]);
		boolean newHub = hub == null;
		if (newHub)
			hub = new Cleaner(f[5], f[1], f[2]);

		// The four remote-controlled kinds share ControlerList and take f[6] and f[7] as product
		// name and code file name.
		if (type == GlobalVal.DEVICETYPE_AIRCONDITION
				|| type == GlobalVal.DEVICETYPE_TELEVISION
				|| type == GlobalVal.DEVICETYPE_TELEVISIONTOP
				|| type == GlobalVal.DEVICETYPE_OTHECONTROLER) {
			DalbevexControler controler;
			if (type == GlobalVal.DEVICETYPE_AIRCONDITION) {
				controler = new AirCondition(f[4], mac, hub);
			} else if (type == GlobalVal.DEVICETYPE_TELEVISION) {
				controler = new Television(f[4], mac, hub);
			} else if (type == GlobalVal.DEVICETYPE_TELEVISIONTOP) {
				controler = new TelevisionTop(f[4], mac, hub);
			} else {
				OtherControl other = new OtherControl(f[4], mac, hub);
				// Button names are f[3] split on '@', so "On@Off" gives two buttons.
				other.setButtonName(f[3].split("@"));
				controler = other;
			}
			controler.setProductName(f[6]);
			controler.setCodeFilename(f[7]);
			ControlerList controlers = (ControlerList) SPControl.getClass(this,
					SPControl.SAVETYPE_CONTROLER);
			if (controlers == null)
				controlers = new ControlerList();
			controlers.addControler(controler);
			SPControl.saveClass(this, controlers, SPControl.SAVETYPE_CONTROLER);
		} else if (type == GlobalVal.DEVICETYPE_SWITCH || type == GlobalVal.DEVICETYPE_LIGHT) {
			// For a switch or light f[6] is parsed as an int, and the type is stored in the switch
			// as well.
			DalbevexSwitch weiaoswitch = new DalbevexSwitch(f[4], mac, hub,
					Integer.parseInt(f[6]), type);
			DalbevexSwitchList switchs = (DalbevexSwitchList) SPControl.getClass(this,
					SPControl.SAVETYPE_SWITCH);
			if (switchs == null)
				switchs = new DalbevexSwitchList();
			switchs.addSwitch(weiaoswitch);
			SPControl.saveClass(this, switchs, SPControl.SAVETYPE_SWITCH);
		} else if (type == GlobalVal.DEVICETYPE_WINDOW) {
			DalbevexWindowList windows = (DalbevexWindowList) SPControl.getClass(this,
					SPControl.SAVETYPE_WINDOW);
			if (windows == null)
				windows = new DalbevexWindowList();
			windows.addWindow(new DalbevexWindow(f[4], mac, hub));
			SPControl.saveClass(this, windows, SPControl.SAVETYPE_WINDOW);
		} else if (type == GlobalVal.DEVICETYPE_CURTAIN) {
			DalbevexCurtainList curtains = (DalbevexCurtainList) SPControl.getClass(this,
					SPControl.SAVETYPE_CURTAIN);
			if (curtains == null)
				curtains = new DalbevexCurtainList();
			curtains.addCurtain(new DalbevexCurtain(f[4], mac, hub));
			SPControl.saveClass(this, curtains, SPControl.SAVETYPE_CURTAIN);
		} else if (type == GlobalVal.DEVICETYPE_GAS) {
			DalbevexGasList gases = (DalbevexGasList) SPControl.getClass(this,
					SPControl.SAVETYPE_GAS);
			if (gases == null)
				gases = new DalbevexGasList();
			gases.addGas(new DalbevexGas(f[4], mac, hub));
			SPControl.saveClass(this, gases, SPControl.SAVETYPE_GAS);
		} else if (type != GlobalVal.DEVICETYPE_AIRCLEANER) {
			// A cleaner is a hub: its code adds just the hub.
			throw new IllegalArgumentException("unknown device type " + type);
		}
		// Everything that can fail has been read before anything is saved.
		if (newHub) {
			cleaners.addCleaner(hub, false);
			SPControl.saveClass(this, cleaners, SPControl.SAVETYPE_CLEANER);
		}
		// The device name is what the success toast shows.
		return f[4];
	}
}
