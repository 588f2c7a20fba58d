/*
 * Adds a device reached through a hub. A scan over a fresh SocketService login finds the child's
 * 8-byte MAC. The chosen type then either builds a DalbevexControler for one of four remote kinds
 * or hands off to the switch or curtain adding screens. For a remote, a background download
 * fetches the type's code list, and CodeFileInfo turns it into brand and model menus. Picking a
 * model sets codeFilename and productName, and saving stores the controller in MainActivity's list
 * through SPControl. Choices go in the order scan, type, brand, model, and each earlier change
 * clears the later ones.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.curtain.AddCurtainActivity;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.OtherControl;
import com.dalbevex.devices.Television;
import com.dalbevex.devices.TelevisionTop;
import com.dalbevex.file.FileControl;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.AddSwitchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 添加子设备：第1页选主控并扫描子设备（ADJ，回 AN+MAC），第2页选类型、品牌或地区、型号，
 *              一键匹配（PairChildActivity）后存入遥控器列表。"ViewPager" 为打开的页码，"MAC" 与
 *              "Center" 给出子设备与主控时直接到第2页。
 */
public class AddChildActivity extends Activity {
	/**
	 * Public and static so the anonymous listeners and other screens can reach this one; set in
	 * onCreate to the newest instance.
	 */
	public static AddChildActivity instance;
	/**
	 * Created with no name when a remote type is picked. saveControler fills in the name, code
	 * file and product before storing it.
	 */
	public DalbevexControler weiaocontroler;
	/**
	 * Null until the chosen type's code list has downloaded and parsed; while it is null the brand
	 * and model menus refuse to open.
	 */
	public CodeFileInfo controlinfo;
	/**
	 * Null until a model is picked, and reset whenever the type or brand changes, so saving always
	 * needs a model from the current lists.
	 */
	public String codeFilename;
	public String productName;
	public SecondListClick secondlistClick = new SecondListClick();

	// 类型序号对应 FileControl 的编码目录，列表文件为 目录名.txt
	private static final String[] CODEDIR = { "KT", "DS", "JD", "QT" };

	private ViewPager mPager;
	private View pageScan, pageCode;
	/**
	 * cleaners holds every saved device; showlist maps a row of the hub list to its index in
	 * cleaners.
	 */
	private Cleaner[] cleaners;
	private int[] showlist;
	private int currentselect = -1;
	private HubAdapter adapter;
	private Cleaner mycleaner;
	/**
	 * Comes from the "MAC" extra or from a scan reply. The type menu stays closed while it is
	 * null.
	 */
	private byte[] childMac;
	private SocketService socketservice;
	/**
	 * Index of the accepted brand or region, -1 until one is accepted; the pairing key needs it.
	 */
	private int firstIndex = -1;
	/**
	 * File name of the current type's list. It is used to ignore a download that finishes after
	 * the type has changed.
	 */
	private String listName;
	private Dialog typeDialog;

	private TextView scanText, typeText, firstText, secondText, pairButton;
	private EditText nameEdit;

