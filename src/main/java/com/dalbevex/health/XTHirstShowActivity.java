/*
 * Shows one family member's measurement history as a paged, pull-to-refresh list, with a menu for
 * switching user and a row of four measurement-type tabs. The group and the selected index arrive
 * in the launching Intent, and a background thread loads every user's photo and then posts
 * getUserIcon so the menu is rebuilt with icons. A tab click or a user pick resets the list
 * through onRefresh, and scrolling asks for further pages through onLoadMore. Both run loadData on
 * a new thread, which posts the page to mHandler. On the main thread the handler appends rows to
 * showData, the list behind dataAdapter, and drops any result tagged with an outdated loadcount.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.MyScrollView;
import com.dalbevex.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示用户的历史检测数据。
 */
public class XTHirstShowActivity extends Activity implements XListView.IXListViewListener {
	private LinearLayout linear1;
	private ImageView userIconView;
	private TextView userNameView;
	private RelativeLayout userSelectView;
	private MyScrollView scrollview1;
	private ListView userList;
	private XListView mListView;
	private MySimpleAdapter userAdapter;
	private MySimpleAdapter2 dataAdapter;
	/**
	 * Indexed in step with userIcon and the menu rows, and currentSelect picks one entry of each.
	 */
	private XTUser[] allUsers;
	private XTGroup currentGroup;
	private Bitmap[] userIcon;
	private int currentSelect;
	/**
	 * What codes for mHandler; only their being distinct matters.
	 */
	private static final int getDataOK = 1;
	private static final int getUserIcon = 2;
	private String[] bottomItems = { "脉率/呼吸率", "血压检测", "血氧检测", "体温检测" };
	/**
	 * Index into bottomItems, equal to the tab view's id; loadData uses it to choose which history
	 * request to make.
	 */
	private int currentPager = 0;
	/**
	 * Last page requested: onRefresh resets it to 0 and pre-increments it to 1, and each
	 * onLoadMore asks for the next page, so a refresh followed by two load-mores requests pages 1,
	 * 2, 3.
	 */
	private int loaddatapage = 0;
	private int loadcount = 0;// 刷新次数，旧的请求结果不再显示
	/**
	 * Parallel with flageView: SimpleAdapter binds the key at index i to the view id at index i,
	 * and relaodData fills the keys by index, so all three must keep the same order.
	 */
	String[] flageString = { "arg0_name", "arg0_val", "arg1_name",
			"arg1_val", "arg1_unit", "arg2_name", "arg2_val", "arg2_unit",
			"launchtime" };
	int[] flageView = { R.id.arg0_nametext, R.id.arg0_valtext,
			R.id.arg1_nametext, R.id.arg1_valtext, R.id.arg1_unittext,
			R.id.arg2_nametext, R.id.arg2_valtext, R.id.arg2_unittext,
			R.id.launchtimetext };
	List<HashMap<String, Object>> showData = new ArrayList<HashMap<String, Object>>();
	private Time curTime = new Time();
	private Time endTime = new Time();

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: a refresh raises loadcount from 2 to 3; a load-more reply carrying arg1 2
			// that arrives afterwards is ignored, so rows from the old tab or user never mix into
			// the new list.
			if (msg.what == getDataOK && msg.arg1 == loadcount) {
				relaodData((XTHttp.HirstData[]) msg.obj);
				dataAdapter.notifyDataSetChanged();
				// Reached even when the page is null, so the refresh and load-more indicators
				// always stop.
				onLoad();
			} else if (msg.what == getUserIcon) {
				reloadMenu();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xthirst_layout);
		// 得到传进来的Group
		Intent getIntent = getIntent();
		if (getIntent != null) {
			currentGroup = (XTGroup) getIntent.getSerializableExtra("Group");
			currentSelect = getIntent.getIntExtra("Current", 0);
			if (currentGroup != null) {
				allUsers = currentGroup.getAllUser();
				userIcon = new Bitmap[allUsers.length];
				// The handler runs on the main looper, so the getUserIcon message is handled only
				// after onCreate returns and the views reloadMenu touches already exist.
				new Thread() {
					public void run() {
						for (int i = 0; i < userIcon.length; i++) {
							userIcon[i] = allUsers[i].getPhotoImage();
						}
						Message msg = new Message();
						msg.what = getUserIcon;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		curTime.setToNow();
		endTime.setToNow();
		scrollview1 = (MyScrollView) findViewById(R.id.myScrollView1);
		linear1 = (LinearLayout) findViewById(R.id.linearlayout1);
		// 初始化用户选择界面
		userSelectView = (RelativeLayout) findViewById(R.id.userselectview1);
		userSelectView.setOnClickListener(textClick);
		userNameView = (TextView) findViewById(R.id.textView2);
		userNameView.setOnClickListener(textClick);
		userIconView = (ImageView) findViewById(R.id.imageView2);
		userIconView.setOnClickListener(textClick);
		userList = (ListView) findViewById(R.id.listView1);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching user returns to the first measurement type and reloads from page 1;
				// notifyDataSetInvalidated redraws the menu so the highlight follows
				// currentSelect.
				currentSelect = position;
				currentPager = 0;
				userNameView.setText(allUsers[currentSelect].getName());
				userIconView.setImageBitmap(userIcon[currentSelect]);
				userAdapter.notifyDataSetInvalidated();
				onRefresh();
			}

		});
		// Listview
		mListView = (XListView) findViewById(R.id.xListView1);
		initBottomBar();

		// May run before the photo thread finishes and show empty icons; the getUserIcon message
		// calls it again with the loaded bitmaps.
		reloadMenu();
		mListView.setPullLoadEnable(true);
		mListView.setDivider(null);
		mListView.setXListViewListener(this);
		// Must exist before onLoadMore below, because the handler notifies this adapter when the
		// first page arrives.
		dataAdapter = new MySimpleAdapter2(this, showData,
				R.layout.xthirst_item, flageString, flageView);
		mListView.setAdapter(dataAdapter);
		// Initial load: loaddatapage goes from 0 to 1 and the request carries loadcount 0.
		onLoadMore();
	}

