/*
 * Lets the user register a light switch under a main control device and saves the updated switch
 * list. onCreate takes the shared list from MainActivity, and fills and locks the ID and
 * channel-count fields when the launching Intent carries them. loadDevicesView lists the devices
 * whose names start with ".", and showlist maps each list row back to its index in the device
 * array. Tapping a row stores currentselect, which the adapter uses to draw the selected marker.
 * The add button validates the inputs, builds a DalbevexSwitch, appends it, persists the list
 * through SPControl and closes the screen.
 */
package com.dalbevex.weiaoswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSwitchActivity extends Activity {
	private Button addButton, cencelButton;
	private EditText inputID, inputName, inputNum;
	private DalbevexSwitchList mySwitchs;
	private Cleaner cleaners[];
	private MySimpleAdapter adapter;
	private ListView mainListView;

	private int showlist[];

	/**
	 * -1 means no row has been chosen yet; showlist[-1] then throws ArrayIndexOutOfBoundsException
	 * in the add handler, which shows the prompt to pick a main control device.
	 */
	private int currentselect = -1;

	private AddSwitchActivity instance;

	private String deviceID_String, channelCount_String;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlight_layout);

		instance = this;

		if (MainActivity.instance != null) {
			mySwitchs = MainActivity.instance.mySwitchs;
		}

		Intent intent = getIntent();
		if (intent != null) {
			deviceID_String = intent.getStringExtra("ID");
			channelCount_String = intent.getStringExtra("ChannelCount");
		}
		mainListView = (ListView) findViewById(R.id.listView1);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentselect = arg2;
				// Invalidating makes every row redraw, so getView moves the selected marker to the
				// new row.
				adapter.notifyDataSetInvalidated();
			}
		});
		addButton = (Button) findViewById(R.id.button1);
		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String name;
				if (inputName.getText().toString().length() > 0) {
					name = inputName.getText().toString();
					// The same "." prefix is what loadDevicesView uses to pick the devices it
					// lists.
					if (name.startsWith(".")) {
						Toast.makeText(instance, "名字请不要使用.\\&字符。", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// An empty name falls back to the field's hint text.
					name = inputName.getHint().toString();
				}
				try {
					Cleaner mycleaner = cleaners[showlist[currentselect]];
					if (mySwitchs == null) {
						mySwitchs = new DalbevexSwitchList();
					}
					// An empty or non-numeric ID raises NumberFormatException, which the last
					// catch handles.
					int id = Integer.parseInt(inputID.getText().toString());
					if (inputNum.getText().toString().isEmpty()) {
						// An empty channel count becomes 0, which the range check below then
						// rejects.
						inputNum.setText("0");
					}
					int num = Integer.parseInt(inputNum.getText().toString());
					if ((id < 0) || (id > 4095)) {
						Toast.makeText(instance, "请正确输入ID号。", Toast.LENGTH_SHORT).show();
						return;
					}
					if ((num <= 0) || (num > 5)) {
						Toast.makeText(instance, "请正确输入产品通道数目。",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The first five bytes 0x80,0,0,0,0 are the prefix that
					// DalbevexSwitch.getLightType reports as 0. The last three bytes hold the ID,
					// e.g. ID 300 gives 0, 1, 44.
					byte mac[] = { -128, 0, 0, 0, 0,
							(byte) ((id & 0x00f0000) >> 16),
							(byte) ((id & 0xff00) >> 8), (byte) (id & 0xff) };
					// 根据通道数，制作BUTTON。
					DalbevexSwitch weiaoswitch = new DalbevexSwitch(name, mac,
							mycleaner, num, GlobalVal.DEVICETYPE_LIGHT);

					mySwitchs.addSwitch(weiaoswitch);
					SPControl.saveClass(instance, mySwitchs,
							SPControl.SAVETYPE_SWITCH);
					finish();
				} catch (ArrayIndexOutOfBoundsException e) {
					Toast.makeText(instance, "请选择主控设备。", Toast.LENGTH_LONG)
							.show();
				} catch (NumberFormatException e) {
					Toast.makeText(instance, "请正确输入ID号。", Toast.LENGTH_SHORT).show();
				}
			}
		});

		cencelButton = (Button) findViewById(R.id.button2);
		cencelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		inputID = (EditText) findViewById(R.id.editText1);
		if (deviceID_String != null) {
			inputID.setText(deviceID_String);
			inputID.setEnabled(false);
		}
		inputNum = (EditText) findViewById(R.id.editText2);
		if (channelCount_String != null) {
			inputNum.setText(channelCount_String);
			inputNum.setEnabled(false);
		}
		inputName = (EditText) findViewById(R.id.editText3);
		loadDevicesView();
	}

	/**
	 * Any exception here, such as MainActivity.instance being null, shows a toast and closes the
	 * screen.
	 */
	private void loadDevicesView() {
		try {
			// 设备列表
			MainActivity.instance.loadCleaners();
			cleaners = MainActivity.instance.myCleaners.getCleaners();
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// showlist is sized for every device, but only its first n slots are filled, one per
			// listed row.
			showlist = new int[cleaners.length];
			int n = 0;
			// 遍历设备列表，把名称以.开头的设备加入数据中，并记下其在设备列表中的位置。
			for (int i = 0; i < cleaners.length; i++) {
				Cleaner c = cleaners[i];
				if (c.getName().startsWith(".")) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name", c.getName());
					data.add(item);
					showlist[n++] = i;
				}
			}

			adapter = new MySimpleAdapter(this, data, R.layout.menuitem,
					new String[] { "Name" }, new int[] { R.id.menu_name });

			// 设置menu
			mainListView.setAdapter(adapter);
		} catch (Exception e) {
			Toast.makeText(this, "没有找到主控设备，请先添加主控再添加开关。", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, // HashMap中key的集合
				int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 此处直接利用父类实现，也可以自己填充数据
			View view = super.getView(position, convertView, parent);
			ImageView iv = (ImageView) view.findViewById(R.id.menu_icon);
			// Rows are reused, so both branches set the icon; otherwise a recycled row could keep
			// the selected marker.
			if (position == currentselect) {
				iv.setImageResource(R.drawable.select_on);
			} else {
				iv.setImageResource(R.drawable.select_off);
			}
			return view;
		}
	}
}
