/*
 * Shows the stored windows in a list and controls the selected one over a socket connection.
 * loadDevicesView reads the list from MainActivity.instance and binds the names through
 * WindowListAdapter. Its getView tags every row control with a ButtonFlage of (type, position), so
 * the single UserListItemClick listener can dispatch on type. selectFlage holds the expanded row,
 * or -1 for none, and is also the index mHandler uses for every socket reply. mHandler answers the
 * login handshake, polls for a connection and updates the connected and open state, and every
 * change is redrawn through adapter.notifyDataSetChanged().
 */
package com.dalbevex.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowActivity extends Activity {
	private ListView DeviceList;
	private WindowListAdapter adapter;
	/**
	 * Replaced from MainActivity.instance on each loadDevicesView; adapter positions and
	 * selectFlage index into it.
	 */
	public DalbevexWindowList myWindows;
	public SocketService socketservice;
	/**
	 * Index of the expanded row, or -1 when none; reset on every onResume and read by mHandler to
	 * pick which window a socket reply belongs to.
	 */
	private int selectFlage;
	/**
	 * Static reference set in onCreate, used as the Context for dialogs, toasts, intents and
	 * animations inside the listeners.
	 */
	public static WindowActivity instance;
	private MenuView menuview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.controlerlist_layout);
		instance = this;
		// Without a live MainActivity there is no window list to read, so the app is started again
		// through its launch intent and this screen finishes.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
		}

		// The socket service reports received data and events to mHandler; it is disconnected in
		// onDestroy.
		socketservice = new SocketService(mHandler);

		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		// Icons and labels are paired by index; toolBarClick dispatches on the Integer tag each
		// tool view carries.
		menuview.setTool(new int[] { R.drawable.add_icon, R.drawable.scan_icon },
				new String[] { "添加", "扫描"});

		((ImageView) findViewById(R.id.cleanerimage))
				.setImageResource(R.drawable.titleimage_window);
		DeviceList = (ListView) findViewById(R.id.listView1);
	}

	@Override
	protected void onResume() {
		// Same relaunch guard as onCreate, but it returns early so loadDevicesView never reads a
		// null MainActivity.instance.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
			super.onResume();
			return;
		}
		// Each resume collapses all rows and rebuilds the adapter, which is why the rename and
		// delete dialogs call onResume() to refresh the list.
		selectFlage = -1;
		loadDevicesView();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		socketservice.SocketDisconnect();
		super.onDestroy();
	}

	/**
	 * Asks MainActivity to reload its windows, then builds one map per non-null window with its
	 * name under "Name", which SimpleAdapter binds to R.id.item_name. When the list is null, any
	 * earlier adapter stays on screen.
	 */
	private void loadDevicesView() {
		MainActivity.instance.loadWindow();
		myWindows = MainActivity.instance.myWindows;
		List<HashMap<String, Object>> data;
		if (myWindows != null) {
			DalbevexWindow[] windows = myWindows.getWindows();
			data = new ArrayList<HashMap<String, Object>>();

			for (DalbevexWindow c : windows) {
				if (c != null) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name", c.getName());
					data.add(item);
				}
			}

			adapter = new WindowListAdapter(this, data,
					R.layout.windowitem, new String[] { "Name" },
					new int[] { R.id.item_name });
			DeviceList.setAdapter(adapter);
		}
	}

	/**
	 * SimpleAdapter binds only the name; this subclass also wires each row's buttons, shows the
	 * selected row's edit panel and animates the window image for its open or closed state.
	 */
	public class WindowListAdapter extends SimpleAdapter {

		public WindowListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so every tag and visibility is set again on each call rather than
			// once.
			View view = super.getView(position, convertView, parent);
			final int currentPos = position;
			DalbevexWindow currentWindow = myWindows.getWindow(position);

			RelativeLayout editView = (RelativeLayout) view
					.findViewById(R.id.edit_view);
			ImageButton ib = (ImageButton) view.findViewById(R.id.item_edit);
			RelativeLayout cv = (RelativeLayout) view
					.findViewById(R.id.connectingview);
			TextView tv = (TextView) view
					.findViewById(R.id.connect_edit);
			// The connect text and the connect image both carry type 5, which opens
			// AddChildActivity for this window.
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);

			ImageView connectBtn = (ImageView) view
					.findViewById(R.id.connect_img);
			connectBtn.setTag(new ButtonFlage(5, position));
			connectBtn.setOnClickListener(UserListItemClick);

			ImageView modifyBtn = (ImageView) view.findViewById(R.id.modify_img);
			modifyBtn.setTag(new ButtonFlage(2, position));
			modifyBtn.setOnClickListener(UserListItemClick);

			ImageView shareBtn = (ImageView) view.findViewById(R.id.info_img);
			shareBtn.setTag(new ButtonFlage(3, position));
			shareBtn.setOnClickListener(UserListItemClick);

			ImageView deleteBtn = (ImageView) view.findViewById(R.id.delete_img);
			deleteBtn.setTag(new ButtonFlage(4, position));
			deleteBtn.setOnClickListener(UserListItemClick);

			ImageView windowtop = (ImageView) view.findViewById(R.id.ImageView01);
			// Type 66 is at or above 65, so a tap here sends a POWER command instead of going
			// through the switch.
			windowtop.setTag(new ButtonFlage(66, position));
			windowtop.setOnClickListener(UserListItemClick);

			TextView windowstate_text = (TextView) view
					.findViewById(R.id.textView1);

			// The selected row shows its edit panel in place of the edit button, and the
			// connecting view stays visible until the window reports connected.
			if (selectFlage == position) {
				editView.setVisibility(View.VISIBLE);
				ib.setVisibility(View.GONE);
				if (myWindows.getWindow(selectFlage).isConnected()) {
					cv.setVisibility(View.GONE);
				} else {
					cv.setVisibility(View.VISIBLE);
				}
			} else {
				// A recycled view may still be expanded from an earlier position, so it is
				// collapsed here and its status text is reset.
				if (editView.getVisibility() == View.VISIBLE) {
					editView.setVisibility(View.GONE);
					ib.setVisibility(View.VISIBLE);
					cv.setVisibility(View.GONE);
					windowstate_text.setText("未连接");
				}
			}

			TextView itemName = (TextView) view.findViewById(R.id.item_name);
			itemName.setTag(new ButtonFlage(1, position));
			itemName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Leaving the old selection marks that window disconnected. Tapping the same
					// row again clears the selection, and any other row becomes selected. The
					// shared listener then runs with this view's type 1 tag, so the socket
					// reconnects or disconnects to match.
					if (selectFlage >= 0) {
						myWindows.getWindow(selectFlage).setConnected(false);
					}
					if (selectFlage == currentPos) {
						selectFlage = -1;
					} else {
						selectFlage = currentPos;
					}

					adapter.notifyDataSetChanged();
					UserListItemClick.onClick(arg0);
				}
			});

			Animation openWindow;
			ImageView windowright = (ImageView) view
					.findViewById(R.id.ImageView02);
			// The right image's tag remembers the last animation played ("1" open, "0" closed), so
			// each state change animates once and later redraws only show the settled text. For
			// example, when isOpen turns true while the tag is "0", the open animation starts and
			// the tag becomes "1". The redraw at animation end then shows "窗户已打开".
			if (currentWindow.isConnected())
				if (currentWindow.isOpen()) {
					if ("1".equals(windowright.getTag())) {
						windowstate_text.setText("窗户已打开");
					} else {
						openWindow = AnimationUtils.loadAnimation(instance,
								R.anim.windowopen);
						openWindow
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}

									@Override
									public void onAnimationEnd(Animation arg0) {
										adapter.notifyDataSetChanged();
									}
								});
						// setFillAfter keeps the image at its final animated position after the
						// animation ends.
						openWindow.setFillAfter(true);
						windowright.startAnimation(openWindow);
						windowstate_text.setText("正在打开");
						windowright.setTag("1");
					}
				} else {
					if ("0".equals(windowright.getTag())) {
						windowstate_text.setText("窗户已关闭");
					} else {
						Animation closeWindow = AnimationUtils.loadAnimation(
								instance, R.anim.windowclose);
						closeWindow
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}

									@Override
									public void onAnimationEnd(Animation arg0) {
										adapter.notifyDataSetChanged();
									}
								});
						closeWindow.setFillAfter(true);
						windowright.startAnimation(closeWindow);
						windowright.setTag("0");
						windowstate_text.setText("正在关闭");
					}
				}
			return view;
		}

	}

	/**
	 * Tag attached to row controls: type selects the action in UserListItemClick, and position is
	 * the row index into myWindows.
	 */
	private class ButtonFlage {
		public int type;
		public int position;

		ButtonFlage(int ty, int pos) {
			type = ty;
			position = pos;
		}
	}

	/**
	 * Single listener for every row control; it reads the ButtonFlage tag and looks up the window
	 * by position.
	 */
	private View.OnClickListener UserListItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			final ButtonFlage bf = (ButtonFlage) arg0.getTag();
			final DalbevexWindow currentWindow = myWindows.getWindow(bf.position);

			// Types 65 and above go to sendCommend with a last byte of 8 when the window is open
			// and 0 when it is closed. The POWER reply handled in mHandler maps 8 to closed and 0
			// to open, so an open window that sends 8 and gets 8 back ends up closed.
			if (bf.type >= 65) {
				sendCommend(currentWindow.getMACAddress(), (byte) bf.type,
						(byte) (currentWindow.isOpen() ? 8 : 0));
			} else {

				switch (bf.type) {

				// The name tap has already updated selectFlage before this runs: with a selection
				// a fresh connection is opened, with none the socket is only closed.
				case 1:
					if (selectFlage >= 0) {
						socketservice.SocketDisconnect();
						socketservice.SocketConnect();
					} else {
						socketservice.SocketDisconnect();
					}
					break;
				case 2: {
					final EditText m_name = new EditText(instance);
					m_name.setSingleLine();
					// The current name is only a hint, so the field starts empty.
					m_name.setHint(currentWindow.getName());
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
					dialog.setTitle("修改名字");
					dialog.setMessage("请输入名字");
					dialog.setView(m_name);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// An empty entry changes nothing. After a rename the whole
									// list is saved under SAVETYPE_WINDOW and onResume rebuilds
									// the rows.
									if (m_name.getText().toString().length() > 0) {
										if (myWindows == null) {
											myWindows = new DalbevexWindowList();
										}
										String tname = m_name.getText()
												.toString();
										currentWindow.changeName(tname);

										SPControl
												.saveClass(
														instance,
														myWindows,
														SPControl.SAVETYPE_WINDOW);
										Toast.makeText(instance, "重命名成功。",
												Toast.LENGTH_LONG).show();
										onResume();
									}
								}
							});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
					break;
				}
				case 3: {
					Intent intent = new Intent(instance, WindowhInfoActivity.class);
					// The window is sent as a Serializable extra that WindowhInfoActivity reads
					// back under the same "Window" key.
					intent.putExtra("Window", currentWindow);
					startActivity(intent);
					break;
				}
				case 4: {
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
					dialog.setTitle("提示");
					dialog.setMessage("是否删除遥控器：" + currentWindow.getName()
							+ ".");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Removal, saving and the onResume refresh happen only on
									// confirm; cancel just closes the dialog.
									myWindows.removeWindow(currentWindow);
									SPControl.saveClass(instance, myWindows,
											SPControl.SAVETYPE_WINDOW);
									onResume();
								}
							});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
					break;
				}
				case 5: {
					Intent childIntent = new Intent(MainActivity.instance,
							AddChildActivity.class);
					// Passes page index 2, the window's MAC and its cleaner's serial to
					// AddChildActivity.
					childIntent.putExtra("ViewPager", 2);
					childIntent.putExtra("MAC",
							currentWindow.getMACAddress());
					childIntent.putExtra("Center", currentWindow.getCleaner()
							.getSerial());
					startActivity(childIntent);
					break;
				}
				default:
					break;
				}
			}

		}
	};

	/**
	 * Builds a 13-byte block from the first 8 MAC bytes followed by the 5 bytes of "POWER",
	 * escapes it with changeData, and sends "okZB", that block and the trailer joined by
	 * CommendList.addData. Nothing is sent when mac is null, and a mac shorter than 8 bytes makes
	 * arraycopy throw.
	 */
	public void sendCommend(byte[] mac, byte channnel, byte pow) {

		byte[] mmac = new byte[13];
		byte[] tempmac;
		if (mac != null) {

			System.arraycopy(mac, 0, mmac, 0, 8);
			System.arraycopy("POWER".getBytes(), 0, mmac, 8, "POWER".length());
			tempmac = changeData(mmac);

			// 13 and 10 are carriage return and line feed, which end the command line.
			byte[] td = { pow, 13, 10 };
			socketservice.SocketSend(CommendList.addData("okZB".getBytes(),
					tempmac, td));
		}
	}

	// Escapes '+' and '\n' bytes by inserting a '~' before each of them
	private byte[] changeData(byte[] data) {
		// tempindex tracks the same byte's position in the growing copy and advances twice past
		// each escaped byte, to step over the inserted '~'. For example, with {'A','+','B'} at k=1
		// the copy becomes {'A','~','+','B'} and tempindex moves from 1 to 3, where 'B' now sits.
		int tempindex = 0;
		byte[] tempdata2 = data.clone();
		for (int k = 0; k < data.length; ++k) {
			if (data[k] == '+' || data[k] == '\n') {
				byte[] tempdata3 = new byte[tempdata2.length + 1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex] = '~';
				System.arraycopy(tempdata2, tempindex, tempdata3,
						tempindex + 1, tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();
				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}

	/**
	 * Created with the activity's thread looper. It handles what 1 (received bytes), what 2 (send
	 * the login line) and what 22 (posted when the connect poller stops).
	 */
	public Handler mHandler = new Handler() {// 创建消息处理器对象

		@Override
		public void handleMessage(Message msg) {
			// 处理UI变化
			super.handleMessage(msg);

			if (msg.what == 1) {// 读取缓存
				byte[] bytebuf = (byte[]) msg.obj;

				int start = 0;
				byte[] bytebuf_temp = bytebuf.clone();
				int i;
				// Zero bytes and bytes with the high bit set become 'a' only in the copy used for
				// splitting. That keeps one char per byte, so the split lengths stay valid offsets
				// into the raw buffer.
				for (i = 0; i < bytebuf.length; i++) {
					if (bytebuf_temp[i] <= 0) {
						bytebuf_temp[i] = 'a';
					}
				}
				String readBuf = new String(bytebuf_temp);
				// Lines end with \r\n when the socket's IP equals CommendList.IPADDRESS, and with
				// \r otherwise.
				String sep = socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
				String[] recmd = readBuf.split(sep);

				for (i = 0; i < recmd.length; i++) {
					byte[] bytecmd = new byte[recmd[i].length()];

					// Each part is copied from the raw bytes so binary payload values survive, and
					// start advances by the part length plus the separator. For example, in
					// "okDE\r\nX" with "\r\n", the first part is bytes 0-3 and start becomes 6.
					System.arraycopy(bytebuf, start, bytecmd, 0,
							recmd[i].length());

					start += recmd[i].length() + sep.length();
					try {
						// okDE asks for login, answered with okEN:serial:password of the selected
						// window's cleaner.
						if (recmd[i].equals("okDE")) {

							byte[] data = ("okEN:"
									+ myWindows.getWindow(selectFlage)
											.getCleaner().getSerial() + ":"
									+ myWindows.getWindow(selectFlage)
											.getCleaner().getPSW() + "\r\n")
									.getBytes();

							socketservice.SocketSend(data);
						} else if (recmd[i].equals("AN+ENY")) {
							// Sends an okZB CONNECT command every 2 seconds until the window
							// reports connected or 60 tries pass, then posts what 22 so the main
							// thread can report a failure.
							new Thread() {

								@Override
								public void run() {
									int i = 0;
									while (true) {
										try {
											if (i >= 60
													|| myWindows
															.getWindow(selectFlage)
															.isConnected()) {
												break;
											}
											socketservice.SocketSend(CommendList
													.addData("okZB"
															.getBytes(),
															myWindows
																	.getWindow(
																			selectFlage)
																	.getMACAddress(),
															"CONNECT"
																	.getBytes(),
															"\r\n".getBytes()));
											sleep(2000);
										} catch (Exception e) {
											e.printStackTrace();
										}
										i++;
									}
									Message msg = new Message();
									msg.what = 22;
									mHandler.sendMessage(msg);
								}

							}.start();
						} else if (recmd[i].equals("AN+EX")) {
							// AN+EX, AN+ENU and AN+ENN each show their message, mark the window
							// disconnected and drop the socket.
							Toast.makeText(instance, "设备已断开，请检查后重新登陆。",
									Toast.LENGTH_LONG).show();
							myWindows.getWindow(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENU")) {
							Toast.makeText(instance, "所连接设备不存在。",
									Toast.LENGTH_LONG).show();
							myWindows.getWindow(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENN")) {
							Toast.makeText(instance, "请检查密码是否正确。",
									Toast.LENGTH_LONG).show();
							myWindows.getWindow(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else {

							// Any other line is read as a device reply: bytes 3 to 10 are compared
							// with the selected window's MAC, and the payload starts at byte 11. A
							// line of 9 to 11 bytes has a MAC but no payload and is ignored.
							byte[] mymac = null;
							int k = 10;
							if (bytecmd.length > 8) {
								mymac = new byte[8];
								System.arraycopy(bytecmd, 3, mymac, 0, 8);
							}
							if (mymac != null
									&& k < bytecmd.length
									&& isMAC(
											mymac,
											myWindows.getWindow(selectFlage)
													.getMACAddress())) {
								String newcmd = new String(bytecmd, k + 1,
										bytecmd.length - k - 1);

								if (newcmd != null
										&& newcmd.startsWith("POWER")) {

									// The byte right after "POWER" sets the state: 0 means open, 8
									// means closed, and any other value leaves it unchanged.
									byte cd = newcmd.getBytes()["POWER".length()];
									if (cd == 0) {
										myWindows.getWindow(selectFlage)
												.setOpen(true);
									} else if (cd == 8) {
										myWindows.getWindow(selectFlage)
												.setOpen(false);
									}
									adapter.notifyDataSetChanged();
								} else if (newcmd != null
										&& newcmd.startsWith("AN+CONNECT")
										&& !myWindows.getWindow(selectFlage)
												.isConnected()) {
									// Only an AN+CONNECT that arrives while the window is
									// disconnected counts; it also ends the poll loop. The byte
									// after it sets the open state the same way as POWER.
									Toast.makeText(instance, "已连接设备！",
											Toast.LENGTH_SHORT).show();
									myWindows.getWindow(selectFlage)
											.setConnected(true);

									byte cd = newcmd.getBytes()["AN+CONNECT".length()];
									if (cd == 0) {
										myWindows.getWindow(selectFlage)
												.setOpen(true);
									} else if (cd == 8) {
										myWindows.getWindow(selectFlage)
												.setOpen(false);
									}
									adapter.notifyDataSetChanged();

								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {

				try {

					// Sends the same login line as okDE; any exception is swallowed.
					byte[] data = ("okEN:"
							+ myWindows.getWindow(selectFlage).getCleaner()
									.getSerial()
							+ ":"
							+ myWindows.getWindow(selectFlage).getCleaner()
									.getPSW() + "\r\n").getBytes();
					socketservice.SocketSend(data);
				} catch (Exception e) {
				}
			} else if (msg.what == 22) {
				try {
					// Reached when the poller ends; only a window that is still disconnected
					// triggers the failure message and the socket disconnect.
					if (!myWindows.getWindow(selectFlage).isConnected()) {
						Toast.makeText(instance, "未能成功连接到设备。", Toast.LENGTH_SHORT)
								.show();
						myWindows.getWindow(selectFlage).setConnected(false);
						socketservice.SocketDisconnect();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}

		}
	};

	/**
	 * Compares only the first min(length) bytes. Once a mismatch sets b to false it stays false,
	 * and when either array is empty the result is true.
	 */
	private boolean isMAC(byte[] mac1, byte[] mac2) {
		boolean b = true;
		int count = mac1.length > mac2.length ? mac2.length : mac1.length;
		for (int i = 0; i < count; i++) {
			if (!(b && mac1[i] == mac2[i])) {
				b = false;
			} else {
				b = true;
			}

		}
		return b;
	}

	private View.OnClickListener toolBarClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			menuview.setShow(false);
			// Hides the menu first. Tag 1 opens the barcode scanner; tag 2 opens AddChildActivity
			// only when MainActivity holds at least one cleaner, otherwise it shows a toast.
			switch ((Integer)arg0.getTag()) {
			case 1:
				Intent intent = new Intent(instance, CaptureActivity.class);
				startActivity(intent);
				break;
			case 2: {
				if (MainActivity.instance != null
						&& MainActivity.instance.myCleaners != null
						&& MainActivity.instance.myCleaners.getCleaners() != null
						&& MainActivity.instance.myCleaners.getCleaners().length >= 1) {
					Intent childIntent = new Intent(instance,
							AddChildActivity.class);
					startActivity(childIntent);
				} else {
					Toast.makeText(instance, "请先配置或扫描二维码添加。",Toast.LENGTH_LONG).show();
				}
			
			}
			 break;
			}
		 
		}
	};

}
