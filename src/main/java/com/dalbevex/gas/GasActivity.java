/*
 * Lists the gas-valve devices held by MainActivity, lets the user select, rename, inspect, delete
 * or pair each one, and talks to the selected device over a SocketService socket. Tapping a row
 * name toggles selectFlage and reconnects the socket. Replies then come back through mHandler,
 * which logs in, polls until the device confirms, and updates the device's open and alarm state.
 * Every row button carries a ButtonFlage tag that UserListItemClick dispatches on. The list is
 * rebuilt from MainActivity.instance in onResume, so edits persist through SPControl and then call
 * onResume to redraw.
 */
package com.dalbevex.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

public class GasActivity extends Activity {
	private static final long VIBRATE_DURATION = 70L;
	/**
	 * Set in onCreate and used as the Context for the dialogs, toasts and intents built inside the
	 * listeners.
	 */
	public static GasActivity instance;
	private MenuView menuview;
	private ListView DeviceList;
	public SocketService socketservice;
	private GasListAdapter adapter;
	/**
	 * Index of the expanded and connected row in myGases, or -1 for none; onResume resets it, and
	 * every socket reply is applied to the device at this index.
	 */
	private int selectFlage;
	/**
	 * Shared handler for every row button; the tag's type picks the action and its position picks
	 * the device in myGases.
	 */
	private View.OnClickListener UserListItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			final ButtonFlage bf = (ButtonFlage) arg0.getTag();
			final DalbevexGas currentGas = myGases.getGas(bf.position);
			Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vib.vibrate(VIBRATE_DURATION);
			// Channel buttons use types of 65 and above. Type 65 gives state (0/8)+1=1 and channel
			// byte 0; type 73 gives state (8/8)+1=2 and channel byte 8. The state is set locally
			// before any reply arrives.
			if(bf.type>=65)
			{
				currentGas.setmState((byte) ((bf.type-65)/8+1));
				sendCommend(currentGas.getMACAddress(), (byte)(bf.type-65), (byte)0);
				adapter.notifyDataSetChanged();
				return;
			}
			switch (bf.type) {
			// Reached through the row-name listener, which has already toggled selectFlage, so a
			// newly selected row reconnects and a deselected row only disconnects.
			case 1:
				if (selectFlage >= 0) {
					socketservice.SocketDisconnect();
					socketservice.SocketConnect();
				} else {
					socketservice.SocketDisconnect();
				}
				break;
			case 2:
				final EditText m_name = new EditText(GasActivity.instance);
				m_name.setSingleLine();
				m_name.setHint(currentGas.getName());
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(
						GasActivity.instance);
				dialog2.setTitle("修改名字");
				dialog2.setMessage("请输入名字");
				dialog2.setView(m_name);
				dialog2.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Empty input is ignored; otherwise the whole list is saved and
								// onResume reloads it from MainActivity.
								if (m_name.getText().toString().length() > 0) {
									if (myGases == null) {
										myGases = new DalbevexGasList();
									}
									String tname = m_name.getText().toString();
									currentGas.changeName(tname);
									SPControl.saveClass(GasActivity.instance,
											myGases, SPControl.SAVETYPE_GAS);
									Toast.makeText(GasActivity.instance, "重命名成功。",
											Toast.LENGTH_LONG).show();
									GasActivity.this.onResume();
								}
							}
						});
				dialog2.setNegativeButton("取消", null);
				dialog2.create().show();
				break;
			case 3:
				Intent intent = new Intent(GasActivity.instance,GasInfoActivity.class);
				intent.putExtra("Gas", currentGas);
				GasActivity.this.startActivity(intent);
				break;
			case 4:
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						GasActivity.instance);
				dialog.setTitle("提示");
				dialog.setMessage("是否删除遥控器：" + currentGas.getName() + ".");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the captured device rather than the one at the current
								// position, then saves and reloads the list.
								myGases.removeGas(currentGas);
								SPControl.saveClass(GasActivity.instance, myGases,
										SPControl.SAVETYPE_GAS);
								GasActivity.this.onResume();
							}
						});

				dialog.setNegativeButton("取消", null);
				dialog.create().show();
				break;
			case 5: {
				// Opens the pairing screen on page 2, preset with this device's MAC and its
				// cleaner's serial.
				Intent childIntent = new Intent(MainActivity.instance,AddChildActivity.class);
				childIntent.putExtra("ViewPager", 2);
				childIntent.putExtra("MAC", currentGas.getMACAddress());
				childIntent.putExtra("Center", currentGas.getCleaner().getSerial());
				GasActivity.this.startActivity(childIntent);
			}
				break;
			default:
				break;
			}
		}

	};
	NotificationManager notificationManager;
	Notification notification;
	private View.OnClickListener toolBarClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			menuview.setShow(false);
			// Tag values come from the MenuView tool buttons: 1 opens the QR scanner, and 2 opens
			// pairing only when at least one cleaner exists.
			switch ((Integer) arg0.getTag()) {
			case 1: {
				Intent intent = new Intent(GasActivity.instance, CaptureActivity.class);
				GasActivity.this.startActivity(intent);
				break;
			}
			case 2:
			{
				if (MainActivity.instance == null
						|| MainActivity.instance.myCleaners == null
						|| MainActivity.instance.myCleaners.getCleaners() == null
						|| MainActivity.instance.myCleaners.getCleaners().length < 1) {
					Toast.makeText(GasActivity.instance, "请先配置或扫描二维码添加。",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(GasActivity.instance, AddChildActivity.class);
					GasActivity.this.startActivity(intent);
				}
			}
				break;

			default:
				break;
			}
		}
	};
	public DalbevexGasList myGases;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controlerlist_layout);
		instance=this;
		// Without MainActivity the app's launch screen is started and this one finishes, but setup
		// below still runs.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
		}
		// The socket reports back through mHandler, so replies are handled on the main thread.
		socketservice = new SocketService(mHandler);
		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		menuview.setTool(new int[] { R.drawable.add_icon, R.drawable.scan_icon },
				new String[] { "添加", "扫描" });
		((ImageView) findViewById(R.id.cleanerimage))
				.setImageResource(R.drawable.titleimage_gas);
		DeviceList = (ListView) findViewById(R.id.listView1);
		Notification_Init();
	}

	@Override
	protected void onResume() {
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
			super.onResume();
			return;
		}
		// Clears any selection before the list is rebuilt, so after a rename or delete no row is
		// expanded.
		selectFlage = -1;
		loadDevicesView();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Closes the socket so no replies reach this activity after it is gone.
		socketservice.SocketDisconnect();
		super.onDestroy();
	}
	/**
	 * Builds the gas-alarm notification once; mHandler posts it with id 0, so repeated alarms
	 * replace one entry.
	 */
	private void Notification_Init() {
		notificationManager = (NotificationManager) 
		 getSystemService(NOTIFICATION_SERVICE); 
		 CharSequence contentTitle = "燃气开关报警"; 
		 CharSequence contentText = "发现煤气泄露，请检查。"; 
		 Intent notificationIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
		  PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE); 
		 notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("智慧家居").setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentItent).build();
		 // FLAG_INSISTENT makes the sound repeat until the user responds to the notification.
		 notification.flags |= Notification.FLAG_INSISTENT ;

	}
	/**
	 * Tag stored on each row view: type is the action code read by UserListItemClick, and position
	 * is the row index in myGases.
	 */
	private class ButtonFlage {
		public int type;
		public int position;

		ButtonFlage(int ty, int pos) {
			type = ty;
			position = pos;
		}
	}

	public class GasListAdapter extends SimpleAdapter {

		public GasListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Rows are recycled, so every call rebinds every tag and listener and resets visibility
		 * for the current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final int currentPos = position;
			final DalbevexGas currentGas = myGases.getGas(position);
			final RelativeLayout editView = (RelativeLayout) view
					.findViewById(R.id.edit_rootview);
			final RelativeLayout cv = (RelativeLayout) view
					.findViewById(R.id.connectingview);
			TextView tv = (TextView) view.findViewById(R.id.connect_edit);
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);
			ImageView connectBtn = (ImageView) view
					.findViewById(R.id.connect_img);
			connectBtn.setTag(new ButtonFlage(5, position));
			connectBtn.setOnClickListener(UserListItemClick);
			ImageView modifyBtn = (ImageView) view
					.findViewById(R.id.modify_img);
			modifyBtn.setTag(new ButtonFlage(2, position));
			modifyBtn.setOnClickListener(UserListItemClick);
			ImageView shareBtn = (ImageView) view.findViewById(R.id.info_img);
			shareBtn.setTag(new ButtonFlage(3, position));
			shareBtn.setOnClickListener(UserListItemClick);
			ImageView deleteBtn = (ImageView) view
					.findViewById(R.id.delete_img);
			deleteBtn.setTag(new ButtonFlage(4, position));
			deleteBtn.setOnClickListener(UserListItemClick);

			// Only the selected row shows its edit panel, and its connecting indicator stays
			// visible until the device confirms the connection.
			if (selectFlage == position) {
				editView.setVisibility(View.VISIBLE);
				if (myGases.getGas(selectFlage).isConnected()) {
					cv.setVisibility(View.GONE);
				} else {
					cv.setVisibility(View.VISIBLE);
				}
			} else {
				// A recycled view from a selected row still has its panel open, so the panel is
				// closed here.
				if (editView.getVisibility() == View.VISIBLE) {
					editView.setVisibility(View.GONE);
					cv.setVisibility(View.GONE);
				}
			}
			TextView it = (TextView) view.findViewById(R.id.item_name);
			it.setTag(new ButtonFlage(1, position));
			// Toggles the selection first and marks the old device disconnected, then delegates as
			// type 1 so the socket follows the new selection.
			it.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (selectFlage >= 0) {
						myGases.getGas(selectFlage).setConnected(false);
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
			RelativeLayout channel_root = (RelativeLayout) view
					.findViewById(R.id.channel1_root);
			ImageView channel1 = (ImageView) view.findViewById(R.id.channel1_img);
			// Types 65 and 73 map to channel states 1 and 2; see the type check in
			// UserListItemClick.
			channel1.setTag(new ButtonFlage(65, position));
			channel1.setOnClickListener(UserListItemClick);
			ImageView channel1_1= (ImageView) view.findViewById(R.id.channel1_img1);
			channel1_1.setTag(new ButtonFlage(73,position));
			channel1_1.setOnClickListener(UserListItemClick);
			TextView channel1_text = (TextView) view.findViewById(R.id.channel1_edit);
			// Type 60 is below 65 and matches no case, so tapping the status text only vibrates.
			channel1_text.setTag(new ButtonFlage(60,position));
			channel1_text.setOnClickListener(UserListItemClick);

			try {
				// State 1 highlights the first channel image and state 2 the second; any other
				// value shows both unpressed. If reading the state throws, the channel area is
				// hidden.
				if(currentGas.getmState()==1)
				{
					channel1.setImageResource(R.drawable.light_press);
					channel1_1.setImageResource(R.drawable.light_normal);
				}else if(currentGas.getmState()==2)
				{
					channel1.setImageResource(R.drawable.light_normal);
					channel1_1.setImageResource(R.drawable.light_press);
				}else
				{
					channel1.setImageResource(R.drawable.light_normal);
					channel1_1.setImageResource(R.drawable.light_normal);
				}
				channel_root.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				channel_root.setVisibility(View.GONE);
			}
			try {
				if(currentGas.isOpen())channel1_text.setText("燃气阀已打开！");
				else channel1_text.setText("燃气阀已关闭！");
			} catch (Exception e) {
			}
			
			TextView infoNum_text = (TextView) view.findViewById(R.id.infonum_text);
			// infoNum counts pending alarms; zero or less hides the badge.
			if(currentGas.getInfoNum()<=0){
				infoNum_text.setVisibility(View.GONE);
			}else
			{
				infoNum_text.setVisibility(View.VISIBLE);
				infoNum_text.setText(String.valueOf(currentGas.getInfoNum()));
			}
			return view;
		}
	}

	/**
	 * Reloads the devices through MainActivity and skips null entries. Positions in the adapter
	 * therefore match myGases only when the array has no gaps.
	 */
	private void loadDevicesView() {
		MainActivity.instance.loadGas();
		myGases = MainActivity.instance.myGases;
		if (myGases != null) {
			DalbevexGas[] gases = myGases.getGases();
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (DalbevexGas c : gases) {
				if (c != null) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name", c.getName());
					data.add(item);
				}
			}
			adapter = new GasListAdapter(this, data, R.layout.gaslist_item,
					new String[] { "Name" }, new int[] { R.id.item_name });
			DeviceList.setAdapter(adapter);
		}
	}

	/**
	 * what 1 carries raw socket bytes, what 2 asks for a login, and what 22 marks the end of
	 * connection polling. Every reply is applied to the device at selectFlage.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int start = 0;
				int k = 10;
				byte[] bytebuf = (byte[]) msg.obj;
				String readBuf = new String(bytebuf);
				// The line separator depends on the server: CRLF for CommendList.IPADDRESS, and a
				// bare CR for any other server.
				String sep = socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
				String[] recmd = readBuf.split(sep);
				for (int i = 0; i < recmd.length; i++) {
					final byte[] bytecmd = new byte[recmd[i].length()];
					// start is the byte offset of the current line in bytebuf and advances by line
					// length plus separator length. For example, with "\r\n", lines of 4 and 6
					// characters start at 0 and 6.
					System.arraycopy(bytebuf, start, bytecmd, 0,recmd[i].length());
					start += recmd[i].length() + sep.length();
					try {
						// The server's prompt is answered with okEN:serial:password from the
						// selected device's cleaner.
						if (recmd[i].equals("okDE")) {
							byte[] data = ("okEN:" + myGases.getGas(selectFlage).getCleaner().getSerial() + ":" + myGases.getGas(selectFlage).getCleaner().getPSW() + "\r\n").getBytes();
							socketservice.SocketSend(data);
						} else if (recmd[i].equals("AN+ENY")) {
							// After the server accepts, a CONNECT command for the selected MAC is
							// sent every 2 seconds, up to 60 times (about two minutes). Polling
							// stops early once the device reports connected, and then message 22
							// is posted.
							new Thread() {
								public void run() {
									for (int i = 0; i < 60; i++) {
										try {
											if (myGases.getGas(selectFlage).isConnected()) {
												break;
											}
											socketservice.SocketSend(CommendList.addData("okZB".getBytes(),myGases.getGas(selectFlage).getMACAddress(),"CONNECT".getBytes(),"\r\n".getBytes()));
											sleep(2000);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Message msg = new Message();
									msg.what = 22;
									mHandler.sendMessage(msg);

								}
							}.start();
						} else if (recmd[i].equals("AN+EX")) {
							// AN+EX, AN+ENU and AN+ENN all end the session: the device is marked
							// disconnected, the socket is closed and the list redraws.
							Toast.makeText(GasActivity.instance,"设备已断开，请检查后重新登陆。",Toast.LENGTH_LONG).show();
							myGases.getGas(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENU")) {
							Toast.makeText(GasActivity.instance,"所连接设备不存在。",Toast.LENGTH_LONG).show();
							myGases.getGas(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else if (recmd[i].equals("AN+ENN")) {
							Toast.makeText(GasActivity.instance,"请检查密码是否正确。",Toast.LENGTH_LONG).show();
							myGases.getGas(selectFlage).setConnected(false);
							socketservice.SocketDisconnect();
							adapter.notifyDataSetChanged();
						} else {

							// Any other line is a device frame. Bytes 3 to 10 hold the 8-byte MAC
							// and the payload starts at byte 11. Lines of 10 bytes or fewer are
							// skipped.
							byte[] mymac = null;
							if (bytecmd.length > 8) {
								mymac = new byte[8];
								System.arraycopy(bytecmd, 3, mymac, 0, 8);// 提取MAC地址
							}
							if (mymac == null || k >= bytecmd.length) {
								continue;
							}
							if (isMAC(mymac,
									myGases.getGas(selectFlage).getMACAddress())) {
								// Length is bytecmd.length-11, so the payload runs from byte 11 to
								// the end. For example, a 20-byte frame gives a 9-byte payload.
								String newcmd = new String(bytecmd, 11,bytecmd.length - k - 1);
								// A GASLK payload marks the valve closed, sets one pending alarm,
								// posts the insistent notification and clears the channel state.
								if (newcmd != null && newcmd.startsWith("GASLK")) { 
									myGases.getGas(selectFlage).setOpen(false);
									myGases.getGas(selectFlage).setInfoNum(1);
									 notificationManager.notify(0, notification);
									myGases.getGas(selectFlage).cleanState();
									adapter.notifyDataSetChanged();
								}
								else
								if (newcmd != null
										&& newcmd.startsWith("AN+CONNECT")) {
									// Only the first AN+CONNECT is handled; later ones are ignored
									// until the device is marked disconnected again.
									if (!myGases.getGas(selectFlage).isConnected()) {
										Toast.makeText(GasActivity.instance,
												"已连接设备！",
												Toast.LENGTH_SHORT).show();
										myGases.getGas(selectFlage).setConnected(true);
										// The byte after the one following AN+CONNECT reports the
										// valve: 1 means open, 9 means closed, and other values
										// leave it unchanged.
										byte cd=newcmd.getBytes()["AN+CONNECT".length()+1];
										if(cd==1)
											myGases.getGas(selectFlage).setOpen(true);
										else if(cd==9)
											myGases.getGas(selectFlage).setOpen(false);
										
										// The byte right after AN+CONNECT reports the alarm: 0
										// raises one alarm and notifies, and 8 clears the count.
										byte cd1=newcmd.getBytes()["AN+CONNECT".length()];
										if(cd1==0)
										{
											myGases.getGas(selectFlage).setInfoNum(1);
											 notificationManager.notify(0, notification);
										}
										else if(cd1==8)
										{
											myGases.getGas(selectFlage).setInfoNum(0);
										}
									
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				// Sends the same okEN login as the okDE reply; any exception, such as no
				// selection, is ignored.
				try {
					byte[] data = ("okEN:" + myGases.getGas(selectFlage).getCleaner().getSerial() + ":" + myGases.getGas(selectFlage).getCleaner().getPSW() + "\r\n").getBytes();
					socketservice.SocketSend(data);
				} catch (Exception e) {
				}
			} else if (msg.what == 22) {
				// Sent when polling ends; if the device never confirmed, the user is told and the
				// socket is closed.
				try {
					if (!myGases.getGas(selectFlage).isConnected()) {
						Toast.makeText(GasActivity.instance,"未能成功连接到设备。",Toast.LENGTH_SHORT).show();
						myGases.getGas(selectFlage).setConnected(false);
						socketservice.SocketDisconnect();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Compares only as many bytes as the shorter array holds, so an empty array matches any MAC.
	 */
	private boolean isMAC(byte[] mac1, byte[] mac2) {
		int count = mac1.length > mac2.length ? mac2.length : mac1.length;
		boolean b = true;
		for (int i = 0; i < count; i++) {
			if (!b)
				break;
			if (mac1[i] != mac2[i]) {
				b = false;
			}
		}
		return b;
	}
	/**
	 * Builds the 8-byte MAC followed by POWER, escapes it with changeData and appends the channel
	 * byte and CR LF. The mac array must hold at least 8 bytes.
	 */
	public void sendCommend(byte[]mac,byte channnel, byte pow)
	{
		byte[] mmac = new byte[13];
		if (mac != null) {
			System.arraycopy(mac, 0, mmac, 0, 8);
			System.arraycopy("POWER".getBytes(), 0, mmac, 8, "POWER".length());
			byte[] tempmac = changeData(mmac);
			byte[] td = { channnel, 13, 10 };
			socketservice.SocketSend(CommendList.addData("okZB".getBytes(),tempmac, td));
		}
	}


	/**
	 * Inserts byte 126 before every '+' or 0x0A byte; tempindex tracks the position in the growing
	 * copy. For example, {1,'+',2} becomes {1,126,'+',2}.
	 */
	private byte[] changeData(byte[] data) {
		byte[] tempdata2 = data.clone();
		int tempindex = 0;
		for (int k = 0; k < data.length; k++) {
			if (data[k] == '+' || data[k] == 0x0A) {
				byte[] tempdata3 = new byte[tempdata2.length + 1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex] = 126;
				System.arraycopy(tempdata2, tempindex, tempdata3, tempindex + 1,
						tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();
				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}

}