	private void initBottomBar() {
		// Each tab is 120 pixels wide and fills the bar's height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120,
				FrameLayout.LayoutParams.MATCH_PARENT);
		linear1.removeAllViews();
		for (int i = 0; i < bottomItems.length; i++) {
			TextView sort = new TextView(this);
			sort.setText(bottomItems[i]);
			// The id equals the tab index; textClick's default branch reads it back as both the
			// scroll target and currentPager.
			sort.setId(i);
			sort.setGravity(Gravity.CENTER);
			sort.setOnClickListener(textClick);
			sort.setPadding(5, 5, 5, 5);
			// Only the current tab is coloured, and the bar is rebuilt after every tab click so
			// the colour moves.
			if (currentPager == i)
				sort.setBackgroundColor(0x700000ff);
			linear1.addView(sort, i, params);
		}
	}

	public void relaodData(XTHttp.HirstData[] hd) {
		// A null page, whether nothing was returned or currentPager matched no request, only shows
		// a toast and leaves the existing rows in place.
		if (hd == null) {
			Toast.makeText(this, "已经没有资源了。", Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i = 0; i < hd.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put(flageString[0], hd[i].arg0_name);
			item.put(flageString[1], hd[i].arg0);
			item.put(flageString[2], hd[i].arg1_name);
			item.put(flageString[3], hd[i].arg1);
			item.put(flageString[4], hd[i].arg1_unit);
			item.put(flageString[5], hd[i].arg2_name);
			item.put(flageString[6], hd[i].arg2);
			item.put(flageString[7], hd[i].arg2_unit);
			item.put(flageString[8], "检测时间：" + hd[i].lanuchTime);
			showData.add(item);
		}
	}

	// 加载用户菜单
	public void reloadMenu() {
		if (allUsers != null) {
			userNameView.setText(allUsers[currentSelect].getName());
			userIconView.setImageBitmap(userIcon[currentSelect]);
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			int i = 0;
			for (XTUser user : allUsers) {
				HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("Name", user.getName());
				try {
					// i advances together with the for-each, so menu row k gets userIcon[k].
					temp.put("Icon", userIcon[i++]);
				} catch (Exception e) {
				}
				data.add(temp);
			}
			userAdapter = new MySimpleAdapter(XTHirstShowActivity.this, data,
					R.layout.menuitem, new String[] { "Name", "Icon" },
					new int[] { R.id.menu_name, R.id.menu_icon });
			userList.setAdapter(userAdapter);
		}
	}

	// 标签点击处理
	private View.OnClickListener textClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView2:
			case R.id.imageView2:
			case R.id.userselectview1:
				// Any of the three header views toggles the user menu.
				if (userSelectView.getVisibility() == View.VISIBLE) {
					userSelectView.setVisibility(View.GONE);
				} else {
					userSelectView.setVisibility(View.VISIBLE);
				}
				break;
			// Every other view routed here is a bottom tab, whose id is its index.
			default:
				scrollview1.scrollToItem(v.getId());
				currentPager = v.getId();
				onRefresh();
				initBottomBar();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The rows are cleared and the list redrawn before the new request, so the old tab's data
		// disappears at once.
		showData.removeAll(showData);
		dataAdapter.notifyDataSetChanged();
		loaddatapage = 0;
		// Pre-incrementing starts a new generation that differs from every request still in
		// flight, so their replies fail the handler's check.
		final int count = ++loadcount;
		final int page = ++loaddatapage;
		new Thread() {
			public void run() {
				loadData(page, count);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current generation so this page is appended to the rows already shown.
		final int count = loadcount;
		final int page = ++loaddatapage;
		new Thread() {
			public void run() {
				loadData(page, count);
			}
		}.start();
	}

	private void loadData(int page, int count) {
		// 获取数据
		XTHttp.HirstData[] hd = null;
		// currentPager selects the request; any value outside 0 to 3 leaves hd null.
		switch (currentPager) {
		case 0:
			hd = XTHttp.userPagingEcg(allUsers[currentSelect].getID(),
					page, 10);
			break;
		case 1:
			hd = XTHttp.userPagingNibp(allUsers[currentSelect].getID(),
					page, 10);
			break;
		case 2:
			hd = XTHttp.userPagingSpo(allUsers[currentSelect].getID(),
					page, 10);
			break;
		case 3:
			hd = XTHttp.userPagingTemp(allUsers[currentSelect].getID(),
					page, 10);
			break;
		}
		Message msg = new Message();
		msg.obj = hd;
		msg.what = getDataOK;
		// Carries the generation the handler compares against loadcount.
		msg.arg1 = count;
		mHandler.sendMessage(msg);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 自定义适配器功能，显示图象
	class MySimpleAdapter extends SimpleAdapter {
		List<? extends Map<String, ?>> userData;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			userData = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// SimpleAdapter's default ImageView binding handles resource ids and URI strings, not
			// Bitmap, so the icon is set here after the normal binding.
			View rowView = super.getView(position, convertView, parent);
			ImageView iv = (ImageView) rowView.findViewById(R.id.menu_icon);
			iv.setImageBitmap((Bitmap) userData.get(position).get("Icon"));
			// Marks the row of the selected user.
			if (position == currentSelect) {
				rowView.setBackgroundColor(0xFF50AA99);
			} else {
				rowView.setBackgroundColor(0xFF62CCBB);
			}
			return rowView;
		}
	}

	// 自定义适配器功能，显示详细数据
	class MySimpleAdapter2 extends SimpleAdapter {
		List<? extends Map<String, ?>> userData;

		public MySimpleAdapter2(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			userData = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = super.getView(position, convertView, parent);
			TextView tv1 = (TextView) rowView
					.findViewById(R.id.arg2_nametext);
			TextView tv2 = (TextView) rowView
					.findViewById(R.id.arg2_unittext);
			TextView tv3 = (TextView) rowView
					.findViewById(R.id.arg2_valtext);
			String arg2_str = (String) userData.get(position).get(
					flageString[5]);
			// Rows are recycled, so both branches set visibility; an empty arg2 name hides the
			// whole third value group.
			if ("".equals(arg2_str)) {
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				tv3.setVisibility(View.GONE);
			} else {
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
			}
			return rowView;
		}
	}
}