	public class SecondListClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			String filename = controlinfo.getFilename(which);
			// A row without a code file is ignored, and the previous model stays selected.
			if (filename == null)
				return;
			codeFilename = filename;
			productName = controlinfo.getProtectName(which);
			setIndex(which);
		}

		/** 显示选中的型号（手动选择或一键匹配"可以控制"时）。 */
		public void setIndex(int index) {
			secondText.setText(controlinfo.getSecondItems()[index]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addchildlayout);
		instance = this;
		pageScan = getLayoutInflater().inflate(R.layout.addchildview2, null);
		pageCode = getLayoutInflater().inflate(R.layout.addchildview3, null);
		final List<View> pages = new ArrayList<View>();
		pages.add(pageScan);
		pages.add(pageCode);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(new MainActivity.MyPagerAdapter(pages));

		ListView hubList = (ListView) pageScan.findViewById(R.id.listView1);
		hubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				currentselect = arg2;
				adapter.notifyDataSetInvalidated();
			}
		});
		scanText = (TextView) pageScan.findViewById(R.id.scanID);
		pageScan.findViewById(R.id.button1).setOnClickListener(buttonClick);

		typeText = (TextView) pageCode.findViewById(R.id.textView1);
		firstText = (TextView) pageCode.findViewById(R.id.textView2);
		secondText = (TextView) pageCode.findViewById(R.id.textView3);
		nameEdit = (EditText) pageCode.findViewById(R.id.editText1);
		pairButton = (TextView) pageCode.findViewById(R.id.button3);
		pageCode.findViewById(R.id.typeroot).setOnClickListener(buttonClick);
		pageCode.findViewById(R.id.relativeLayout1).setOnClickListener(buttonClick);
		pageCode.findViewById(R.id.relativeLayout2).setOnClickListener(buttonClick);
		pairButton.setOnClickListener(buttonClick);
		pageCode.findViewById(R.id.button4).setOnClickListener(buttonClick);

		// Runs before loadHubs, which reads MainActivity.instance.myCleaners.
		MainActivity.instance.loadCleaners();
		loadHubs();
		Intent intent = getIntent();
		childMac = intent.getByteArrayExtra("MAC");
		String center = intent.getStringExtra("Center");
		// With a "Center" extra the hub is looked up by name, so the hub choice is skipped.
		if (center != null)
			mycleaner = MainActivity.instance.myCleaners.getCleaner(center);
		if (childMac != null)
			scanText.setText("ID：" + getChildID());
		// "ViewPager" is one-based: the default 1 opens the scan page (index 0), and 2 opens the
		// code page.
		mPager.setCurrentItem(intent.getIntExtra("ViewPager", 1) - 1);
	}

	// 主控列表：只列出名字以.开头的设备。
	private void loadHubs() {
		cleaners = MainActivity.instance.myCleaners.getCleaners();
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		showlist = new int[cleaners.length];
		int n = 0;
		for (int i = 0; i < cleaners.length; i++) {
			if (cleaners[i].getName().startsWith(".")) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("Name", cleaners[i].getName());
				data.add(item);
				// Only names starting with a dot become rows. For example, names "a" and ".b" give
				// one row, with showlist[0] = 1.
				showlist[n++] = i;
			}
		}
		adapter = new HubAdapter(this, data, R.layout.menuitem,
				new String[] { "Name" }, new int[] { R.id.menu_name });
		((ListView) pageScan.findViewById(R.id.listView1)).setAdapter(adapter);
	}

	/**
	 * Marks the selected row. notifyDataSetInvalidated in the item click makes every row redraw
	 * against the new currentselect.
	 */
	class HubAdapter extends SimpleAdapter {
		public HubAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView iv = (ImageView) view.findViewById(R.id.menu_icon);
			iv.setImageResource(position == currentselect ? R.drawable.select_on
					: R.drawable.select_off);
			return view;
		}
	}

	// 子设备ID为MAC后三字节，与 AddSwitchActivity、AddCurtainActivity 的编法相同。
	private int getChildID() {
		// Keeps only the low four bits of byte 5, which gives a 20-bit number. For example, bytes
		// 5 to 7 = 0x1A, 0x02, 0x03 give 0x0A0203 = 655875.
		return ((childMac[5] & 0x0f) << 16) | ((childMac[6] & 0xff) << 8)
				| (childMac[7] & 0xff);
	}

	private View.OnClickListener buttonClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				if (currentselect < 0) {
					Toast.makeText(instance, "请选择主控设备。", Toast.LENGTH_LONG).show();
					break;
				}
				mycleaner = cleaners[showlist[currentselect]];
				// An earlier scan's socket is closed first, so only one scan reports to mHandler.
				if (socketservice != null)
					socketservice.SocketDisconnect();
				// A new service is created for each scan. mHandler answers its message 2 with the
				// login line, and message 1 carries the received bytes.
				socketservice = new SocketService(mHandler);
				socketservice.SocketConnect();
				scanText.setText("正在扫描…");
				break;
			case R.id.typeroot:
				if (mycleaner == null || childMac == null) {
					Toast.makeText(instance, "请先选择主控设备并扫描子设备。", Toast.LENGTH_LONG).show();
					break;
				}
				// Each of the six buttons carries its index as a tag: 0 to 3 are the remote types
				// in CODEDIR order, 4 is switch and 5 is curtain.
				typeDialog = new Dialog(instance);
				typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				typeDialog.setContentView(R.layout.typeselect_dialog);
				int[] ids = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6 };
				for (int i = 0; i < ids.length; i++) {
					View item = typeDialog.findViewById(ids[i]);
					item.setTag(i);
					item.setOnClickListener(typeClick);
				}
				typeDialog.show();
				break;
			case R.id.relativeLayout1:
			case R.id.relativeLayout2:
				if (controlinfo == null) {
					Toast.makeText(instance, "请先选择类型", Toast.LENGTH_LONG).show();
					break;
				}
				// 第一菜单为品牌或地区，第二菜单为该品牌的型号。
				boolean first = v.getId() == R.id.relativeLayout1;
				new AlertDialog.Builder(instance).setTitle(first ? "品牌或地区" : "型号")
						.setItems(first ? controlinfo.getFirstItems() : controlinfo.getSecondItems(),
								first ? firstClick : secondlistClick).show();
				break;
			case R.id.button3:
				// A model is not required here, because pairing may pick one itself through
				// secondlistClick.setIndex.
				if (firstIndex < 0) {
					Toast.makeText(instance, "请先选择品牌或地区", Toast.LENGTH_LONG).show();
					break;
				}
				startActivity(new Intent(instance, PairChildActivity.class));
				break;
			case R.id.button4:
				saveControler();
				break;
			}
		}
	};

	private View.OnClickListener typeClick = new View.OnClickListener() {
		public void onClick(View v) {
			typeDialog.dismiss();
			int type = (Integer) v.getTag();
			if (type >= 4) {
				// 开关或灯、窗帘：交给各自的添加页，带上扫描到的ID。
				Intent intent = new Intent(instance, type == 4 ? AddSwitchActivity.class
						: AddCurtainActivity.class);
				// The ID goes as decimal text, for example "655875".
				intent.putExtra("ID", String.valueOf(getChildID()));
				startActivity(intent);
				finish();
				return;
			}
			// Each remote type gets its own DalbevexControler subclass, built with a null name,
			// the child MAC and the hub.
			if (type == 0)
				weiaocontroler = new AirCondition(null, childMac, mycleaner);
			else if (type == 1)
				weiaocontroler = new Television(null, childMac, mycleaner);
			else if (type == 2)
				weiaocontroler = new TelevisionTop(null, childMac, mycleaner);
			else
				weiaocontroler = new OtherControl(null, childMac, mycleaner);
			// The type's display name also becomes the fallback device name when the name field is
			// left empty.
			String name = weiaocontroler.getTypeString(0);
			typeText.setText(name);
			nameEdit.setHint(name);
			// 其他类遥控器没有可试的面板，只能直接选型号。
			pairButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
			// Changing type clears every later choice, so no brand or model from another type's
			// list survives.
			controlinfo = null;
			codeFilename = null;
			productName = null;
			firstIndex = -1;
			firstText.setText("");
			secondText.setText("");
			final String dir = CODEDIR[type];
			listName = dir + ".txt";
			// The list downloads off the UI thread. The result comes back as message 20, with the
			// file name in obj and arg1 set to 1 on success.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 20;
					msg.obj = dir + ".txt";
					msg.arg1 = FileControl.downloadCode(false, dir, dir + ".txt", null) ? 1 : 0;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	};

	private DialogInterface.OnClickListener firstClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// setFirstSelect decides whether the brand is accepted; on refusal the earlier brand
			// and model stay as they were.
			if (controlinfo.setFirstSelect(which)) {
				firstIndex = which;
				firstText.setText(controlinfo.getFirstItems()[which]);
				codeFilename = null;
				productName = null;
				secondText.setText("");
			}
		}
	};

	private void saveControler() {
		if (codeFilename == null) {
			Toast.makeText(instance, "请先选择型号。", Toast.LENGTH_LONG).show();
			return;
		}
		// An empty name field falls back to the hint, which is the type's name.
		String name = nameEdit.getText().toString();
		if (name.length() == 0)
			name = nameEdit.getHint().toString();
		weiaocontroler.setName(name);
		weiaocontroler.setCodeFilename(codeFilename);
		weiaocontroler.setProductName(productName);
		MainActivity.instance.loadControler();
		// loadControler runs first, and a still-null list is replaced by an empty ControlerList,
		// so the add always has a target.
		if (MainActivity.instance.myControlers == null)
			MainActivity.instance.myControlers = new ControlerList();
		MainActivity.instance.myControlers.addControler(weiaocontroler);
		SPControl.saveClass(instance, MainActivity.instance.myControlers,
				SPControl.SAVETYPE_CONTROLER);
		Toast.makeText(instance, "添加成功。", Toast.LENGTH_LONG).show();
		finish();
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 holds the received bytes, with arg1 as their length. ISO-8859-1 maps each
			// byte to one char, so an index in readBuf is also an index in buf.
			if (msg.what == 1) {
				byte[] buf = (byte[]) msg.obj;
				String readBuf = new String(buf, 0, msg.arg1, java.nio.charset.StandardCharsets.ISO_8859_1);
				int at = readBuf.indexOf(CommendList.getchildmac);
				// The marker needs at least 8 bytes before it to hold the MAC. For example, a
				// marker found at 10 copies buf[2] to buf[9].
				if (at >= 8) {
					// 子设备应答：MAC 在 AN+MAC 之前的8个字节。
					childMac = new byte[8];
					System.arraycopy(buf, at - 8, childMac, 0, 8);
					scanText.setText("ID：" + getChildID());
					// Once the MAC is found, the scan socket closes and the code page opens; the
					// rest of the buffer is not parsed.
					socketservice.SocketDisconnect();
					mPager.setCurrentItem(1);
					return;
				}
				for (String line : readBuf.split("\r\n")) {
					if (line.equals(CommendList.LOGONSUCCESS)) {
						// After login, the scan command is placed behind a blank 8-byte address,
						// passed through GlobalVal.changeData, and sent between the fixed prefix
						// and CR LF.
						byte[] mac = CommendList.addData(new byte[8],
								CommendList.sendScan.getBytes());
						socketservice.SocketSend(CommendList.addData("okZB".getBytes(),
								GlobalVal.changeData(mac), "\r\n".getBytes()));
					} else if (line.equals(CommendList.NODEVICE)) {
						Toast.makeText(instance, "所连接设备不存在。", Toast.LENGTH_LONG).show();
						socketservice.SocketDisconnect();
					} else if (line.equals(CommendList.LOGONLOSS)) {
						Toast.makeText(instance, "请检查密码是否正确。", Toast.LENGTH_LONG).show();
						socketservice.SocketDisconnect();
					}
				}
			} else if (msg.what == 2) {
				// Message 2 sends the login with the hub's serial and password. mycleaner is set
				// here because only the scan button creates this socket.
				socketservice.SocketSend(("okEN:" + mycleaner.getSerial() + ":"
						+ mycleaner.getPSW() + "\r\n").getBytes());
			} else if (msg.what == 4) {
				Toast.makeText(instance, socketservice.recvMessageClient, Toast.LENGTH_LONG).show();
			} else if (msg.what == 20 && msg.obj.equals(listName)) {
				// 只取当前类型的编码列表（换类型时先前的下载可能后到）。
				String text = msg.arg1 == 1 ? FileControl.readInfo((String) msg.obj) : null;
				// A failed download (arg1 0) or a null read leaves controlinfo null, so the menus
				// stay closed.
				if (text == null)
					Toast.makeText(instance, "未找到编码。", Toast.LENGTH_LONG).show();
				else
					controlinfo = new CodeFileInfo(text);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Closes the scan socket if a scan was ever started.
		if (socketservice != null)
			socketservice.SocketDisconnect();
		super.onDestroy();
	}
}
