/*
 * Activity that helps the user find a working IR code file for a new child device. It steps
 * through the code files listed in AddChildActivity's CodeFileInfo, loads each file on a
 * background thread and shows the matching control view. While connected to the server, an
 * AutoThread countdown sends the power code automatically and then moves to the next or previous
 * file. Socket replies, loader results and countdown ticks all come back as messages to mHandler,
 * which runs on the UI thread. When the user confirms a working file, its name, product and index
 * are written back to AddChildActivity.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.AirConditionView;
import com.dalbevex.devices.AirConditionView2;
import com.dalbevex.devices.Television;
import com.dalbevex.devices.TelevisionTop;
import com.dalbevex.devices.TelevisionTopView;
import com.dalbevex.devices.TelevisionView;
import com.dalbevex.file.FileControl;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.FeedBackActivity;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;

public class PairChildActivity extends Activity implements ControlerInterface {
	// 自动循环线程
	private AutoThread autoSendThread;

	private DalbevexControler newControler;
	private CodeFileInfo codeFileInfo;

	private int codeIndex;
	private byte[] allCode;

	private TextView titleNumberText;
	private ImageView numPic;
	private int[] numberpic = new int[] { R.drawable.n0001, R.drawable.n0002,
			R.drawable.n0003, R.drawable.n0004 };
	private TextView stopButton;
	private TextView nextCodeButton;
	private TextView preCodeButton;
	private TextView canControlButton;
	private FrameLayout controlView;

	private DalbevexControlerView dalbevexView = null;

	// 自动循环方向：1 正序，-1 逆序
	private int runDir;
	/**
	 * Set when a code file failed to load; the next navigation then deletes that file before
	 * moving on.
	 */
	private boolean isRemove;

	private PairChildActivity instance;

	public SocketService socketservice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pairchild_layout);
		instance = this;
		codeIndex = -1;
		isRemove = false;
		// The controller and the code list come from AddChildActivity's static instance, so that
		// activity must have started this one and filled both fields.
		newControler = AddChildActivity.instance.weiaocontroler;
		codeFileInfo = AddChildActivity.instance.controlinfo;
		if (codeFileInfo == null || newControler == null) {
			Toast.makeText(this, "未能获取编码列表，请重新选择。", Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}
		// 设定控制器回调对象。
		newControler.controlerSend = this;
		controlView = (FrameLayout) findViewById(R.id.framelayout1);
		// 开启socket连接。
		socketservice = new SocketService(mHandler);
		socketservice.SocketConnect();

		nextCodeButton = (TextView) findViewById(R.id.nextcodetext);
		nextCodeButton.setOnClickListener(buttonClick);
		preCodeButton = (TextView) findViewById(R.id.precodetext);
		preCodeButton.setOnClickListener(buttonClick);
		canControlButton = (TextView) findViewById(R.id.cancontroltext);
		canControlButton.setOnClickListener(buttonClick);
		titleNumberText = (TextView) findViewById(R.id.titlenum);
		stopButton = (TextView) findViewById(R.id.stopbutton);
		stopButton.setOnClickListener(buttonClick);
		numPic = (ImageView) findViewById(R.id.imageView1);

		autoSendThread = new AutoThread();

		// codeIndex starts at -1, so this first call moves it to 0 and loads the first file.
		setCodeAdd();
		relaodView();
	}

	/*
	 * 自动发送电源码细线程 起止点为NUM的初始值。
	 */
	private class AutoThread extends Thread {
		/**
		 * Checked only between ticks, so a stopped thread may still sleep for up to a second, but
		 * it posts nothing further.
		 */
		private boolean misRun = true;
		private int num;

		@Override
		public void run() {
			// Posts ticks 7 down to 0, one per second, then -1. For example, ticks 7 and 3 (arg1 %
			// 4 == 3) send the power code, so each file gets two tries about 4 s apart before -1
			// moves to the next file.
			num = 7;
			while (num >= 0) {
				if (!misRun) {
					return;
				}
				try {
					Message msg = new Message();
					msg.what = 13;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
					num--;
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			if (!misRun) {
				return;
			}
			Message msg = new Message();
			msg.what = 13;
			msg.arg1 = -1;
			mHandler.sendMessage(msg);
		}

		public void setRun(boolean run) {
			misRun = run;
		}
	}

	/**
	 * At the end of the list, the index is put back, the countdown stops and a dialog offers the
	 * feedback page. Otherwise the file at the new index loads asynchronously, and the load result
	 * arrives later as message 10 or 14.
	 */
	private void setCodeAdd() {
		codeIndex++;
		if (codeIndex >= codeFileInfo.getSecondItems().length) {
			codeIndex--;
			// 停止自动发射线程。
			autoSendThread.setRun(false);
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(instance);
			dialog2.setTitle("提示");
			dialog2.setMessage("所有均不能控制，是否愿意告诉我们？");
			dialog2.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(instance, FeedBackActivity.class));
				}
			});
			dialog2.setNegativeButton("否", null);
			dialog2.create().show();

		} else {
			loadAllCode(codeFileInfo.getFilename(codeIndex));
		}
	}

	/**
	 * Mirror of setCodeAdd for moving backwards. Index 0 is the lower limit.
	 */
	private void setCodeSub() {
		codeIndex--;
		if (codeIndex < 0) {
			codeIndex++;
			// 停止自动发射线程。
			autoSendThread.setRun(false);
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(instance);
			dialog2.setTitle("提示");
			dialog2.setMessage("所有均不能控制，是否愿意告诉我们？");
			dialog2.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(instance, FeedBackActivity.class));
				}
			});
			dialog2.setNegativeButton("否", null);
			dialog2.create().show();
		} else {
			loadAllCode(codeFileInfo.getFilename(codeIndex));
		}
	}

	/**
	 * Title shows the position as "n/total", for example "3/12". The code file name is set before
	 * the view is chosen, because air conditioner files whose names start with "KTB" use
	 * AirConditionView and all others use AirConditionView2.
	 */
	private void relaodView() {
		titleNumberText.setText(String.format("%d/%d", codeIndex + 1,
				codeFileInfo.getSecondItems().length));
		controlView.removeAllViews();

		newControler.setCodeFilename(codeFileInfo.getFilename(codeIndex));
		if (GlobalVal.DEVICETYPE_AIRCONDITION == newControler.getChildType()) {
			// 判断空调类型
			if (newControler.getCodeFilename().startsWith("KTB")) {
				dalbevexView = new AirConditionView(this,
						(AirCondition) newControler);
			} else {
				dalbevexView = new AirConditionView2(this,
						(AirCondition) newControler);
			}
		} else if (GlobalVal.DEVICETYPE_TELEVISIONTOP == newControler
				.getChildType()) {
			dalbevexView = new TelevisionTopView(this,
					(TelevisionTop) newControler);
		} else if (GlobalVal.DEVICETYPE_TELEVISION == newControler
				.getChildType()) {
			dalbevexView = new TelevisionView(this, (Television) newControler);
		}
		controlView.addView(dalbevexView);
	}

	@Override
	public void sendCommend(byte[] data) {

		byte[] mmac = new byte[11];

		if (data != null) {
			System.arraycopy(data, 0, mmac, 0, 8);

			mmac[8] = 'I';
			mmac[9] = 'R';
			mmac[10] = 'P';

			byte[] tempmac = changeData(mmac);

			byte[] td = new byte[data.length - 8];
			System.arraycopy(data, 8, td, 0, data.length - 8);
			byte[] tempdata = changeData(td);
			socketservice.SocketSend(CommendList.addData("okZB".getBytes(),
					tempmac, tempdata, "\r\n".getBytes()));
		}
	}

	/**
	 * Puts 0x7e before every '+' or 0x0A byte. tempindex tracks the position in the growing copy
	 * and skips the inserted byte. For example, {0x41,'+'} becomes {0x41,0x7e,'+'}.
	 */
	private byte[] changeData(byte[] data) {
		// 转义
		byte[] tempdata2;
		tempdata2 = data.clone();
		int tempindex = 0;
		for (int k = 0; k < data.length; k++) {
			if ((data[k] == '+') || (data[k] == 0x0A)) {
				// 在该字节前插入转义符 0x7e
				byte[] tempdata3 = new byte[tempdata2.length + 1];

				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex] = 0x7e;
				System.arraycopy(tempdata2, tempindex, tempdata3,
						tempindex + 1, tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();
				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}

	@Override
	public byte[] getAllCode() {
		return allCode;
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The socket reply is split on CRLF for the default server address and on CR
			// otherwise. "AN+ENY" means login succeeded and restarts the countdown going forward.
			// The other replies shown (disconnected, device not found, wrong password) mark the
			// controller offline and drop the socket.
			if (msg.what == 1) {
				// 接收返回数据
				String readBuf = new String((byte[]) msg.obj);
				String[] recmd;
				if (socketservice.sIP.equals(CommendList.IPADDRESS)) {
					recmd = readBuf.split("\r\n");
				} else {
					recmd = readBuf.split("\r");
				}
				for (int i = 0; i < recmd.length; i++) {
					try {
						if (recmd[i].equals("AN+ENY")) {
							Toast.makeText(instance, "已连接服务器！",
									Toast.LENGTH_SHORT).show();
							newControler.setConnected(true);
							runDir = 1;
							// 启动自动循环线程
							autoSendThread.setRun(false);
							// A Java Thread cannot be started twice, so the old thread is stopped
							// and a new one is created each time.
							autoSendThread = new AutoThread();
							autoSendThread.start();
						}

						else if (recmd[i].equals("AN+EX")) {
							Toast.makeText(instance, "设备已断开，请检查后重新登陆。",
									Toast.LENGTH_LONG).show();
							newControler.setConnected(false);
							socketservice.SocketDisconnect();
						}

						else if (recmd[i].equals("AN+ENU")) {
							Toast.makeText(instance, "所连接设备不存在。",
									Toast.LENGTH_LONG).show();
							newControler.setConnected(false);
							socketservice.SocketDisconnect();
						} else if (recmd[i].equals("AN+ENN")) {
							Toast.makeText(instance, "请检查密码是否正确。",
									Toast.LENGTH_LONG).show();
							newControler.setConnected(false);
							socketservice.SocketDisconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				// 登入okEN服务器。
				String temps = "okEN:"
						+ newControler.getCleaner().getSerial() + ":"
						+ newControler.getCleaner().getPSW() + "\r\n";
				byte[] data = temps.getBytes();
				socketservice.SocketSend(data);
			} else if (msg.what == 10) {
				// 跳转至下载页面
				Intent intent = new Intent(instance, DownLoadActivity.class);
				startActivity(intent);
				DownLoadActivity.controler = newControler;
				DownLoadActivity.myHandle = mHandler;
			} else if (msg.what == 11) {
				// 刷新页面
				loadAllCode(newControler.getCodeFilename());
			} else if (msg.what == 12) {
				Toast.makeText(instance, "未找到编码。", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == 13) {
				// The tick value picks one of the four countdown images. A negative tick means
				// time is up, and the handler simulates a click in the current direction.
				if (msg.arg1 >= 0) {
					if (msg.arg1 % 4 == 3) {
						dalbevexView.autoSendPower();
					}

					numPic.setImageResource(numberpic[msg.arg1 % 4]);

				} else {
					if (runDir == 1) {
						buttonClick.onClick(nextCodeButton);
					} else if (runDir == -1) {
						buttonClick.onClick(preCodeButton);
					}
				}
			} else if (msg.what == 14) {
				// Message 14 means the file loaded; the countdown restarts only while the
				// controller is online.
				if (newControler.isConnected()) {
					autoSendThread.setRun(false);
					// 启动自动码处理线程。
					autoSendThread = new AutoThread();

					autoSendThread.start();
				}
			}
		}

	};
	private View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Stores the chosen file, product name and index in AddChildActivity, then logs out
			// and closes through onBackPressed.
			case R.id.cancontroltext:
				// 使用当前编码文件
				AddChildActivity.instance.codeFilename = newControler
						.getCodeFilename();
				AddChildActivity.instance.productName = codeFileInfo
						.getProtectName(codeIndex);
				AddChildActivity.instance.secondlistClick.setIndex(codeIndex);
				onBackPressed();
				break;
			case R.id.nextcodetext:
				runDir = 1;
				if (isRemove) {
					FileControl.deleteFile(newControler.getCodeFilename());
				}
				isRemove = false;
				setCodeAdd();
				relaodView();
				// A stopped countdown hides these views, and stepping to another file shows them
				// again.
				if (numPic.getVisibility() == View.GONE) {
					numPic.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.precodetext:
				runDir = -1;

				if (isRemove) {
					FileControl.deleteFile(newControler.getCodeFilename());
				}
				isRemove = false;
				setCodeSub();
				relaodView();
				if (numPic.getVisibility() == View.GONE) {
					numPic.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.VISIBLE);
				}
				break;
			// Stops the countdown for the current file only, because the next successful load
			// (message 14) starts a new one.
			case R.id.stopbutton:
				autoSendThread.setRun(false);
				numPic.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void callbackConnect() {
		socketservice.SocketConnect();
	}

	private void loadAllCode(String filename) {
		final String myname = filename;
		// File reading runs off the UI thread, and allCode is written here before the result
		// message is posted.
		new Thread() {
			public void run() {
				allCode = FileControl.loadAllCode(myname);
				if (allCode == null) {
					// 表示找不到文件。此时应删除文件。
					isRemove = true;
					Message msg = new Message();
					msg.what = 10;
					msg.obj = myname;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 14;
					msg.obj = myname;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Sends the "okEX" logout before disconnecting.
		socketservice.SocketSend("okEX\r\n".getBytes());
		socketservice.SocketDisconnect();
		finish();
	}

	@Override
	protected void onDestroy() {
		// onCreate can finish before autoSendThread and socketservice exist, so errors here are
		// ignored.
		try {
			autoSendThread.setRun(false);
			socketservice.SocketDisconnect();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
