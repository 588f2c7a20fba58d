/*
 * Shows the saved switch devices of one type as a list, lets the user select one to connect over a
 * socket, and drives the device's channels from row buttons. onResume reloads the switches from
 * MainActivity.instance and builds showlist, which maps each visible row to an index in mySwitchs.
 * Tapping a row name sets selectFlage and reconnects the socket. Socket replies come back to
 * mHandler and update the switch at showlist[selectFlage] before the adapter is refreshed. So
 * selectFlage, showlist and mySwitchs must stay consistent with one another whenever a reply or a
 * tap arrives.
 */
package com.dalbevex.weiaoswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchActivity extends Activity {

	/**
	 * Milliseconds passed to Vibrator.vibrate on every row-button tap.
	 */
	private static final long VIBRATE_DURATION = 70;
	private MenuView menuview;
	private ListView DeviceList;
	public SocketService socketservice;
	public DalbevexSwitchList mySwitchs;
	private SwtichListAdapter adapter;
	/**
	 * Row position of the selected switch, or -1 for none. Handler replies index showlist with it,
	 * so while it is -1 each reply throws inside its try block and is dropped.
	 */
	private int selectFlage;
	/**
	 * Set in onCreate and used as the Context for toasts, dialogs and intents started from the
	 * listeners and the handler.
	 */
	public static SwitchActivity instance = null;
	/**
	 * Device type taken from the launching intent; only switches whose getmType() equals it are
	 * listed.
	 */
	private int showType;
	/**
	 * Maps a row position to an index in mySwitchs. Only the first count-of-matching-switches
	 * entries are meaningful.
	 */
	private int[] showlist;

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity, which
	 * is the main thread. That lets the handler touch views. The SocketService receives it in
	 * onCreate and reports data through what 1 and 2, and the retry thread below posts 22.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries the raw bytes read from the socket. The buffer may hold several
			// commands, each ended by a terminator.
			if (msg.what == 1) {
				byte[] bytebuf = (byte[]) msg.obj;
				int start = 0;
				// Every byte of zero or below (zero or high-bit) becomes 'a' in the copy. Each
				// remaining byte then decodes to exactly one char, so string lengths equal byte
				// counts and the split below can index the untouched original buffer.
				byte[] bytebuf_temp = bytebuf.clone();
				int i;
				for (i = 0; i < bytebuf.length; i++) {
					if (bytebuf_temp[i] <= 0)
						bytebuf_temp[i] = (byte) 'a';
				}
				String readBuf = new String(bytebuf_temp);
				// The terminator depends on which address the socket is connected to: CR LF for
				// CommendList.IPADDRESS, otherwise a bare CR.
				String sep = socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
				String[] recmd = readBuf.split(sep);
				for (i = 0; i < recmd.length; i++) {
					// Takes each command's raw bytes from the original buffer, so binary fields
					// such as MACs keep their real values. Example: "okDE\r\nAN+ENY\r\n" with CR
					// LF gives pieces of 4 and 6 bytes, with start going 0, 6, 14.
					byte[] bytecmd = new byte[recmd[i].length()];
					System.arraycopy(bytebuf, start, bytecmd, 0,
							recmd[i].length());
					// Advances past the terminator the split used.
					start += recmd[i].length() + sep.length();
					// Any exception, for example from a missing selection or a frame that is too
					// short, only skips this one command.
					try {
						// The device asks for credentials; the reply is "okEN:" plus the selected
						// switch's cleaner serial and password, ended by CR LF.
						if (recmd[i].equals("okDE")) {
							byte[] data = ("okEN:"
									+ mySwitchs.getSwitch(
											showlist[selectFlage]).getCleaner()
											.getSerial()
									+ ":"
									+ mySwitchs.getSwitch(showlist[selectFlage])
											.getCleaner().getPSW() + "\r\n")
									.getBytes();
							socketservice.SocketSend(data);
						} else if (recmd[i].equals("AN+ENY")) {
							// Switches of light type 1 are not marked connected yet. Instead a
							// connect request is repeated until the switch reports connected,
							// which happens when an AN+CONNECT frame is handled below.
							if (mySwitchs.getSwitch(showlist[selectFlage])
									.getLightType() == 1) {
								// Runs off the main thread because of the sleep. It reads the
								// switch's connected flag that the handler sets.
								new Thread() {
									public void run() {
										// Up to 60 attempts, 2000 ms apart, gives about two
										// minutes. Each attempt sends okZB, the MAC, CONNECT and
										// CR LF as four separate writes.
										for (int i = 0; i < 60; i++) {
											try {
												if (mySwitchs
														.getSwitch(showlist[selectFlage])
														.isConnected())
													break;
												socketservice
														.SocketSend("okZB"
																.getBytes());
												socketservice
														.SocketSend(mySwitchs
																.getSwitch(showlist[selectFlage])
																.getMACAddress());
												socketservice
														.SocketSend("CONNECT"
																.getBytes());
												socketservice
														.SocketSend("\r\n"
																.getBytes());
												sleep(2000);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// Posted whether or not the loop succeeded. The what 22
										// branch reports failure only if the switch is still not
										// connected.
										Message msg = new Message();
										msg.what = 22;
										mHandler.sendMessage(msg);
									}
								}.start();
							} else {
								Toast.makeText(instance, "已连接设备！",
										Toast.LENGTH_SHORT).show();
								mySwitchs.getSwitch(showlist[selectFlage])
										.setConnected(true);
								adapter.notifyDataSetChanged();
							}
						} else if (recmd[i].equals("AN+EX")) {
							// AN+EX, AN+ENU and AN+ENN each end the session the same way: a toast
							// with the reason, the switch marked disconnected, the socket closed
							// and the list redrawn.
							Toast.makeText(instance, "设备已断开，请检查后重新登陆。",
									Toast.LENGTH_LONG).show();
							mySwitchs.getSwitch(showlist[selectFlage])
									.setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENU")) {
							Toast.makeText(instance, "所连接设备不存在。",
									Toast.LENGTH_LONG).show();
							mySwitchs.getSwitch(showlist[selectFlage])
									.setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENN")) {
							Toast.makeText(instance, "请检查密码是否正确。",
									Toast.LENGTH_LONG).show();
							mySwitchs.getSwitch(showlist[selectFlage])
									.setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else {
							byte[] mymac = null;
							// k is the last header index. Bytes 3 to 10 hold an 8-byte MAC, and
							// the payload text starts at index k + 1 = 11.
							int k = 10;
							if (bytecmd.length > 3) {
								mymac = new byte[8];
								System.arraycopy(bytecmd, 3, mymac, 0, 8);
							}
							// A frame is used only when it is longer than 11 bytes and its MAC
							// matches the selected switch over their common length. Frames for
							// other devices fall through without effect.
							if (mymac != null
									&& k < bytecmd.length
									&& isMAC(mymac, mySwitchs.getSwitch(
											showlist[selectFlage])
											.getMACAddress())) {
								// Decodes the raw bytes, not the 'a'-patched copy, so small
								// channel codes such as 0 or 8 survive into the string.
								String newcmd = new String(bytecmd, k + 1,
										bytecmd.length - k - 1);
								// A POWER frame reports one channel. First cleanState() is called,
								// then the byte right after "POWER" (index 5) is read. The value c
								// for channel c means on, and c + 8 means off. Example: 9 sets
								// channel 1 off. Any other value changes no channel.
								if (newcmd != null
										&& newcmd.startsWith("POWER")) {
									mySwitchs.getSwitch(
											showlist[selectFlage])
											.cleanState();
									byte cd0 = newcmd
											.getBytes()["POWER"
											.length()];
									if (cd0 == 0) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(0,
														true);
									} else if (cd0 == 8) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(0,
														false);
									}
									if (cd0 == 1) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(1,
														true);
									} else if (cd0 == 9) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(1,
														false);
									}
									if (cd0 == 2) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(2,
														true);
									} else if (cd0 == 10) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(2,
														false);
									}
									if (cd0 == 3) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(3,
														true);
									} else if (cd0 == 11) {
										mySwitchs
												.getSwitch(showlist[selectFlage]).setPower(3,
														false);
									}
									adapter.notifyDataSetChanged();
								} else if (newcmd != null
										&& newcmd
												.startsWith("AN+CONNECT")) {
									// AN+CONNECT is only acted on while the switch is not yet
									// connected, which ends the retry loop above. Repeated frames
									// after that are ignored.
									if (!mySwitchs.getSwitch(
											showlist[selectFlage])
											.isConnected()) {
										Toast.makeText(instance, "已连接设备！",
												Toast.LENGTH_SHORT).show();
										mySwitchs
												.getSwitch(showlist[selectFlage])
												.setConnected(true);
										// Four code bytes follow "AN+CONNECT" at indexes 10 to 13,
										// one per channel 0 to 3, with the same coding as POWER.
										// Example: codes 0, 9, 2, 11 mean channel 0 on, 1 off, 2
										// on, 3 off. A value that fits neither code leaves that
										// channel unchanged.
										byte cd0 = newcmd
												.getBytes()["AN+CONNECT"
												.length()];
										if (cd0 == 0) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															0, true);
										} else if (cd0 == 8) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															0, false);
										}
										byte cd1 = newcmd
												.getBytes()["AN+CONNECT"
												.length() + 1];
										if (cd1 == 1) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															1, true);
										} else if (cd1 == 9) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															1, false);
										}
										byte cd2 = newcmd
												.getBytes()["AN+CONNECT"
												.length() + 2];
										if (cd2 == 2) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															2, true);
										} else if (cd2 == 10) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															2, false);
										}
										byte cd3 = newcmd
												.getBytes()["AN+CONNECT"
												.length() + 3];
										if (cd3 == 3) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															3, true);
										} else if (cd3 == 11) {
											mySwitchs
													.getSwitch(showlist[selectFlage]).setPower(
															3, false);
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				// what 2 resends the same okEN credential line as the okDE branch, with failures
				// ignored.
				try {
					byte[] data = ("okEN:"
							+ mySwitchs.getSwitch(showlist[selectFlage])
									.getCleaner().getSerial()
							+ ":"
							+ mySwitchs.getSwitch(showlist[selectFlage])
									.getCleaner().getPSW() + "\r\n").getBytes();
					socketservice.SocketSend(data);
				} catch (Exception e) {
				}
			} else if (msg.what == 22) {
				// Posted by the retry thread. It ends the session only if the switch never
				// reported connected.
				try {
					if (!mySwitchs.getSwitch(showlist[selectFlage])
							.isConnected()) {
						Toast.makeText(instance, "未能成功连接到设备。",
								Toast.LENGTH_SHORT).show();
						mySwitchs.getSwitch(showlist[selectFlage])
								.setConnected(false);
						socketservice.SocketDisconnect();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controlerlist_layout);
		instance = this;
		Intent intent = getIntent();
		// Without a TYPE extra, lights are shown.
		if (intent != null) {
			showType = intent.getIntExtra("TYPE",
					GlobalVal.DEVICETYPE_LIGHT);
		}
		// finish() only schedules the close, so the setup below still runs after the relaunch
		// request.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			this.finish();
		}
		// Replies from the socket arrive as messages on mHandler.
		socketservice = new SocketService(mHandler);
		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		menuview.setTool(
				new int[] { R.drawable.add_icon, R.drawable.scan_icon },
				new String[] { "添加", "扫描" });
		ImageView titleimage = (ImageView) findViewById(R.id.cleanerimage);
		titleimage.setImageResource(R.drawable.titleimage_switch);
		DeviceList = (ListView) findViewById(R.id.listView1);
	}

	@Override
	protected void onResume() {
		// The same relaunch guard as onCreate, since this activity reads its device list from
		// MainActivity.instance.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			this.startActivity(LaunchIntent);
			this.finish();
		}
		// Returning to the screen clears any selection. getView then hides every edit panel, and
		// replies without a selection are dropped.
		selectFlage = -1;
		if (MainActivity.instance != null)
			loadDevicesView();
		super.onResume();
	}

	/**
	 * Compares only the first min(len1, len2) bytes; once one pair differs the result stays false.
	 * Two empty arrays, or one empty array, give true.
	 */
	private boolean isMAC(byte[] mac1, byte[] mac2) {
		boolean b = true;
		int count = (mac1.length > mac2.length) ? mac2.length : mac1.length;
		for (int i = 0; i < count; i++) {
			if (b && mac1[i] == mac2[i]) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		socketservice.SocketDisconnect();
		super.onDestroy();
	}

	/**
	 * Called from onResume and, through onResume, after a rename or delete. It rebuilds both
	 * showlist and a fresh adapter. If mySwitchs is null, the current adapter and showlist are
	 * kept.
	 */
	private void loadDevicesView() {
		MainActivity.instance.loadSwitch();
		mySwitchs = MainActivity.instance.mySwitchs;
		if (mySwitchs != null) {
			DalbevexSwitch[] switchs = mySwitchs.getSwitchs();
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// Sized for every switch, so positions past the matching count keep 0. Example: types
			// light, other, light with showType light give showlist 0, 2, 0 and two rows.
			showlist = new int[switchs.length];
			int index = 0;
			for (int i = 0; i < switchs.length; i++) {
				DalbevexSwitch c = switchs[i];
				if (c != null && c.getmType() == showType) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name", c.getName());
					data.add(item);
					showlist[index++] = i;
				}
			}
			adapter = new SwtichListAdapter(this, data,
					R.layout.switchitem, new String[] { "Name" },
					new int[] { R.id.item_name });
			DeviceList.setAdapter(adapter);
		}
	}

	// 点击事件
	private View.OnClickListener toolBarClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The tag on the pressed tool view selects the action. Any other tag only hides the
			// menu.
			menuview.setShow(false);
			switch ((Integer) arg0.getTag()) {
			case 1:
				Intent intent1 = new Intent(instance, CaptureActivity.class);
				startActivity(intent1);
				break;
			case 2:
				// Adding a child requires at least one cleaner already known to MainActivity;
				// otherwise the user is told to configure or scan first.
				if (MainActivity.instance == null
						|| MainActivity.instance.myCleaners == null
						|| MainActivity.instance.myCleaners.getCleaners() == null
						|| MainActivity.instance.myCleaners
								.getCleaners().length < 1) {
					Toast.makeText(instance, "请先配置或扫描二维码添加。",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent2 = new Intent(instance,
							AddChildActivity.class);
					startActivity(intent2);
				}
				break;
			}
		}
	};

	/**
	 * Shared listener for every row control. Each control carries a ButtonFlage whose position is
	 * a row index, turned into a switch through showlist.
	 */
	private View.OnClickListener UserListItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ButtonFlage bf = (ButtonFlage) arg0.getTag();
			DalbevexSwitch currentSwitch = mySwitchs.getSwitch(showlist[bf.position]);
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
			// Codes 65 to 69 are the first button of channels 0 to 4, and 73 to 77 the second.
			// (type - 65) % 8 is the channel and (type - 65) / 8 + 1 is state 1 or 2. Example: 74
			// gives 9, so channel 1 with state 2, and 9 is sent as the channel byte. That is the
			// same channel-plus-8 coding as POWER replies use for off.
			if (bf.type >= 65) {
				currentSwitch.setState((bf.type - 65) % 8, (byte) ((bf.type - 65) / 8 + 1));
				sendCommend(currentSwitch.getMACAddress(), (byte) (bf.type - 65), (byte) 0);
				adapter.notifyDataSetChanged();
			} else {
				// Codes 60 to 64 match no case here, so those taps only vibrate.
				switch (bf.type) {
				case 1:
					// The name listener has already toggled selectFlage before delegating here. A
					// new selection reconnects the socket from scratch, while a deselection just
					// closes it.
					if (selectFlage >= 0) {
						socketservice.SocketDisconnect();
						socketservice.SocketConnect();
					} else {
						socketservice.SocketDisconnect();
					}
					break;
				case 2:
					final EditText m_name = new EditText(instance);
					m_name.setSingleLine();
					m_name.setHint(currentSwitch.getName());
					AlertDialog.Builder dialog2 = new AlertDialog.Builder(
							instance);
					dialog2.setTitle("修改名字");
					dialog2.setMessage("请输入名字");
					dialog2.setView(m_name);
					dialog2.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Empty input is ignored. A name is saved with changeName(-1,
									// name), then the whole list is persisted and rebuilt.
									if (m_name.getText().toString().length() > 0) {
										if (mySwitchs == null)
											mySwitchs = new DalbevexSwitchList();
										String tname = m_name.getText()
												.toString();
										currentSwitch.changeName(-1, tname);
										SPControl.saveClass(instance,
												mySwitchs, SPControl.SAVETYPE_SWITCH);
										Toast.makeText(instance, "重命名成功。",
												Toast.LENGTH_LONG).show();
										onResume();
									}
								}
							});
					dialog2.setNegativeButton("取消", null);
					dialog2.create().show();
					break;
				case 3:
					Intent intent = new Intent(instance,
							SwitchInfoActivity.class);
					intent.putExtra("Switch", currentSwitch);
					startActivity(intent);
					break;
				case 4:
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							instance);
					dialog.setTitle("提示");
					dialog.setMessage("是否删除遥控器："
							+ currentSwitch.getName() + ".");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The removal is written through SPControl before onResume
									// rebuilds showlist. Until then, rows still index the old
									// list.
									mySwitchs.removeSwitch(currentSwitch);
									SPControl.saveClass(instance,
											mySwitchs, SPControl.SAVETYPE_SWITCH);
									onResume();
								}
							});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
					break;
				// Opens the child editor on page 2 for this switch, passing its MAC and its
				// cleaner's serial.
				case 5:
					Intent childIntent = new Intent(MainActivity.instance,
							AddChildActivity.class);
					childIntent
							.putExtra("ViewPager", 2);
					childIntent.putExtra("MAC",
							currentSwitch.getMACAddress());
					childIntent.putExtra("Center", currentSwitch
							.getCleaner().getSerial());
					startActivity(childIntent);
					break;
				}
			}
		}
	};

	/**
	 * Builds one channel command for a device. It does nothing when mac is null, and mac must hold
	 * at least 8 bytes.
	 */
	public void sendCommend(byte[] mac, byte channnel, byte pow) {
		// 13 bytes are exactly 8 MAC bytes followed by the 5 bytes of "POWER".
		byte[] mmac = new byte[13];
		if (mac != null) {
			System.arraycopy(mac, 0, mmac, 0, 8);
			System.arraycopy("POWER".getBytes(), 0, mmac, 8,
					"POWER".length());
			// Only the MAC-plus-POWER body is escaped. The channel byte and CR LF in td are
			// appended unescaped.
			byte[] tempmac = changeData(mmac);
			byte[] td = { channnel, 0x0D, 0x0A };
			// MACs starting 0x80 0 0 0 0 get the okLF prefix; every other MAC gets okZB.
			if (mac[0] == (byte) 0x80 && mac[1] == 0 && mac[2] == 0
					&& mac[3] == 0 && mac[4] == 0) {
				socketservice.SocketSend(CommendList.addData(
						"okLF".getBytes(), tempmac, td));
			} else {
				socketservice.SocketSend(CommendList.addData(
						"okZB".getBytes(), tempmac, td));
			}
		}
	}

	/**
	 * Returns a copy in which each '+' or '\n' byte is preceded by '~', so those bytes cannot be
	 * read as framing. The input is not changed.
	 */
	private byte[] changeData(byte[] data) {
		byte[] tempdata2 = data.clone();
		byte[] tempdata3;
		int tempindex = 0;

		// tempindex is the current byte's position in the growing copy. It advances once per
		// source byte and once more per inserted '~'. Example: A + B: at k = 1 the '~' goes in at
		// 1, tempindex becomes 3, and the result is A ~ + B with length 4.
		for (int k = 0; k < data.length; k++) {
			if (data[k] == '+' || data[k] == '\n') {
				tempdata3 = new byte[tempdata2.length + 1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex] = (byte) '~';
				System.arraycopy(tempdata2, tempindex, tempdata3, tempindex + 1,
						tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();
				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}

	/**
	 * Tag object for row controls: type selects the action in UserListItemClick, and position is
	 * the row, not the index in mySwitchs.
	 */
	private class ButtonFlage {
		public int type;
		public int position;

		ButtonFlage(int ty, int pos) {
			type = ty;
			position = pos;
		}
	}

	public class SwtichListAdapter extends SimpleAdapter {

		public SwtichListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Rows are recycled through convertView, so each call must reset visibility and retag
		 * every control for this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final int currentPos = position;
			DalbevexSwitch currentSwitch = mySwitchs.getSwitch(showlist[position]);
			RelativeLayout editView = (RelativeLayout) view
					.findViewById(R.id.edit_rootview);
			ImageButton ib = (ImageButton) view.findViewById(R.id.item_edit);
			RelativeLayout cv = (RelativeLayout) view
					.findViewById(R.id.connectingview);
			// The selected row shows its edit panel instead of the edit button, plus a connecting
			// overlay until the switch reports connected.
			if (selectFlage == position) {
				editView.setVisibility(View.VISIBLE);
				ib.setVisibility(View.GONE);
				if (mySwitchs.getSwitch(showlist[selectFlage]).isConnected())
					cv.setVisibility(View.GONE);
				else
					cv.setVisibility(View.VISIBLE);
			} else if (editView.getVisibility() == View.VISIBLE) {
				// Only a recycled view that still shows an edit panel needs resetting. A fresh
				// view keeps its layout defaults.
				editView.setVisibility(View.GONE);
				ib.setVisibility(View.VISIBLE);
				cv.setVisibility(View.GONE);
			}
			TextView it = (TextView) view.findViewById(R.id.item_name);
			it.setTag(new ButtonFlage(1, position));
			// Clears the connected flag of the previous selection before toggling, so reselecting
			// a switch always starts unconnected. Tapping the selected row deselects it.
			it.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (selectFlage >= 0)
						mySwitchs.getSwitch(showlist[selectFlage]).setConnected(
								false);
					if (selectFlage == currentPos)
						selectFlage = -1;
					else
						selectFlage = currentPos;
					adapter.notifyDataSetChanged();
					// Runs after selectFlage changes, so type 1 in UserListItemClick sees the new
					// selection.
					UserListItemClick.onClick(arg0);
				}
			});
			TextView tv = (TextView) view.findViewById(R.id.connect_edit);
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);

			ImageView head = (ImageView) view.findViewById(R.id.connect_img);
			head.setTag(new ButtonFlage(5, position));
			head.setOnClickListener(UserListItemClick);

			ImageView modify = (ImageView) view.findViewById(R.id.modify_img);
			modify.setTag(new ButtonFlage(2, position));
			modify.setOnClickListener(UserListItemClick);

			ImageView info = (ImageView) view.findViewById(R.id.info_img);
			info.setTag(new ButtonFlage(3, position));
			info.setOnClickListener(UserListItemClick);

			ImageView del = (ImageView) view.findViewById(R.id.delete_img);
			del.setTag(new ButtonFlage(4, position));
			del.setOnClickListener(UserListItemClick);

			// Channel blocks 1 to 5 repeat one pattern for channel indexes 0 to 4. Their tags are
			// 65 + i and 73 + i for the two state buttons and 60 + i for the label.
			RelativeLayout channel_root = (RelativeLayout) view
					.findViewById(R.id.channel1_root);
			ImageView channel = (ImageView) view.findViewById(R.id.channel1_img);
			channel.setTag(new ButtonFlage(65, position));
			channel.setOnClickListener(UserListItemClick);
			ImageView channel_1 = (ImageView) view
					.findViewById(R.id.channel1_img1);
			channel_1.setTag(new ButtonFlage(73, position));
			channel_1.setOnClickListener(UserListItemClick);
			TextView channel_text = (TextView) view
					.findViewById(R.id.channel1_edit);
			channel_text.setTag(new ButtonFlage(60, position));
			channel_text.setOnClickListener(UserListItemClick);
			TextView channel_info = (TextView) view
					.findViewById(R.id.channel1_info);
			// State 1 highlights the first button and state 2 the second. Any other state
			// highlights neither.
			try {
				if (currentSwitch.getState(0) == 1) {
					channel.setImageResource(R.drawable.light_press);
					channel_1.setImageResource(R.drawable.light_normal);
				} else if (currentSwitch.getState(0) == 2) {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_press);
				} else {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_normal);
				}
				// Only light type 1 has its on or off state tracked from device replies. Other
				// types show that the state could not be read.
				if (currentSwitch.getLightType() == 1) {
					if (currentSwitch.getPower(0)) {
						channel_info.setText("当前状态：开");
					} else {
						channel_info.setText("当前状态：关");
					}
				} else {
					channel_info.setText("未能获取设备当前状态。");
				}
				channel_root.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// Any exception while reading this channel hides its whole block instead of
				// failing the row.
				channel_root.setVisibility(View.GONE);
			}

			channel_root = (RelativeLayout) view.findViewById(R.id.channel2_root);
			channel = (ImageView) view.findViewById(R.id.channel2_img);
			channel.setTag(new ButtonFlage(66, position));
			channel.setOnClickListener(UserListItemClick);
			channel_1 = (ImageView) view.findViewById(R.id.channel2_img1);
			channel_1.setTag(new ButtonFlage(74, position));
			channel_1.setOnClickListener(UserListItemClick);
			channel_text = (TextView) view.findViewById(R.id.channel2_edit);
			channel_text.setTag(new ButtonFlage(61, position));
			channel_text.setOnClickListener(UserListItemClick);
			channel_info = (TextView) view.findViewById(R.id.channel2_info);
			try {
				if (currentSwitch.getState(1) == 1) {
					channel.setImageResource(R.drawable.light_press);
					channel_1.setImageResource(R.drawable.light_normal);
				} else if (currentSwitch.getState(1) == 2) {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_press);
				} else {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_normal);
				}
				if (currentSwitch.getLightType() == 1) {
					if (currentSwitch.getPower(1)) {
						channel_info.setText("当前状态：开");
					} else {
						channel_info.setText("当前状态：关");
					}
				} else {
					channel_info.setText("未能获取设备当前状态。");
				}
				channel_root.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				channel_root.setVisibility(View.GONE);
			}

			channel_root = (RelativeLayout) view.findViewById(R.id.channel3_root);
			channel = (ImageView) view.findViewById(R.id.channel3_img);
			channel.setTag(new ButtonFlage(67, position));
			channel.setOnClickListener(UserListItemClick);
			channel_1 = (ImageView) view.findViewById(R.id.channel3_img1);
			channel_1.setTag(new ButtonFlage(75, position));
			channel_1.setOnClickListener(UserListItemClick);
			channel_text = (TextView) view.findViewById(R.id.channel3_edit);
			channel_text.setTag(new ButtonFlage(62, position));
			channel_text.setOnClickListener(UserListItemClick);
			try {
				if (currentSwitch.getState(2) == 1) {
					channel.setImageResource(R.drawable.light_press);
					channel_1.setImageResource(R.drawable.light_normal);
				} else if (currentSwitch.getState(2) == 2) {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_press);
				} else {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_normal);
				}
				channel_info = (TextView) view.findViewById(R.id.channel3_info);
				if (currentSwitch.getLightType() == 1) {
					if (currentSwitch.getPower(2)) {
						channel_info.setText("当前状态：开");
					} else {
						channel_info.setText("当前状态：关");
					}
				} else {
					channel_info.setText("未能获取设备当前状态。");
				}
				channel_root.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				channel_root.setVisibility(View.GONE);
			}

			channel_root = (RelativeLayout) view.findViewById(R.id.channel4_root);
			channel = (ImageView) view.findViewById(R.id.channel4_img);
			channel.setTag(new ButtonFlage(68, position));
			channel.setOnClickListener(UserListItemClick);
			channel_1 = (ImageView) view.findViewById(R.id.channel4_img1);
			channel_1.setTag(new ButtonFlage(76, position));
			channel_1.setOnClickListener(UserListItemClick);
			channel_text = (TextView) view.findViewById(R.id.channel4_edit);
			channel_text.setTag(new ButtonFlage(63, position));
			channel_text.setOnClickListener(UserListItemClick);
			channel_info = (TextView) view.findViewById(R.id.channel4_info);
			try {
				if (currentSwitch.getState(3) == 1) {
					channel.setImageResource(R.drawable.light_press);
					channel_1.setImageResource(R.drawable.light_normal);
				} else if (currentSwitch.getState(3) == 2) {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_press);
				} else {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_normal);
				}
				if (currentSwitch.getLightType() == 1) {
					if (currentSwitch.getPower(3)) {
						channel_info.setText("当前状态：开");
					} else {
						channel_info.setText("当前状态：关");
					}
				} else {
					channel_info.setText("未能获取设备当前状态。");
				}
				channel_root.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				channel_root.setVisibility(View.GONE);
			}

			channel_root = (RelativeLayout) view.findViewById(R.id.channel5_root);
			channel = (ImageView) view.findViewById(R.id.channel5_img);
			channel.setTag(new ButtonFlage(69, position));
			channel.setOnClickListener(UserListItemClick);
			channel_1 = (ImageView) view.findViewById(R.id.channel5_img1);
			channel_1.setTag(new ButtonFlage(77, position));
			channel_1.setOnClickListener(UserListItemClick);
			channel_text = (TextView) view.findViewById(R.id.channel5_edit);
			channel_text.setTag(new ButtonFlage(64, position));
			channel_text.setOnClickListener(UserListItemClick);

			channel_info = (TextView) view.findViewById(R.id.channel5_info);
			try {
				if (currentSwitch.getState(4) == 1) {
					channel.setImageResource(R.drawable.light_press);
					channel_1.setImageResource(R.drawable.light_normal);
				} else if (currentSwitch.getState(4) == 2) {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_press);
				} else {
					channel.setImageResource(R.drawable.light_normal);
					channel_1.setImageResource(R.drawable.light_normal);
				}
				if (currentSwitch.getLightType() == 1) {
					if (currentSwitch.getPower(4)) {
						channel_info.setText("当前状态：开");
					} else {
						channel_info.setText("当前状态：关");
					}
				} else {
					channel_info.setText("未能获取设备当前状态。");
				}
				channel_root.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				channel_root.setVisibility(View.GONE);
			}
			// The returned view holds fresh tags, so every listener acts on this row's current
			// position.
			return view;
		}
	}
}
