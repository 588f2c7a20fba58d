/*
 * Shows a health score, result and advice for one member of a group, above a clickable row of
 * member photos used to switch between members. onCreate reads the group and the selected index
 * from the Intent. It then starts two threads: one downloads every member's photo, and getData
 * fetches the selected member's suggestion. Both threads post to mHandler, which updates the views
 * on the main thread. currentSelect is shared state: clicks change it, initUserIcon uses it to
 * pick the highlighted icon, and the handler checks replies against it.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.MyScrollView;
import com.dalbevex.view.NumberShow;

public class XTSugShowActivity extends Activity {
	private NumberShow scoreView;
	private TextView resultView;
	private TextView suggestView;
	private MyScrollView scrollview1;
	private LinearLayout linear1;
	private XTGroup currentGroup;
	private XTUser[] allUsers;
	private Bitmap[] userIcon;
	private int currentSelect;
	private final static int getDataOK = 1;
	private final static int getUserIcon = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtsug_layout);
		// 分别取出传递值
		Intent intent = getIntent();
		if (intent != null) {
			// 取出当前组
			currentGroup = (XTGroup) intent.getSerializableExtra("Group");
			currentSelect = intent.getIntExtra("Current", 0);
			if (currentGroup != null) {
				allUsers = currentGroup.getAllUser();
				// The array exists before the download finishes, so initUserIcon at the end of
				// onCreate draws empty icons, and they are redrawn when the getUserIcon message
				// arrives.
				userIcon = new Bitmap[allUsers.length];
				new Thread() {
					public void run() {
						for (int i = 0; i < userIcon.length; i++)
							userIcon[i] = allUsers[i].getPhotoImage();
						// 发送消息,刷新用户头像
						Message msg = new Message();
						msg.what = getUserIcon;
						mHandler.sendMessage(msg);
					}
				}.start();
				getData();
			}
		}
		// The views are looked up after the threads start, which works because mHandler handles
		// their messages on the main thread only after onCreate returns.
		scoreView = (NumberShow) findViewById(R.id.numberShow1);
		resultView = (TextView) findViewById(R.id.textView3);
		suggestView = (TextView) findViewById(R.id.textView4);
		scrollview1 = (MyScrollView) findViewById(R.id.myScrollView1);
		linear1 = (LinearLayout) findViewById(R.id.linearlayout1);
		initUserIcon();
	}

	private void getData() {
		// Copies the index so the thread fetches, and tags with arg1, the member chosen at call
		// time. For example, clicking 2 then 0 starts two fetches, and the reply tagged 2 no
		// longer matches.
		final int select = currentSelect;
		new Thread() {
			public void run() {
				XTSuggest mySuggest = XTHttp
						.userSuggest(allUsers[select].getID());
				// 发送消息,取得评分
				Message msg = new Message();
				msg.what = getDataOK;
				msg.obj = mySuggest;
				msg.arg1 = select;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// initUserIcon gave each icon its position as its view id, so getId() is the member
			// index.
			scrollview1.scrollToItem(arg0.getId()); // 滚动到所点击的头像
			currentSelect = arg0.getId();
			initUserIcon();
			getData();
		}
	};

	private void initUserIcon() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Clears the row first, so each call replaces the icons instead of appending a second set.
		linear1.removeAllViews();
		if (userIcon != null) {
			for (int i = 0; i < userIcon.length; i++) {
				ImageView sort = new ImageView(this);
				sort.setImageBitmap(userIcon[i]);
				sort.setId(i);
				sort.setOnClickListener(imageClick);
				sort.setPadding(5, 5, 5, 5);
				if (currentSelect == i)
					sort.setBackgroundColor(Color.BLUE);
				linear1.addView(sort, i, params);
			}
		}
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, so views are updated here and not in the worker threads.
			// A failed fetch, or the reply for a member no longer selected, changes nothing.
			if (msg.what == getDataOK && msg.obj != null && msg.arg1 == currentSelect) {
				XTSuggest mysug = (XTSuggest) msg.obj;
				scoreView.setNumber(mysug.getScore());
				resultView.setText(mysug.getResult());
				suggestView.setText(mysug.getSuggest_str());
			} else if (msg.what == getUserIcon) {
				initUserIcon();
			}
		}
	};
}
