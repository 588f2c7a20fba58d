/*
 * Shows a user's latest temperature, its score and time, and animates a bar to match the reading.
 * onCreate starts a worker thread that fills an XTTempture through XTHttp.userLastTemp and then
 * sends message 1. mHandler then copies the values into the views on the main thread.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.NumberShow;

public class XTTempShowActivity extends Activity {

	private NumberShow scoreView;
	private TextView dateTextView;
	private TextView tempView;
	private TextView tempshowView;
	private XTUser currentUser;
	private XTTempture tempData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xttemp_layout);
		// 分别取出传递值
		Intent intent = getIntent();
		if (intent != null) {
			// 取出当前用户
			currentUser = (XTUser) intent.getSerializableExtra("User");
			if (currentUser != null) {
				new Thread() {
					public void run() {
						// Starts with an empty time and zeros; the handler shows whatever the
						// object holds after userLastTemp returns.
						tempData = new XTTempture(currentUser.getID(), "", 0,
								0);
						XTHttp.userLastTemp(currentUser.getID(), tempData);
						// 发送消息,取得评分
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		scoreView = (NumberShow) findViewById(R.id.numberShow1);
		dateTextView = (TextView) findViewById(R.id.textView7);
		tempView = (TextView) findViewById(R.id.textView4);
		tempshowView = (TextView) findViewById(R.id.textView8);
	}

	private void setAnimation(View iv, float dir) {
		// Scales only vertically, from 0 to dir times the view's height, pivoting on its bottom
		// edge so the bar grows upward; setFillAfter keeps the final size.
		ScaleAnimation ra = new ScaleAnimation(1, 1, 0, dir,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		ra.setFillAfter(true);
		ra.setDuration(1000);
		iv.startAnimation(ra);
	};

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				float temp_val = tempData.getTempVar();
				tempView.setText(String.valueOf(temp_val));
				scoreView.setNumber(tempData.getTempScore());
				dateTextView.setText(tempData.getLaunchTime());
				// Maps 35 to 42 degrees onto 0 to 1: a reading of 38.5 gives (38.5 - 35) / 7 =
				// 0.5, a half-height bar.
				setAnimation(tempshowView, (temp_val - 35f) / 7f);
			}
		}
	};
}
